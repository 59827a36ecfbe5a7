/*
 * RecyclerView adapter that shows one row per call-duration record for MainActivity. The owner
 * passes a list to setCampaignDetailAdapter, which replaces the adapter's own list and redraws.
 * onBindViewHolder then copies six fields of each record (date, dialed, answered, interested,
 * confirmed, minutes) into the row's text views, which the view holder looks up once.
 */
package com.app.suvidhaaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDuration.DataItem;

import java.util.ArrayList;
import java.util.List;

public class CallDurationAdapter extends RecyclerView.Adapter<CallDurationAdapter.CallDurationViewHolder> {
    /**
     * The adapter owns this list and it starts empty, so getItemCount is 0 until data arrives;
     * caller lists are copied in, not kept.
     */
    private List<DataItem> callDurationList = new ArrayList<>();
    private MainActivity drawerActivity;

    public CallDurationAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        // Clear then addAll copies the element references, so later changes to the caller's list
        // do not reach the adapter; the argument must be non-null or addAll throws.
        // notifyDataSetChanged redraws every row because no diff is computed.
        callDurationList.clear();
        callDurationList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallDurationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity as context and attach set to false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(drawerActivity).inflate(R.layout.item_call_duration, parent, false);
        return new CallDurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallDurationViewHolder holder, int position) {
        DataItem item = callDurationList.get(position);
        holder.tvDate.setText(item.getCallDate());
        holder.tvDialed.setText(item.getDialedCalls());
        holder.tvAnswered.setText(item.getAnsweredCalls());
        holder.tvInterested.setText(item.getInterested());
        holder.tvConfirmed.setText(item.getConfirmedCalls());
        holder.tvMinutes.setText(item.getTotalDurationMin());
    }

    @Override
    public int getItemCount() {
        return callDurationList.size();
    }

    public class CallDurationViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvDialed;
        private TextView tvAnswered;
        private TextView tvInterested;
        private TextView tvConfirmed;
        private TextView tvMinutes;

        public CallDurationViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDialed = itemView.findViewById(R.id.tvDialed);
            tvAnswered = itemView.findViewById(R.id.tvAnswered);
            tvInterested = itemView.findViewById(R.id.tvInterested);
            tvConfirmed = itemView.findViewById(R.id.tvConfirmed);
            tvMinutes = itemView.findViewById(R.id.tvMinutes);
        }
    }
}
