/*
 * Follow-up leads screen. It shows the stored campaign name and count, fetches the follow-up list
 * for the user and campaign, and passes it to a FollowupLeadListAdapter created up front. The full
 * reply is kept in displayedList, so search from MainActivity can filter it locally without
 * another request. Tapping the campaign row or label opens the CampaignList dialog, which receives
 * a fresh instance of this fragment.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.FollowupLeadListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowupLeadListFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvCampaign;
    RelativeLayout rvCampaign;
    MainActivity mainActivity;
    CampaignList campaignList;
    FollowupLeadListAdapter followupLeadListAdapter;
    /**
     * Unfiltered copy of the last successful reply. Every search starts from this list, not from
     * the previously filtered rows, so deleting characters widens the result again. It is null
     * until the first successful reply, and search does nothing before then.
     */
    private List<DataItem> displayedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followup_lead_list, container, false);

        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Follow Up Leads");
        // CampaignList receives a new instance of this fragment with no arguments, not this one.
        campaignList = new CampaignList(getContext(), new FollowupLeadListFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        // The adapter is attached before the request, so the list exists while empty, and later
        // the reply or a search can fill it.
        followupLeadListAdapter = new FollowupLeadListAdapter(mainActivity);
        recyclerView.setAdapter(followupLeadListAdapter);
        // The label shows the name and count: a campaign stored as Alpha with count 12 reads Alpha
        // (12). With no stored campaign id, the layout's own text stays.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        getFollowupLeadList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
    }

    private void clickListener() {
        // The row container and the label open the same dialog, so a tap anywhere on the bar
        // works.
        rvCampaign.setOnClickListener(view -> campaignList.showDialog());
        tvCampaign.setOnClickListener(view -> campaignList.showDialog());
    }

    private void getFollowupLeadList() {
        mainActivity.openProgressDialog();
        Call<GetFollouplistResponse> call = ApiClient.getClient().create(ApiInterface.class).
                FollowUpLeadList(getString(R.string.followup_lead_list), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // The adapter and displayedList receive the same list, so a search right after
                    // loading sees exactly what is shown.
                    if (response.body().getSuccess() == 1) {
                        followupLeadListAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        if (displayedList == null) return;
        // The query is lowercased once, and an item is kept if Utils.matches accepts it for the
        // mobile number, the prospect name or the call status name. For example, typing Ram
        // becomes ram and is checked against each of the three fields.
        String q = query.toLowerCase();
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (Utils.matches(item.getPMobileNo(), q) || Utils.matches(item.getProspectName(), q) || Utils.matches(item.getCallStatusName(), q)) {
                filteredList.add(item);
            }
        }
        followupLeadListAdapter.setCampaignDetailAdapter(filteredList);
    }
}
