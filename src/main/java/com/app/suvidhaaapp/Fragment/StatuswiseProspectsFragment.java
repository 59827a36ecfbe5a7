/*
 * Status-wise prospect list with two modes, chosen by the fragment arguments. If a status code was
 * passed, the status spinner is hidden and prospects for that code are fetched at once. Otherwise
 * the status list is fetched into the spinner first, and choosing an entry fetches prospects for
 * the matching code. Each prospect reply replaces the adapter's rows and displayedList, which
 * MainActivity's search filters locally. The campaign dialog receives a fresh instance carrying
 * the same arguments.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.StatusWiseProspectAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatuswiseProspectsFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvCampaign;
    RelativeLayout rvCampaign;
    Spinner spStatus;
    MainActivity mainActivity;
    CampaignList campaignList;
    StatusWiseProspectAdapter statusWiseProspectAdapter;
    /**
     * Full list from the latest prospect reply. It is reset to empty on a non-success reply and is
     * null before any reply, which makes search do nothing.
     */
    private List<DataItem> displayedList;
    /**
     * Status codes that line up with the spinner entries by index; the status reply replaces the
     * whole list, and spinner index i selects the code at index i here.
     */
    private ArrayList<String> statusPositionList = new ArrayList<>();
    private String statusName, statusCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statuswise_prospects, container, false);

        // Both keys are optional; a missing bundle or a missing status_code leaves statusCode
        // null, which selects spinner mode.
        if (getArguments() != null) {
            statusName = getArguments().getString("status_name");
            statusCode = getArguments().getString("status_code");
        }

        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        // The title uses the status name when one is given, so Interested gives Interested
        // Prospects; otherwise the generic title is used.
        mainActivity.toolbar.setTitle(statusName != null ? statusName + " Prospects" : "Status Wise Prospects");

        // The new instance gets this fragment's own arguments, so it starts in the same mode with
        // the same status code.
        StatuswiseProspectsFragment reloadFragment = new StatuswiseProspectsFragment();
        reloadFragment.setArguments(getArguments());
        campaignList = new CampaignList(getContext(), reloadFragment);
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        statusWiseProspectAdapter = new StatusWiseProspectAdapter(mainActivity);
        recyclerView.setAdapter(statusWiseProspectAdapter);
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }

        // Only one request starts here: the prospect fetch in fixed-status mode, or the status
        // list in spinner mode, where prospects wait for a selection.
        if (statusCode != null) {
            spStatus.setVisibility(View.GONE);
            getStatusWiseProspects(statusCode);
        } else {
            spStatus.setVisibility(View.VISIBLE);
            getStatusList();
        }
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
        spStatus = view.findViewById(R.id.spStatus);
    }

    private void clickListener() {
        rvCampaign.setOnClickListener(view -> campaignList.showDialog());
        tvCampaign.setOnClickListener(view -> campaignList.showDialog());

        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 never starts a fetch, so the index-0 selection the spinner reports
                // after its adapter is first set loads nothing. The upper bound skips entries that
                // have no matching code. Example: with codes at indices 0 to 3, picking index 2
                // fetches the code at index 2, while picking index 0 does nothing.
                if (position > 0 && position < statusPositionList.size()) {
                    getStatusWiseProspects(statusPositionList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getStatusList() {
        mainActivity.openProgressDialog();
        Call<GetStatusResponse> call = ApiClient.getClient().create(ApiInterface.class).
                statusList(getString(R.string.status_list));
        call.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    GetStatusResponse getStatusResponse = response.body();
                    if (getStatusResponse.getSuccess() == 1) {
                        // The code list is stored before the adapter is set, so any selection
                        // event after setAdapter sees the matching codes.
                        statusPositionList = getStatusResponse.getStatusPositionList();
                        // Spinner text comes from getStatusList and codes come from
                        // getStatusPositionList; both need the same order and length for the index
                        // lookup in onItemSelected to pick the right code.
                        spStatus.setAdapter(mainActivity.getSpinnerAdapter(getStatusResponse.getStatusList()));
                    } else {
                        Toast.makeText(mainActivity, getStatusResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    private void getStatusWiseProspects(String statusId) {
        mainActivity.openProgressDialog();
        Call<GetCampaignDetailsResponse> call = ApiClient.getClient().create(ApiInterface.class).
                statuswise(getString(R.string.statuswise_prospect), preferenceHelper.getUserId(), preferenceHelper.getCampaignId(), statusId);
        call.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // On success the adapter and displayedList receive the same list, so search
                    // starts from what is shown.
                    if (response.body().getSuccess() == 1) {
                        statusWiseProspectAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        // A non-success reply clears the previous status's rows and search list,
                        // so results from an earlier selection do not remain under a new one.
                        statusWiseProspectAdapter.setCampaignDetailAdapter(new ArrayList<>());
                        displayedList = new ArrayList<>();
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status leaves the previous rows and displayedList unchanged.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        if (displayedList == null) return;
        // Search lowercases the query and keeps items whose mobile number, prospect name or call
        // status name passes Utils.matches. It always starts from displayedList, so shortening the
        // query brings rows back.
        String q = query.toLowerCase();
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (Utils.matches(item.getPMobileNo(), q) || Utils.matches(item.getProspectName(), q) || Utils.matches(item.getCallStatusName(), q)) {
                filteredList.add(item);
            }
        }
        statusWiseProspectAdapter.setCampaignDetailAdapter(filteredList);
    }
}
