/*
 * Shows campaigns as a list where each row reads as the campaign name followed by its contact
 * count in brackets. setCampaignMasterAdapter loads rows into the adapter's own list and redraws
 * every row. Tapping a row saves that campaign's id, name and count through the activity's
 * preference helper. It then puts the fragment given to the constructor into frame_layout on the
 * back stack and closes the dialog of the CampaignList passed in.
 */
package com.app.suvidhaaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaignList.DataItem;

import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends RecyclerView.Adapter<CampaignListAdapter.CampaignListViewAdapter> {

    /**
     * The adapter owns this list; callers' lists are copied into it, so later changes to a
     * caller's list show only after another setCampaignMasterAdapter call.
     */
    private List<DataItem> campaignMasterList = new ArrayList<>();
    private MainActivity drawerActivity;
    CampaignList mCampaignList;
    Fragment frag;
    HomeFragment homeFragment;

    public CampaignListAdapter(MainActivity drawerActivity, CampaignList campaignList, Fragment frag) {
        this.drawerActivity = drawerActivity;
        this.mCampaignList = campaignList;
        this.frag = frag;
    }

    /**
     * Clearing before addAll replaces the rows instead of appending, so loading the same data
     * twice does not duplicate rows.
     */
    public void setCampaignMasterAdapter(List<DataItem> campaignMasterList) {
        this.campaignMasterList.clear();
        this.campaignMasterList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public CampaignListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_campaign_master, parent, false);

        return new CampaignListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CampaignListViewAdapter holder, int position) {
        // A campaign named Diwali with a contact count of 12 is shown as "Diwali (12)".
        holder.tvCampaign.setText(campaignMasterList.get(position).getCampaignName() + " (" + campaignMasterList.get(position).getContactCount() + ")");

    }

    @Override
    public int getItemCount() {
        return campaignMasterList.size();
    }


    public class CampaignListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvCampaign;

        private LinearLayout liMainItem;

        public CampaignListViewAdapter(@NonNull View itemView) {
            super(itemView);

            tvCampaign = itemView.findViewById(R.id.tvCampaign);
            liMainItem = itemView.findViewById(R.id.liMainItem);


            liMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the click happens, not when the row is bound, so
                    // the saved values match the row as it currently sits in the list.
                    drawerActivity.preferenceHelper.putCampaignId(campaignMasterList.get(getAdapterPosition()).getCampaignId());
                    drawerActivity.preferenceHelper.putCampaignName(campaignMasterList.get(getAdapterPosition()).getCampaignName());
                    drawerActivity.preferenceHelper.putCampaignCount(campaignMasterList.get(getAdapterPosition()).getContactCount());

                    FragmentManager manager = drawerActivity.getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    // The same frag instance is shown on every tap, and the back-stack entry lets
                    // Back return to the previous screen.
                    ft.replace(R.id.frame_layout, frag, "Test Fragment").addToBackStack("tag");
                    ft.commit();
                    // The list lives inside this dialog, so it is closed once the chosen campaign
                    // is saved and the transaction is committed.
                    mCampaignList.dialog.dismiss();
                }
            });


        }
    }

    OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        public void getPosition(String position);
    }
}
