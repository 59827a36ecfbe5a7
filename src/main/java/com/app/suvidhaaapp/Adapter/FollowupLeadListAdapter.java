/*
 * Shows follow-up leads as RecyclerView rows and, when a row's info icon is tapped, opens a
 * full-width dialog with the lead's details and its call history loaded from the server.
 * setCampaignDetailAdapter replaces the list and refreshes the rows. onBindViewHolder fills each
 * row and wires the icon so that it builds the dialog and calls getHistoryList, whose Retrofit
 * callback loads the reply into the history adapter made for that dialog. The dialog and the
 * history adapter live in fields, so each tap replaces the ones from the tap before. The host
 * MainActivity supplies the date patterns, the preferences and the progress dialog.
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

public class FollowupLeadListAdapter extends RecyclerView.Adapter<FollowupLeadListAdapter.ProspectListViewAdapter> {

    /**
     * Adapter-owned list behind every row, indexed by the bind position; it starts empty, so
     * getItemCount is zero until data arrives.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;

    /**
     * Holds the dialog built by the latest info-icon tap and is rebuilt on every tap, as is the
     * history adapter field below.
     */
    public Dialog dialog;

    //Lead Info
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;
    /**
     * Sent with the permission request so the activity's permission result callback can tell this
     * request apart.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    public Dialog dialogWtsup;


    public FollowupLeadListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list leave
     * the rows alone until this is called again; an empty list clears every row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        // Rebinds every row, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmleadlist, parent, false);
        return new ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());

        // Date fields pass through Utils.parseDateAndTime with the activity's outputDateTime and
        // inputDateTime patterns, and the dialog repeats the same conversion.
        String dateTime = Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime);
        holder.tvDateTime.setText(dateTime);

        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());

        String recDateTime = Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime);
        holder.tvRecDate.setText(recDateTime);

        // Setting the listener at bind time replaces the one set in the holder's constructor; the
        // anonymous listener keeps this bind's position and reads the lead at that index when
        // tapped.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // Setting the layout after setContentView makes the dialog span the screen width
                // while its height follows the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                //Lead Info show
                TextView tvMNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatus = dialog.findViewById(R.id.tvStatusI);
                TextView tvPName = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDate = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                // Without a layout manager the RecyclerView lays out no items.
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // Each dialog gets a new, empty history adapter that getHistoryList fills later,
                // so the dialog can appear before its history rows do.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);

                tvMNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvPName.setText(campaignDetailList.get(position).getProspectName());
                tvStatus.setText(campaignDetailList.get(position).getCallStatusName());

                String dateTime = Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime);
                tvMDate.setText(dateTime);

                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());

                String recDateTime = Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime);
                tvMRecDate.setText(recDateTime);

                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());

                // Starts the request before the dialog is shown, and the progress dialog it opens
                // covers the wait.
                getHistoryList(campaignDetailList.get(position).getContact_id());

                // mutate gives this drawable its own state, so setColor does not recolour other
                // views drawn from the back_status resource.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

                // Status names must match exactly, spelling and case included: "Followup" gets
                // color_followup, but "followup" matches nothing and keeps the background from the
                // dialog layout.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatus.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatus.setBackground(drawable);
                }

                dialog.show();
            }
        });

        // Every row badge gets the confirm-lead colour whatever its status; the per-status colours
        // are applied only in the dialog.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
        holder.tvStatus.setBackground(drawable);
    }


    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark,tvCallTime,tvRecDate;
        private ImageView mivMoreInfo;

        public ProspectListViewAdapter(View itemView) {
            super(itemView);

            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);

            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);
            // Shows the dialog held in the field; onBindViewHolder sets a listener on the same
            // view, which replaces this one before the row is shown.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });

        }
    }

    /**
     * Asks for the call and call-log permissions in one request; the result reaches the activity's
     * onRequestPermissionsResult with code 100.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG},
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }


    //Get Lead Info
    private void getHistoryList(String contactId) {
        // Opened before the request; every callback path closes it, so it does not stay up after a
        // reply or a failure.
        drawerActivity.openProgressDialog();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends a string resource value, the lead's contact id, and the campaign and user ids from
        // the activity's preferences.
        Call<GetCallHistoryResponse> call = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // isSuccessful is true only for HTTP 2xx; any other status takes the else branch
                // and shows the same generic message as a network failure.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A value of 1 in the body means success; any other value shows the server's
                    // message and leaves the history list unchanged.
                    if (callHistoryResponse.getSuccess() == 1) {
                        // Writes to whichever adapter the field holds when the reply arrives,
                        // which is the one made by the most recent info tap.
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        // The empty-string prefix turns the message into text, so a null message
                        // shows as the word null.
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Retrofit calls onFailure when the request could not be carried out or its
                // response could not be read, so no body is available here.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
