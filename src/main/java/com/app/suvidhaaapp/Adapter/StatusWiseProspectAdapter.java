/*
 * Shows campaign prospects as RecyclerView rows and gives each row actions: placing a phone call,
 * opening a detail dialog with the prospect's call history, and writing an SMS or WhatsApp
 * message. setCampaignDetailAdapter replaces the backing list, and onBindViewHolder fills each row
 * and attaches click listeners that read the item at the bound position. The detail dialog creates
 * a new ProspectCallHistoryListAdapter and stores it in a field before calling getHistoryList,
 * whose asynchronous Retrofit callback fills whichever adapter that field holds. Dialogs, calls,
 * permission requests, date formats, the progress dialog and the stored campaign and user ids all
 * come from the MainActivity passed to the constructor.
 */
package com.app.suvidhaaapp.Adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusWiseProspectAdapter extends RecyclerView.Adapter<StatusWiseProspectAdapter.ProspectListViewAdapter> {

    /**
     * Used both as the Context for views, dialogs and Toasts and as the source of date formats,
     * the progress dialog and preferenceHelper, so it must be a live activity for as long as rows
     * can be clicked.
     */
    private MainActivity drawerActivity;
    /**
     * Owned by the adapter and only changed through setCampaignDetailAdapter, so getItemCount and
     * every click listener read the same list.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Replaced each time a detail dialog is opened; getHistoryList writes its result into whatever
     * instance is stored here when the response arrives.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;
    /**
     * Passed with the permission request so the activity's permission-result callback can tell
     * this request apart from others it makes.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    /**
     * Holds the most recently opened detail dialog; each click on the info icon builds a new one
     * rather than reusing it.
     */
    public Dialog dialog;
    public Dialog dialogWtsup;

    public StatusWiseProspectAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not alter the rows; an empty list leaves zero rows. notifyDataSetChanged then redraws every
     * row, because no finer change information is kept.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StatusWiseProspectAdapter.ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_statuswise, viewGroup, false);
        return new ProspectListViewAdapter(v);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter prospectListViewAdapter, int position) {
        prospectListViewAdapter.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        prospectListViewAdapter.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        prospectListViewAdapter.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // The raw prospect date is reformatted by Utils.parseDateAndTime using the activity's
        // outputDateTime and inputDateTime fields; the record date on the rec-date line goes
        // through the same conversion.
        prospectListViewAdapter.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        prospectListViewAdapter.tvRemark.setText(campaignDetailList.get(position).getRemark());
        prospectListViewAdapter.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        prospectListViewAdapter.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        prospectListViewAdapter.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only CALL_PHONE is checked here, even though requestCallPermission asks for
                // three permissions; the call is placed only when this single check passes.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL dials straight away with no confirmation screen, which is why
                    // the runtime CALL_PHONE permission is needed first; the number is put after
                    // "tel:" exactly as stored.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(callIntent);

                    // Remember the dialed prospect so the call can be matched to it afterwards
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                    // The constant "other" and the from_my_app flag are written alongside the
                    // prospect's details; apply() saves them in the background, so the method
                    // returns without waiting for the write.
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    editor.apply();
                } else {
                    // When permission is missing, the call is not placed and not retried
                    // afterwards; the user has to tap the call button again once permission has
                    // been granted.
                    requestCallPermission();
                }
            }
        });

        prospectListViewAdapter.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on every click, filled from the item at the bound
                // position, and stored in the dialog field before it is shown.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // Set after setContentView so the dialog window spans the full screen width and
                // sizes its height to the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatus = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectName = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvRecDate = dialog.findViewById(R.id.tvMRecDate);

                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                RecyclerView rvList = dialog.findViewById((R.id.rvList));

                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                // The history adapter must be created and stored before getHistoryList runs below,
                // because the network callback writes its result into this field.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectName.setText(campaignDetailList.get(position).getProspectName());
                tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
                tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());

                tvRemark.setText(campaignDetailList.get(position).getRemark());
                tvCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),
                        drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                // Starts the history request before the dialog is shown; the list stays empty
                // until the response arrives and fills the adapter.
                getHistoryList(campaignDetailList.get(position).getContactId());

                // mutate() gives this view its own copy of the back_status drawable, so changing
                // its color does not recolor other views that load the same resource. Statuses are
                // matched by exact, case-sensitive text, and a status not in the list leaves
                // tvStatus's background unchanged.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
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

        prospectListViewAdapter.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new message dialog on each click; its two send buttons both share the
                // single EditText and read the item at the bound position.
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed only for this emptiness check, so a message of only
                        // spaces is rejected while the untrimmed text is what gets sent.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            // ACTION_VIEW with an "sms:" URI and the sms_body extra opens a
                            // messaging app with the number and message filled in; nothing is sent
                            // until the user confirms there.
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            smsIntent.putExtra("sms_body", edtMsg.getText().toString());

                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the intent; catching it shows a Toast instead of crashing.
                            try {
                                drawerActivity.startActivity(smsIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });

                rvWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            // The mobile number is placed in the path exactly as stored, with no
                            // country code added, and the message is percent-encoded by
                            // Uri.encode, so "Hi there" becomes "Hi%20there" in the query.
                            String url = "https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));

                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });

                dialogWtsup.show();
            }
        });

        // The same status-to-color mapping as in the detail dialog, applied to the row's own
        // status view; because rows are recycled, a row whose status matches none of these keeps
        // whatever background it showed before.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            prospectListViewAdapter.tvStatus.setBackground(drawable);
        }
    }

    /**
     * Asks for calling and both call-log permissions in one system prompt; the outcome goes to the
     * activity's permission-result callback with CALL_PHONE_PERMISSION_CODE, not back to this
     * adapter.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(
                drawerActivity,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG
                },
                CALL_PHONE_PERMISSION_CODE
        );
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding can set text and listeners
     * without repeated findViewById lookups.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp,rvCall;

        public ProspectListViewAdapter(@NonNull View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);
            rvWhatsapp = itemView.findViewById(R.id.rvWhatsapp);
            rvCall = itemView.findViewById(R.id.rvCall);

            // onBindViewHolder sets a new click listener on this same icon each time the row is
            // bound, and because a view keeps only one click listener, that one replaces this.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });

        }
    }

    /**
     * Sends the call-history request asynchronously with the contact id plus the campaign and user
     * ids from the activity's preferenceHelper; the progress dialog opened here is closed in every
     * callback branch.
     */
    private void getHistoryList(String contactId) {
        drawerActivity.openProgressDialog();

        // The endpoint name comes from the call_history_more string resource rather than being
        // fixed in the interface.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<GetCallHistoryResponse> call = apiService.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more),
                contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread,
        // which is why they can update views and show Toasts directly.
        call.enqueue(new Callback<GetCallHistoryResponse>() {

            @Override
            public void onResponse(@NonNull Call<GetCallHistoryResponse> call, @NonNull Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();

                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A success value of 1 fills the history list; any other value shows the
                    // server's msg text, and the "" prefix turns a null msg into the text "null"
                    // instead of throwing.
                    if (callHistoryResponse.getSuccess() == 1) {

                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawerActivity.cancelProgressDialog();
                    // A non-2xx HTTP response and a network failure both show the same
                    // wrong_credentials message, so the user cannot tell the two apart.
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCallHistoryResponse> call, @NonNull Throwable t) {
                // The error is logged under the tag "login" with only the throwable's message, not
                // its stack trace.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
