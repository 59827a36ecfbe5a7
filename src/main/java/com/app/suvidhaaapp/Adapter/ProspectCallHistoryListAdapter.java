/*
 * Shows a prospect's call history as rows in a RecyclerView, each with remark, call time,
 * formatted start date and a coloured status badge. setCampaignMasterAdapter replaces the
 * adapter's own list and redraws every row, and onBindViewHolder then reads that list by position.
 * The MainActivity passed to the constructor supplies the date formats and the context used to
 * load the badge drawable and colours, so it must be set before any row is bound.
 */
package com.app.suvidhaaapp.Adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.DataItem;

import java.util.ArrayList;
import java.util.List;

public class ProspectCallHistoryListAdapter extends RecyclerView.Adapter<ProspectCallHistoryListAdapter.CampaignListViewAdapter> {

    /**
     * The adapter's own list: setCampaignMasterAdapter copies entries into it, so later edits to
     * the caller's list stay hidden until that method is called again.
     */
    private List<DataItem> campaignMasterList = new ArrayList<>();
    private MainActivity drawerActivity;
    Fragment frag;

    /**
     * drawerActivity must not be null, because onBindViewHolder reads its date-format fields and
     * uses it to load resources.
     */
    public ProspectCallHistoryListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clearing and then adding replaces the old rows instead of appending to them. A null argument
     * makes addAll throw after the list has already been cleared. notifyDataSetChanged is needed
     * because the whole list may change at once.
     */
    public void setCampaignMasterAdapter(List<DataItem> campaignMasterList) {
        this.campaignMasterList.clear();
        this.campaignMasterList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @Override
    public CampaignListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prospectcallhistory_master, parent, false);
        return new CampaignListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(CampaignListViewAdapter holder, int position) {
        holder.tvRemark.setText(campaignMasterList.get(position).getRemark());
        holder.tvMCallTime.setText(campaignMasterList.get(position).getCallTime());
        // The raw start date is reformatted using the two format fields on MainActivity, so rows
        // follow whatever formats that activity holds.
        holder.tvMRecDate.setText(Utils.parseDateAndTime(campaignMasterList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvStatusI.setText(campaignMasterList.get(position).getCallStatusName());

        // mutate() gives this row a drawable whose colour can change without altering other views
        // that load back_status. The cast assumes the drawable is a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        // Matching uses exact, case-sensitive strings as they stand, so "pending" would not match.
        // A null status name throws here. Any name outside these eight skips setBackground, so the
        // badge keeps the background it already had.
        if (campaignMasterList.get(position).getCallStatusName().equals("Pending")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("Busy")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("S/off")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatusI.setBackground(gradientDrawable);


        } else if (campaignMasterList.get(position).getCallStatusName().equals("Intrested")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("Not Intrested")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("Ringing")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("Confirm Lead")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatusI.setBackground(gradientDrawable);

        } else if (campaignMasterList.get(position).getCallStatusName().equals("Followup")) {
            gradientDrawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatusI.setBackground(gradientDrawable);


        }


    }

    @Override
    public int getItemCount() {
        return campaignMasterList.size();
    }

    /**
     * Holds the four TextViews, which are looked up once when a row is inflated and then reused on
     * every bind.
     */
    public class CampaignListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvRemark, tvMCallTime, tvMRecDate, tvStatusI;

        public CampaignListViewAdapter(View itemView) {
            super(itemView);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvMCallTime = itemView.findViewById(R.id.tvMCallTime);
            tvMRecDate = itemView.findViewById(R.id.tvMRecDate);
            tvStatusI = itemView.findViewById(R.id.tvStatusI);

        }

    }
}
