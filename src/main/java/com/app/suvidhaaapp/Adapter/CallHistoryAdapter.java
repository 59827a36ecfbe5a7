/*
 * Shows a prospect call-history list in a RecyclerView and makes each row a starting point for
 * calling, texting and viewing details. setCampaignDetailAdapter fills the adapter's own list,
 * onCreateViewHolder inflates each row, and onBindViewHolder fills the row's text, colours its
 * status badge and attaches three click handlers. The call handler either dials and records the
 * prospect in the call_prefs store or asks for phone permissions. The details handler builds a
 * dialog holding a nested ProspectCallHistoryListAdapter and then calls getHistoryList, whose
 * Retrofit callback fills that nested adapter; the message handler builds a dialog that opens an
 * SMS app or a WhatsApp chat. The dialog and nested-adapter fields are shared between the click
 * handlers and the network callback, so the nested adapter must be assigned before the request
 * starts.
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
import android.view.Window;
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
import com.app.suvidhaaapp.models.callHistory.DataItem;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds DataItem rows to item_callhistory views; every handler reads its item by the position
 * captured at bind time as an index into campaignDetailList.
 */
public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ProspectListViewAdapter> {

    /**
     * Backing list owned by the adapter; only setCampaignDetailAdapter replaces its contents, and
     * getItemCount reports its size.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Host activity, used as the Context for dialogs, intents, toasts and resources, and as the
     * source of the date-time patterns, the progress dialog and the preferenceHelper ids.
     */
    private MainActivity drawerActivity;
    /**
     * Adapter of the most recently opened details dialog; getHistoryList's callback writes into
     * whatever this field holds when the response arrives, so it is reassigned before each
     * request.
     */
    ProspectCallHistoryListAdapter prospectCallHistoryListAdapter;
    /**
     * Last details dialog and last message dialog built; each tap creates a new Dialog and
     * overwrites the matching field.
     */
    public Dialog dialog, dialogWtsup;
    TextView tvStatusI;

    public String inputDate = "dd-MM-yyyy";
    public String outputDateTime_AmPm = "yyyy-MM-dd hh:mm aa";
    public String inputDateTime_AmPm = "dd-MM-yyyy hh:mm aa";

    /**
     * Keeps only the activity; the list starts empty, so nothing is shown until
     * setCampaignDetailAdapter is called.
     */
    public CallHistoryAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;

    }

    /**
     * Clears the owned list and refills it with the given items instead of keeping the caller's
     * list, then redraws every row; an empty list empties the view, and a null list makes addAll
     * throw.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        this.campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_callhistory, parent, false);

        return new ProspectListViewAdapter(view);
    }

    /**
     * Text fields are set straight from the item, so a null getter result shows an empty TextView.
     */
    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, final int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getP_mobile_no());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());

        String dateTime = campaignDetailList.get(position).getProspectDate();
        // Reformats the prospect date using the activity's date-time patterns, passed output first
        // and input second; the record date on the next lines goes through the same conversion.
        holder.tvDateTime.setText(Utils.parseDateAndTime(dateTime, drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        String recDateTime = campaignDetailList.get(position).getStartRecDate();
        holder.tvRecDate.setText(Utils.parseDateAndTime(recDateTime, drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when CALL_PHONE is already granted, because ACTION_CALL starts the
                // call without a confirmation screen and needs that permission.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {


                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is appended to tel: as stored; a stored 12345 becomes tel:12345.
                    intent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getP_mobile_no()));
                    drawerActivity.startActivity(intent);
                    // Remember which prospect was called from inside the app
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    // Written after startActivity; apply() saves in the background, so the click
                    // is not blocked, but the write may finish after the dialer has opened.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getP_mobile_no());
                    // home is fixed to other and from_my_app to true for every call placed from
                    // this list.
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app",true);
                    editor.apply();
                } else {
                    // Only asks for permissions and places no call, so the user has to tap again
                    // after granting.
                    requestCallPermission();
                }
            }
        });
        // Builds a fresh details dialog on each tap, fills it from the same row, starts the
        // history request and shows it.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                Window window = dialog.getWindow();
                // Sized after setContentView so the dialog spans the screen width and wraps its
                // content height.
                window.setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                TextView tvMobile = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatus = dialog.findViewById(R.id.tvStatusI);
                TextView tvName = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvDate = dialog.findViewById(R.id.tvMDateTime);
                TextView tvRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvCall = dialog.findViewById(R.id.tvMCallTime);
                TextView tvRecDate = dialog.findViewById(R.id.tvMRecDate);
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                RecyclerView rvList = dialog.findViewById(R.id.rvList);

                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                // A new nested adapter is created and stored before getHistoryList runs, so the
                // response lands in this dialog's list.
                prospectCallHistoryListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(prospectCallHistoryListAdapter);


                tvMobile.setText(campaignDetailList.get(position).getP_mobile_no());
                tvName.setText(campaignDetailList.get(position).getProspectName());
                tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
                String dateTime = campaignDetailList.get(position).getProspectDate();
                tvDate.setText(Utils.parseDateAndTime(dateTime, drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());


                tvRemark.setText(campaignDetailList.get(position).getRemark());
                tvCall.setText(campaignDetailList.get(position).getCallTime());
                String recDateTime = campaignDetailList.get(position).getStartRecDate();
                tvRecDate.setText(Utils.parseDateAndTime(recDateTime, drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                // The request starts before show(), so the dialog appears with the progress dialog
                // over it and the nested list fills in when the callback arrives.
                getHistoryList(campaignDetailList.get(position).getContactId());

                // mutate() gives this dialog its own copy of the back_status shape, so setting its
                // colour does not recolour other views that share that drawable.
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // Names are compared exactly and case-sensitively; a name matching none of the
                // eight branches keeps the layout's own background, and a null name throws at the
                // first equals.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatus.setBackground(gradientDrawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatus.setBackground(gradientDrawable);
                }
                dialog.show();
            }
        });

        // Opens a message dialog for the row; the labels get display prefixes, while the intents
        // below use the raw number.
        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);

                Window window = dialogWtsup.getWindow();
                window.setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

                TextView tvMobile = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatus = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvName = dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);


                LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);

                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobile.setText("Mobile No : " + campaignDetailList.get(position).getP_mobile_no());
                tvName.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatus.setText(campaignDetailList.get(position).getCallStatusName());


                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whitespace-only text counts as empty and puts an error on the field;
                        // otherwise the text is sent as typed, untrimmed.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            // An sms: URI with the number opens a messaging app's compose screen;
                            // the body travels in the sms_body extra, which that app may read.
                            smsIntent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getP_mobile_no()));
                            smsIntent.putExtra("sms_body", edtMsg.getText().toString());
                            // With no app able to handle the intent, startActivity throws
                            // ActivityNotFoundException, which is shown here as a toast instead of
                            // crashing.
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
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            String number = campaignDetailList.get(position).getP_mobile_no();
                            String message = edtMsg.getText().toString();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Only the message is percent-encoded, so Hi there becomes Hi%20there;
                            // the number is inserted as stored, so its format decides which chat
                            // opens.
                            String url = "https://wa.me/" + number + "?text=" + Uri.encode(message);
                            intent.setData(Uri.parse(url));

                            // Falls back to a toast when no installed app or browser can open the
                            // link.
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

        // Same status-to-colour mapping as the details dialog, applied to the row badge, with
        // mutate() keeping each row's colour separate; for example Busy selects color_busy and
        // Followup selects color_followup.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(gradientDrawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(gradientDrawable);
        }

    }

    /**
     * Request code that the host activity receives in its permission result callback for this
     * request.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * Asks for call placement and call-log read and write together in one system prompt; the
     * result goes to the activity, not to this adapter.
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
        // Row count follows the owned list, so it is 0 until data is set.
        return campaignDetailList.size();
    }


    /**
     * Holds the row's views, looked up once per inflation, so binding does not search the layout
     * again.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;


        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp;
        LinearLayout rvCall;


        /**
         * Field names differ from the view ids: rvWhatsapp is liWhatsapp and rvCall is liCall.
         */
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
            rvWhatsapp = itemView.findViewById(R.id.liWhatsapp);
            rvCall = itemView.findViewById(R.id.liCall);
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });


        }
    }


    /**
     * Fetches the full call history of one contact within the current campaign and user, showing
     * the activity's progress dialog until a reply or a failure arrives.
     */
    private void getHistoryList(String contact_id) {
            drawerActivity.openProgressDialog();

        // Builds the API proxy from ApiClient on each call.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Arguments are the endpoint string resource, the contact id, and then the campaign and
        // user ids from preferenceHelper.
        Call<GetCallHistoryResponse> call = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contact_id, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        // enqueue runs the request off the main thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so toasts and adapter updates are made here directly.
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // Every branch cancels the progress dialog; this check is only for HTTP 2xx, and
                // the body's success flag then decides whether data is shown.
                if (response.isSuccessful()) {
                        drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();

                    // A flag of 1 hands the list to the nested adapter of the latest details
                    // dialog; any other value shows the server's message, and a null message
                    // prints as null because of the string concatenation.
                    if (callHistoryResponse.getSuccess() == 1) {
                        prospectCallHistoryListAdapter.setCampaignMasterAdapter(response.body().getData());

                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-2xx replies and transport failures both show the same wrong_credentials
                    // text.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Logs under the login tag with the exception message, then clears the progress
                // dialog and shows the error toast.
                Log.e("login", "onFailure" + t.getMessage());
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
