/*
 * Shows a list of follow-up prospects, one row each, and offers per-row actions: place a phone
 * call, open a details dialog with the contact's call history, or compose an SMS or WhatsApp
 * message. Rows come from setCampaignDetailAdapter, which copies the given list and redraws.
 * onBindViewHolder fills each row and attaches click listeners that capture the row position. The
 * details dialog creates a fresh ProspectCallHistoryListAdapter and stores it in a field.
 * getHistoryList then fetches the history asynchronously and writes the result into whatever
 * adapter that field holds when the response arrives.
 */
package com.app.suvidhaaapp.Adapter;

import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.view.WindowManager;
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
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter whose view holders are ProspectListViewAdapter rows; every callback uses drawerActivity
 * as its Context and for its date formats, preferences and progress dialog.
 */
public class FollowupListAdapter extends RecyclerView.Adapter<FollowupListAdapter.ProspectListViewAdapter> {
    /**
     * Request code passed with the permission request; the grant result is delivered to the
     * activity's onRequestPermissionsResult with this code.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    /**
     * Owned by the adapter and only changed through setCampaignDetailAdapter, so its size is
     * always what getItemCount reports.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * Both are replaced by a new Dialog on each tap of the matching button, so they always refer
     * to the most recently opened dialog.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Set on every details-dialog tap and read later by the getHistoryList callback, so it must be
     * assigned before that request is sent.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;

    public FollowupListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clears the list and copies the caller's entries, so later changes to the caller's list do
     * not reach the adapter until this is called again.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        // Every row is rebound because the whole content may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followuplist, parent, false);
        return new ProspectListViewAdapter(view);
    }

    /**
     * Fills the row text from the item at position and sets the row's three click listeners. It
     * then colours the status badge by the exact status name. Both date fields are formatted
     * through Utils.parseDateAndTime, using the activity's outputDateTime and inputDateTime.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        // Tapping the call button dials the prospect directly when CALL_PHONE is already granted;
        // otherwise it only asks for permission, and a later tap places the call.
        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is appended unchanged after the tel: scheme; ACTION_CALL dials
                    // without showing the dialer first.
                    intent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(intent);
                    // The prospect's name, contact id and mobile are recorded under call_prefs,
                    // along with home set to other and from_my_app set to true; apply() writes
                    // them in the background without blocking the click.
                    SharedPreferences.Editor editor = drawerActivity.getSharedPreferences("call_prefs", MODE_PRIVATE).edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getCoid());
                    editor.putString("mobile",campaignDetailList.get(position).getPMobileNo());
                    editor.putString("home","other");
                    editor.putBoolean("from_my_app", true);
                    editor.apply();
                } else {
                    // Requests CALL_PHONE together with both call-log permissions in one prompt.
                    requestCallPermission();
                }
            }
        });

        // This listener replaces the one set in the view holder constructor, because a view keeps
        // only its last click listener.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // The window size is set after setContentView so the dialog spans the screen width
                // and is only as tall as its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusInfo = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameInfo = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvDateTimeInfo = dialog.findViewById(R.id.tvMDateTime);
                TextView tvRemarkInfo = dialog.findViewById(R.id.tvMRemark);
                TextView tvCallTimeInfo = dialog.findViewById(R.id.tvMCallTime);
                TextView tvRecDateInfo = dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));

                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // A new history adapter is made for each dialog, so the list starts empty until
                // getHistoryList delivers data.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);


                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameInfo.setText(campaignDetailList.get(position).getProspectName());
                tvStatusInfo.setText(campaignDetailList.get(position).getCallStatusName());
                tvDateTimeInfo.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvRemarkInfo.setText(campaignDetailList.get(position).getRemark());
                tvCallTimeInfo.setText(campaignDetailList.get(position).getCallTime());
                tvRecDateInfo.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());

                // Runs after the history adapter has been attached, so the response callback has a
                // list to fill.
                getHistoryList(campaignDetailList.get(position).getCoid());


                // mutate() gives this badge its own copy of the shared back_status drawable, so
                // setting its colour does not recolour other views using that resource.
                GradientDrawable drawableStatus = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // Status names are compared exactly and case-sensitively; a name matching none of
                // the eight branches sets no background on the badge.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusInfo.setBackground(drawableStatus);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    drawableStatus.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusInfo.setBackground(drawableStatus);
                }
                // The dialog is shown straight away while the history request is still running;
                // the list fills in when the response arrives.
                dialog.show();

            }
        });

        // Opens a message dialog for the row, with two send options that both validate the same
        // text box.
        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);

                EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);

                LinearLayout layoutTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout layoutWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                // The mobile and name labels get a fixed prefix; the status is shown as plain
                // text.
                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                layoutTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The check uses the trimmed text, so a message of only spaces, such as "
                        // ", is rejected with an error. A message that passes is sent untrimmed.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            // The number goes into an sms: URI and the text into the sms_body
                            // extra; if no app handles the intent, a toast is shown instead of a
                            // crash.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            intent.putExtra("sms_body", edtMsg.getText().toString());

                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

                layoutWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Builds a WhatsApp click-to-chat URL from the raw mobile number and
                            // the URI-encoded text. For example, "Hi there" becomes
                            // text=Hi%20there. If nothing can open it, the catch shows a toast.
                            intent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString())));
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });


                // Shown after both listeners are attached; each tap on the row builds a new
                // dialog.
                dialogWtsup.show();
            }
        });

        // Same status-to-colour mapping as the details dialog, applied to the row badge. mutate()
        // keeps each row's colour separate even though all rows load one drawable resource.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(drawable);
        }
    }

    /**
     * Only asks for the permissions; the pending call is not retried here.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG}, CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        // The count follows the internal copy, so it changes only after setCampaignDetailAdapter
        // runs.
        return campaignDetailList.size();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets text, colours and listeners.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp, rvCall;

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

            // A placeholder listener that onBindViewHolder replaces every time the row is bound.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });

        }
    }

    /**
     * Fetches the call history for contactId within the current campaign and user, which are read
     * from the activity's preferenceHelper, and pushes the result into the dialog's history
     * adapter.
     */
    private void getHistoryList(String contactId) {

        // The progress dialog is cancelled on every callback path, whether the response succeeds,
        // returns an HTTP error or fails.
        drawerActivity.openProgressDialog();
        // A new ApiInterface is created from the shared client on every call.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The first argument is the call_history_more string resource, followed by the contact,
        // campaign and user ids.
        Call<GetCallHistoryResponse> call = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // Retrofit on Android delivers this callback on the main thread, so updating the
                // adapter and showing toasts here is allowed.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // Only a success value of exactly 1 counts as success; any other value shows
                    // the server's msg as a toast.
                    if (callHistoryResponse.getSuccess() == 1) {
                        // Writes into whichever history adapter the field holds now; if another
                        // details dialog was opened meanwhile, that newer adapter receives the
                        // data.
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());

                    } else {
                        // Prefixing "" turns the message into text, so a null msg appears as
                        // "null" instead of throwing.
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawerActivity.cancelProgressDialog();
                    // Any non-2xx HTTP status shows the generic wrong_credentials string.
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Network or parsing failures are logged under the "login" tag with the exception
                // message, then reported with the same generic toast.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
