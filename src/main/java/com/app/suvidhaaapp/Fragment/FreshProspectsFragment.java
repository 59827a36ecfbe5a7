/*
 * Lists the fresh prospects of the campaign stored in preferences for the signed-in user. A tap on
 * the header opens a campaign picker, and the search query from MainActivity narrows the loaded
 * list. onCreateView builds the adapter, shows the stored campaign's name and count in the header
 * when a campaign id is stored, and then requests that campaign's prospects. The request takes the
 * user id and campaign id from PreferenceHelper. The result is kept in displayedList so searches
 * filter it locally instead of asking the server again.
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

import com.app.suvidhaaapp.Adapter.FreshProspectsAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreshProspectsFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvCampaign;
    RelativeLayout rvCampaign;
    MainActivity mainActivity;
    CampaignList campaignList;
    FreshProspectsAdapter freshProspectsAdapter;
    /**
     * Server list from the last successful load, null before one. Each search filters this list,
     * not the adapter's current contents.
     */
    private List<DataItem> displayedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_prospects, container, false);

        intView(view);
        clickListener();
        // The cast requires MainActivity as host; its toolbar title, badge and progress dialog are
        // used throughout.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Fresh Prospects");
        campaignList = new CampaignList(getContext(), new FreshProspectsFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        freshProspectsAdapter = new FreshProspectsAdapter(mainActivity);
        recyclerView.setAdapter(freshProspectsAdapter);
        // The header reads the stored name followed by the count in brackets, e.g. "Renewals
        // (12)". When no campaign id is stored, the layout's own text is left in place.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        getFreshProspects();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
    }

    private void clickListener() {
        // The row and its label open the same dialog, so a tap anywhere on the header works.
        rvCampaign.setOnClickListener(view -> campaignList.showDialog());
        tvCampaign.setOnClickListener(view -> campaignList.showDialog());
    }

    /**
     * Loads the prospects for the stored user and campaign ids; both callbacks close the progress
     * dialog opened here. With success flag 1, the adapter and displayedList receive the same
     * list. Any other flag toasts the server's message and keeps whatever was shown. A non-2xx
     * status and a transport failure both toast the wrong_credentials text.
     */
    private void getFreshProspects() {
        mainActivity.openProgressDialog();
        Call<GetCampaignDetailsResponse> call = ApiClient.getClient().create(ApiInterface.class).
                campaignDetail(getString(R.string.campaign_detail), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        call.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        freshProspectsAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Matches the lower-cased query against mobile number, prospect name and call-status name
     * through Utils.matches, and shows only the items that match. Returns without change until a
     * load has succeeded.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (displayedList == null) return;
        String q = query.toLowerCase();
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (Utils.matches(item.getPMobileNo(), q) || Utils.matches(item.getProspectName(), q) || Utils.matches(item.getCallStatusName(), q)) {
                filteredList.add(item);
            }
        }
        freshProspectsAdapter.setCampaignDetailAdapter(filteredList);
    }
}
