/*
 * Shows a list of campaign prospects as rows with name, mobile number and a call status tinted by
 * colour. Each row offers three taps: place a phone call, open a detail dialog, or open a dialog
 * that sends a typed message by SMS or WhatsApp. The list is filled only through
 * setCampaignDetailAdapter, which replaces the whole contents, and every tap reads the DataItem at
 * the position captured when the row was bound. A call also writes the prospect's name, contact id
 * and mobile number to the "call_prefs" preferences, and the two dialog fields are replaced with a
 * new Dialog on each tap.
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds DataItem rows into the item_freshprospects layout; the activity passed in serves as the
 * Context for permissions, dialogs, colours and starting other apps.
 */
public class FreshProspectsAdapter extends RecyclerView.Adapter<FreshProspectsAdapter.ProspectListViewAdapter> {

    private MainActivity drawerActivity;
    /**
     * Owned copy of the rows; it starts empty so getItemCount returns 0 before any data is set.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Holds the most recent detail dialog; each tap on a row's info icon replaces it with a new
     * one.
     */
    public Dialog dialog;
    /**
     * Holds the most recent message dialog, replaced on each tap of a row's WhatsApp icon.
     */
    public Dialog dialogWtsup;
    /**
     * Request code handed to requestPermissions; the activity receives it back in its permission
     * result callback.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;


    public FreshProspectsAdapter(MainActivity mainActivity) {
        this.drawerActivity = mainActivity;
    }


    /**
     * Clears and refills the internal list instead of keeping the caller's list, so later changes
     * to that list's structure do not reach the adapter; an empty input simply empties the screen,
     * and notifyDataSetChanged redraws every row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_freshprospects, parent, false);
        return new ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int position) {

        // Fills the three row texts straight from the item at this position; the status text also
        // drives the badge colour set at the end of this method.
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());

        // Every listener below captures this bind's position and uses it to read
        // campaignDetailList when tapped, not when bound.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL needs CALL_PHONE at run time, so the call is placed only once it has
                // been granted; otherwise this tap only asks for permission, and the user must tap
                // again to call.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL); //Action Call places the call directly instead of opening the dialer
                    // The number is appended unchanged, so a number such as 9876543210 becomes the
                    // URI tel:9876543210.
                    intent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(intent);

                    //remember which prospect is being called
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                    // Stores the fixed marker "other" under "home" together with the from_my_app
                    // flag, so any reader of these preferences can tell the call came from this
                    // list.
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    editor.apply();

                } else {
                    // Asks for the call log permissions together with CALL_PHONE, under request
                    // code 100.
                    requestCallPermission();
                }


            }
        });

        // Replaces the listener set in the holder's constructor, because a view keeps only one
        // click listener; the detail dialog is built fresh on each tap.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_prospects_info);
                // Widens the dialog to the full screen width and lets its height follow its
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoI = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);
                TextView tvRemark = dialog.findViewById(R.id.tvRemark);


                // Each dialog field gets a fixed label prefix followed by the value from the
                // item's getter.
                tvMobileNoI.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvCarName.setText("Car Name : " + campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText("Registration No. : " + campaignDetailList.get(position).getEmail());
                tvAddress.setText("Year Manufacturing : " + campaignDetailList.get(position).getAddress());
                tvCity.setText("Bank Name : " + campaignDetailList.get(position).getCity());
                tvRemark.setText("Remarks : " + campaignDetailList.get(position).getDetail());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());

                // mutate gives this drawable its own state, so setColor tints only this badge and
                // not every other view using back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

                // Status names are compared exactly, case and spelling included, and
                // getCallStatusName is dereferenced directly, so it must not be null; a name
                // matching none of the eight cases leaves the background unchanged.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }

                // Shown only after every field and the badge colour are set.
                dialog.show();
            }
        });

        // Builds the message dialog; the SMS and WhatsApp buttons inside it share the single
        // EditText and send its text to this row's number.
        holder.ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg= dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // trim makes a message of only spaces count as empty and show the field
                        // error instead of sending, though the text that is sent is the untrimmed
                        // one.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The sms: URI carries the number, and the sms_body extra supplies the
                            // message text to the messaging app that handles the intent.
                            intent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            intent.putExtra("sms_body", edtMsg.getText().toString());
                            // If no app can handle the intent, startActivity throws
                            // ActivityNotFoundException, which is caught and turned into a short
                            // toast.
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (android.content.ActivityNotFoundException ex) {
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
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The message is URI encoded so it stays a single query value; for
                            // example "Hi there" becomes text=Hi%20there after the number in the
                            // wa.me link.
                            intent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString())));

                            // With no app to open the link, the exception is caught and a toast
                            // says WhatsApp is not installed.
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // Shown after both button listeners are attached.
                dialogWtsup.show();
            }
        });


        // Applies the same eight status colours to the row badge, using its own mutated drawable
        // so rows do not share a colour.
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
     * The result goes to the activity, not to this adapter; nothing here retries the call after
     * permission is granted.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity, new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG}, CALL_PHONE_PERMISSION_CODE);
    }

    /**
     * Looks up the row's views once when the holder is created so that binding only sets texts and
     * listeners.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName;
        private ImageView ivCall, mivMoreInfo, ivWhatsapp;
        /**
         * liMain is looked up but not used anywhere in the adapter.
         */
        LinearLayout liMain;

        public ProspectListViewAdapter(@NonNull View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvProspectName);
            ivCall = itemView.findViewById(R.id.ivCall);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);
            ivWhatsapp=itemView.findViewById(R.id.ivWhatsapp);
            liMain = itemView.findViewById(R.id.limain);

            // This listener shows whatever dialog the adapter field holds, but onBindViewHolder
            // replaces it before the row is shown, so a tap normally runs the adapter's listener
            // instead.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the internal copy, which only setCampaignDetailAdapter changes.
        return campaignDetailList.size();
    }
}
