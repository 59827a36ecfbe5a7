/*
 * Shows prospect records in a RecyclerView and gives each row three actions: placing a phone call,
 * opening a detail dialog with the prospect's call history, and writing an SMS or WhatsApp
 * message. The hosting MainActivity supplies the context for every dialog and intent, the date
 * formats, the progress dialog and the preference values. Data enters through
 * setCampaignDetailAdapter, which replaces the whole list, and onBindViewHolder fills a row from
 * the item at the bound position and wires click listeners that capture that position. Opening the
 * detail dialog first creates a fresh ProspectCallHistoryListAdapter in a field, then
 * getHistoryList fills that same adapter from an asynchronous Retrofit call, so the adapter must
 * exist before the request is started.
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
import android.os.Build;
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

import androidx.annotation.RequiresApi;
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

public class SearchProspectAdapter extends RecyclerView.Adapter<SearchProspectAdapter.ProspectListViewAdapter> {
    /**
     * The adapter owns this list and never swaps it out; it is only cleared and refilled, so later
     * changes to the list a caller passed in do not reach the rows.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * Each field holds only the most recently opened dialog of its kind; every click builds a new
     * Dialog and overwrites the previous reference.
     */
    public Dialog dialog,dialogWtsup;
    /**
     * Replaced each time a detail dialog opens; the history callback writes into whichever
     * instance the field holds when the response arrives, so opening a second dialog before the
     * first response lands redirects that data.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;
    /**
     * Passed with the permission request, so the grant result reaches the activity's permission
     * callback tagged with this code.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    public SearchProspectAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clears and copies the new items, then rebinds every row; an empty list leaves the view
     * empty, while a null list makes addAll throw.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @Override
    public SearchProspectAdapter.ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchprospect, parent, false);
        return new SearchProspectAdapter.ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, final int position) {

        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // Prospect date is reformatted by Utils.parseDateAndTime using the activity's input and
        // output formats; the record date below goes through the same conversion.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Dials only when CALL_PHONE is already granted; otherwise it just asks for
                // permissions and places no call, so the user must tap again after granting.
                if (ActivityCompat.checkSelfPermission(drawerActivity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL starts the call directly without the dialer's confirmation
                    // screen, which is why the CALL_PHONE check is needed first.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(callIntent);

                    // Save contact details to SharedPreferences
                    SharedPreferences.Editor editor = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE).edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true); // Mark that this call was started from this app
                    // apply updates the in-memory preferences at once and writes "call_prefs" to
                    // disk in the background, so code in the same process reading these keys sees
                    // the new name, contact id and mobile even before the write finishes.
                    editor.apply();
                }
                else {
                    requestCallPermission();
                }
            }
        });

        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // Sizing the window after setContentView makes the dialog span the screen width
                // while its height follows the content.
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

                // A new, empty history adapter per dialog; its rows appear only when
                // getHistoryList's response is delivered into this field.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());
                // The history request is started before dialog.show(), so the activity's progress
                // dialog runs while the detail dialog is on screen.
                getHistoryList(campaignDetailList.get(position).getContactId());

                // mutate() gives this drawable its own state; without it setColor would change
                // every view that uses the shared back_status resource.
                GradientDrawable drawable1 = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // Status text is matched exactly and case-sensitively against eight labels, e.g.
                // "Busy" paints color_busy, while "busy" or any other text matches none and keeps
                // the layout's default background.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")){
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable1);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    drawable1.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable1);
                }
                dialog.show();
            }
        });

        // Builds a message dialog whose two buttons share one EditText; both send to the same
        // row's mobile number.
        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                // The number and name are shown with fixed label prefixes, while the status is
                // shown as the raw status name.
                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming rejects empty or whitespace-only input with an inline error,
                        // but the untrimmed text is what gets sent.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            // An sms: URI addressed to the prospect's number; the sms_body extra
                            // prefills the text in messaging apps that read it.
                            sendIntent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            sendIntent.putExtra("sms_body", edtMsg.getText().toString());
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the intent, so the catch turns that into a toast instead of
                            // a crash.
                            try {
                                drawerActivity.startActivity(sendIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                rvWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            // Uri.encode escapes the message for the query string, e.g. "Hi there
                            // & bye" becomes "Hi%20there%20%26%20bye", so spaces, ampersands and
                            // question marks cannot split the parameter; the number is inserted as
                            // stored.
                            Uri waUri = Uri.parse("https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString()));
                            // ACTION_VIEW on an https link can be handled by WhatsApp or by a
                            // browser; the toast appears only when no app at all can open it.
                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, waUri);
                            try {
                                drawerActivity.startActivity(whatsappIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                dialogWtsup.show();
            }
        });


        // Colors the row's status label with the same eight-way mapping as the detail dialog; a
        // status outside these eight sets no background on this pass.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(drawable);
        }
        else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(drawable);
        }

    }


    /**
     * Requests CALL_PHONE together with READ_CALL_LOG and WRITE_CALL_LOG in one system prompt; the
     * outcome is delivered to the activity, not to this adapter.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG
                },
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    /**
     * Caches the row's views once at creation so binding does not repeat findViewById for every
     * scroll.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus;
        private TextView tvMobile;
        private TextView tvProspectName;
        private TextView tvDateTime;
        private TextView tvRemark;
        private TextView tvCallTime;
        private TextView tvRecDate;
        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp, rvCall;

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

            rvWhatsapp = itemView.findViewById(R.id.rvWhatsapp);
            rvCall = itemView.findViewById(R.id.rvCall);

            // Set at creation, but onBindViewHolder installs its own listener on mivMoreInfo every
            // time the row is bound, replacing this one before a bound row can be tapped.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });

        }
    }

    /**
     * Fetches call history for one contact id, sending the call_history_more string resource along
     * with the campaign and user ids read from the activity's preferenceHelper.
     */
    private void getHistoryList(String id) {
        // Every callback branch below cancels this progress dialog, so it closes whether the
        // request succeeds, returns an error status or fails.
        drawerActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallHistoryResponse> call = apiInterface.callHistoryViewMore(
                drawerActivity.getString(R.string.call_history_more),
                id,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the adapter and toasts can be touched directly.
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A success value of 1 loads the returned rows into the current history
                    // adapter; any other value shows the server's msg, and the "" prefix turns a
                    // null msg into the text "null" rather than throwing.
                    if (callHistoryResponse.getSuccess() == 1) {
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx HTTP status falls here and shows the wrong_credentials string, the
                    // same text used for network failures.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Reached on network errors or when the response cannot be converted; the message
                // is logged under the "login" tag before the progress dialog is closed.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
