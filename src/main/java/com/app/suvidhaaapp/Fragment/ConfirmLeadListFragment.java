/*
 * Lists confirmed leads for the user and the campaign stored in preferences, and narrows them by a
 * search query. On creation it shows the saved campaign label, requests the list from the server,
 * hands the rows to the adapter and keeps them in displayedList; tapping the campaign row or label
 * opens the campaign chooser. onSearchQueryChanged filters displayedList in memory and pushes the
 * result to the adapter, leaving displayedList unchanged.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.ConfirmLeadListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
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

public class ConfirmLeadListFragment extends Fragment  implements MainActivity.SearchableFragment{
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvCampaign;
    RelativeLayout rvCampaign;

    ImageView ivMenu;
    MainActivity mainActivity;
    CampaignList campaignList;

    ConfirmLeadListAdapter confirmLeadListAdapter;
    /**
     * The last successful server list; null until it arrives, which makes a search do nothing.
     */
    private List<DataItem> displayedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_lead, container, false);

        intView(view);
        // Listeners are attached before campaignList is created; this works because the lambdas
        // read that field only when tapped.
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Confirm Lead");
        campaignList = new CampaignList(getContext(), new ConfirmLeadListFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        confirmLeadListAdapter = new ConfirmLeadListAdapter(mainActivity);
        recyclerView.setAdapter(confirmLeadListAdapter);
        // Filled only when a campaign id is stored, as name then count in parentheses, e.g. "Alpha
        // (12)".
        if(preferenceHelper.getCampaignId()!=null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        getConfirmLeadList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        ivMenu = view.findViewById(R.id.ivmenu);
        rvCampaign = view.findViewById(R.id.rvCampaign);
    }

    private void clickListener() {
        rvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });
        tvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });
    }

    /**
     * Sends the user id then the campaign id and reuses the followuplist response and item model.
     * Success code 1 stores the rows, another code shows the server message, a non-2xx reply or a
     * network failure shows the generic error string, and each path closes the progress dialog.
     */
    private void getConfirmLeadList() {
        mainActivity.openProgressDialog();
        Call<GetFollouplistResponse> call = ApiClient.getClient().create(ApiInterface.class).
                ConfirmLeadList(getString(R.string.confirm_lead_list),preferenceHelper.getUserId(),preferenceHelper.getCampaignId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    if (response.body().getSuccess()==1) {
                        confirmLeadListAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData(); // Store initial data
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The first matching check adds the item, so none is added twice. The query is not
     * case-folded: it is compared with lowercase and uppercase copies of the name and status, the
     * raw name and the exact status, while the mobile number is only lowercased. For example "AB"
     * matches prospect "Abc" through its uppercase copy, and an empty query keeps every row.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (displayedList == null) return;
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (item.getPMobileNo().toLowerCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getProspectName().toLowerCase().contains(query) || item.getProspectName().toUpperCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getProspectName().contains(query)) {
                filteredList.add(item);
            } else if (item.getCallStatusName().toLowerCase().contains(query) || item.getCallStatusName().toUpperCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getCallStatusName().equals(query)) {
                filteredList.add(item);
            }
        }
        // displayedList is not overwritten, so a shorter or cleared query filters from the full
        // list again.
        confirmLeadListAdapter.setCampaignDetailAdapter(filteredList);
    }
}
