/*
 * Shows a list of prospect rows, each with name, mobile, status, remark and two formatted dates,
 * and opens a details dialog when a row's info icon is tapped. setCampaignDetailAdapter replaces
 * the rows and triggers a rebind. Tapping the icon builds a new Dialog and a new
 * ProspectCallHistoryListAdapter, stores both in fields, and then calls getHistoryList.
 * getHistoryList loads the contact's call history over Retrofit and later fills whichever history
 * adapter the field holds when the response arrives. Progress and error feedback go through the
 * hosting MainActivity.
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

public class InterestedListAdapter extends RecyclerView.Adapter<InterestedListAdapter.ProspectListViewAdapter> {
    /**
     * Owned copy of the rows; callers' lists are copied in, so later changes to the caller's list
     * do not reach the adapter until it is set again.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * Holds the most recently opened details dialog; each tap on an info icon overwrites it with a
     * fresh instance.
     */
    public Dialog dialogWtsup, dialog;
    /**
     * Shared between the click handler and getHistoryList's callback, so the callback writes to
     * the adapter created by the latest tap, not necessarily the one whose request it answers.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;

    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * Parameterised constructor to init class objects
     */
    public InterestedListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clears and refills the list, then calls notifyDataSetChanged, so every visible row is
     * rebound and its click listener captures the new data.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        this.campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params without being added twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmleadlist, parent, false);
        return new ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holderView, final int i) {
        holderView.tvProspectName.setText(campaignDetailList.get(i).getProspectName());
        holderView.tvMobile.setText(campaignDetailList.get(i).getPMobileNo());
        holderView.tvStatus.setText(campaignDetailList.get(i).getCallStatusName());


        // Both date fields are passed through Utils.parseDateAndTime with the activity's
        // outputDateTime and inputDateTime formats, in that argument order.
        holderView.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(i).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holderView.tvRemark.setText(campaignDetailList.get(i).getRemark());
        holderView.tvCallTime.setText(campaignDetailList.get(i).getCallTime());
        holderView.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(i).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        // This listener replaces the one set in the ViewHolder constructor, because a View keeps
        // only one OnClickListener. It reads campaignDetailList at the position i captured at bind
        // time.
        holderView.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so views and values always come from the row
                // tapped last.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);

                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);

                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);
                // The new history adapter starts empty and is filled asynchronously by
                // getHistoryList once the server answers.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);
                tvMobileNo.setText(campaignDetailList.get(i).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(i).getProspectName());
                tvStatusI.setText(campaignDetailList.get(i).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(i).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(i).getRemark());
                tvMCallTime.setText(campaignDetailList.get(i).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(i).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                tvCarName.setText(campaignDetailList.get(i).getSMobileNo());

                tvEmail.setText(campaignDetailList.get(i).getEmail());
                tvAddress.setText(campaignDetailList.get(i).getAddress());
                tvCity.setText(campaignDetailList.get(i).getCity());

                // The request starts before the dialog is shown; the list inside the dialog stays
                // empty until the response arrives.
                getHistoryList(campaignDetailList.get(i).getContact_id());
                // mutate() gives this drawable its own state, so setColor does not recolor other
                // views that use back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

                // Exact, case-sensitive match on the status text, which must be non-null. For
                // example "Busy" gets color_busy. A value matching none of the eight labels leaves
                // tvStatusI with its layout background.
                if (campaignDetailList.get(i).getCallStatusName().equals("Pending")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Busy")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("S/off")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Not Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Ringing")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Confirm Lead")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Followup")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }
                dialog.show();
            }
        });
        // The list row's badge is colored color_confirm_lead for every status, unlike the dialog,
        // which picks a color per status.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holderView.tvStatus.setBackground(drawable);

    }


    /**
     * Asks for call and call-log permissions with request code 100; the result is delivered to the
     * activity's onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity, new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG}, CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    /**
     * Caches the row's views once per holder so binding only sets text and listeners.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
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
            // Shows the shared dialog field; once onBindViewHolder runs for this holder, its
            // listener on the same view replaces this one.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.show();


                }
            });
        }


    }

    /**
     * Sends the call-history request for one contact, together with the campaign and user ids from
     * the activity's preferenceHelper and the call_history_more string resource. It runs
     * asynchronously via enqueue.
     */
    private void getHistoryList(String contact_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The progress dialog opened here is cancelled in each callback path: success, HTTP error
        // and failure.
        drawerActivity.openProgressDialog();
        Call<GetCallHistoryResponse> call = apiService
                .callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contact_id, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());

        // Retrofit delivers these callbacks on the Android main thread, so the adapter and Toast
        // calls inside them touch the UI directly.
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    // isSuccessful covers HTTP 2xx only; a server-level error still arrives here
                    // and is told apart by getSuccess.
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();

                    // A success flag of 1 means data is present and goes to the history adapter;
                    // any other value shows the server's message instead.
                    if (callHistoryResponse.getSuccess() == 1) {
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {

                        // The empty-string prefix turns a null message into the text "null"
                        // instead of passing null to makeText.
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Network or conversion errors land here; the message is logged under the tag
                // "login" and the user sees the wrong_credentials string.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
