/*
 * Shows a dialog listing campaigns fetched from the API. showDialog builds the dialog and its
 * adapter, opens the activity's progress dialog and starts the request. The asynchronous callback
 * fills the adapter and only then shows the dialog, so the user sees the list already loaded. Each
 * outcome closes the progress dialog.
 */
package com.app.suvidhaaapp.Other;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.CampaignListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignList {
    public Dialog dialog;
    MainActivity mainActivity;
    Context context;
    private CampaignListAdapter campaignListAdapter;
    Fragment frag;

    /**
     * The context must be a MainActivity, because showDialog casts it and later calls its progress
     * and preference methods.
     */
    public CampaignList(Context mContext, Fragment fragment) {
        context = mContext;
        frag = fragment;
    }

    public void showDialog() {
        // getCampaignList reads mainActivity, so it works only after this assignment; calling it
        // before showDialog would hit a null field.
        mainActivity = (MainActivity) context;

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_show_campaign);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvCampaignlist = dialog.findViewById(R.id.rvCampaignlist);
        // The adapter receives this helper and the fragment along with the activity.
        campaignListAdapter=new CampaignListAdapter((MainActivity) context, this, frag);
        rvCampaignlist.setAdapter(campaignListAdapter);

        mainActivity.openProgressDialog();
        getCampaignList();
    }

    private void getCampaignList() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<CampaignListResponse> call = apiService.campaignList("campaign_list",mainActivity.preferenceHelper.getUserId());
        call.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {

                if (response.isSuccessful()) {
                    CampaignListResponse data = response.body();
                    // A success flag of 1 fills the list; any other value keeps the dialog hidden
                    // and shows the server's message instead.
                    if (data.getSuccess() == 1) {
                        campaignListAdapter.setCampaignMasterAdapter(response.body().getData());

                        mainActivity.cancelProgressDialog();
                        dialog.show();

                    } else {
                        mainActivity.cancelProgressDialog();
                        Toast.makeText(context, "" + data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();

            }
        });
    }
}
