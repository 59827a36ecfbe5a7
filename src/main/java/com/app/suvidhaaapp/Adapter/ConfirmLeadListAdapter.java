/*
 * Shows lead records in a RecyclerView, where each row shows name, mobile, status, remark, call
 * time and two formatted dates, and its status label is always tinted in the confirm-lead color.
 * Tapping a row's info icon builds a dialog with that lead's full details, a status-colored label
 * and a nested list. It then asks the server for the lead's call history through Retrofit and
 * passes the result to the nested list's adapter. The dialog and the nested adapter live in fields
 * that the bind code and the network callback share, so the callback fills whichever nested
 * adapter was created most recently.
 */
package com.app.suvidhaaapp.Adapter;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmLeadListAdapter extends RecyclerView.Adapter<ConfirmLeadListAdapter.ProspectListViewAdapter> {

    /**
     * The adapter owns this list; setCampaignDetailAdapter copies entries into it rather than
     * keeping the caller's list.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * The host activity supplies the date formats, preferences and progress dialog, and is the
     * context for dialogs, drawables and toasts.
     */
    private MainActivity drawerActivity;
    /**
     * Request code sent with the permission request, so the activity's permission result handler
     * receives this same value.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    /**
     * dialog is replaced by a new Dialog on each info-icon tap in onBindViewHolder; dialogWtsup is
     * never assigned in this class.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Reassigned each time a details dialog is built, and getHistoryList's callback writes into
     * whichever instance is current when the response arrives.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;

    public ConfirmLeadListAdapter(MainActivity fragmentActivity) {
        this.drawerActivity = fragmentActivity;
    }

    /**
     * Replaces the contents and redraws every row, so an empty list clears the screen; a null
     * argument would make addAll throw.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ConfirmLeadListAdapter.ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmleadlist, parent, false);
        return new ConfirmLeadListAdapter.ProspectListViewAdapter(view);
    }

    /**
     * Looks up the row's views once when the row is created, so binding does not repeat
     * findViewById.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;

        public ProspectListViewAdapter(@NonNull final View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);

            // onBindViewHolder sets a new listener on this icon each time the row is bound, which
            // replaces this one.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.show();

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmLeadListAdapter.ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // Converts the raw prospect date from the activity's input format to its output format;
        // the recording date below goes through the same conversion.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        // A new listener on each bind captures this bind's position, so the dialog shows the
        // record at that index.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog, and the field keeps only the latest one.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // The width fills the screen and the height wraps the content; this comes after
                // setContentView so the window is set up with the layout.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusInfo = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameInfo = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);

                // The nested list gets a vertical linear layout manager before its adapter, so its
                // rows can be laid out once the history arrives.
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));

                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // The nested adapter is created and stored before getHistoryList runs, so the
                // callback has a target to fill.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameInfo.setText(campaignDetailList.get(position).getProspectName());
                tvStatusInfo.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                // Starts an asynchronous request; the dialog below opens right away with an empty
                // history list, which fills in when the response is handled.
                getHistoryList(campaignDetailList.get(position).getContact_id());


                // mutate() gives this drawable its own state, so setColor does not recolor other
                // views that use the back_status drawable.
                GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // The matches are exact and case-sensitive, so "Busy" picks color_busy, while a
                // name not listed here leaves the label's layout background unchanged.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusInfo.setBackground(bgShape);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusInfo.setBackground(bgShape);
                }
                // The dialog is shown only after every field and the status color are set.
                dialog.show();
            }
        });

        // In the row itself the status background is always the confirm-lead color, whatever the
        // status name, unlike the color matching in the dialog.
        GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        bgShape.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
        holder.tvStatus.setBackground(bgShape);
    }

    /**
     * Requests call, read-call-log and write-call-log permissions in one prompt under
     * CALL_PHONE_PERMISSION_CODE; the result goes to the activity, not to this adapter.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity, new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG}, CALL_PHONE_PERMISSION_CODE);

    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list, so zero entries show an empty list.
        return campaignDetailList.size();
    }




    /**
     * Shows the progress dialog, then sends the request with the contact id plus the campaign and
     * user ids read from the activity's preferences; all three outcomes below close the progress
     * dialog.
     */
    private void getHistoryList(String contact_id) {
        drawerActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The first argument comes from a string resource, so the value sent can change without
        // touching this code.
        Call<GetCallHistoryResponse> responseCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more),
                contact_id,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId());
        responseCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCallHistoryResponse> call, @NonNull Response<GetCallHistoryResponse> response) {

                // isSuccessful is true only for HTTP 2xx codes; any other code goes to the else
                // branch and shows the wrong-credentials message.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse responseBody = response.body();
                    // A success flag of 1 passes the returned entries to the nested adapter; any
                    // other value shows the server's msg instead.
                    if (responseBody.getSuccess() == 1) {
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());

                    } else {
                        // The "" + prefix turns a null message into the text "null" instead of
                        // throwing.
                        Toast.makeText(drawerActivity, "" + responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCallHistoryResponse> call, @NonNull Throwable t) {
                // Runs on a network or parsing failure; the message is logged under the "login"
                // tag before the user is told.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
