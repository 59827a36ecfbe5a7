/*
 * FAQ screen inside MainActivity. When its view is created it sets the toolbar title, refreshes
 * the notification badge and requests the FAQs for the stored user and campaign ids. A successful
 * reply builds a SalesPitchAdapter around the returned data and installs it on the list. Search
 * text from MainActivity is then passed to that adapter's filter.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.SalesPitchAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqsFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    SalesPitchAdapter salesPitchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faqs, container, false);

        intView(view);
        // The host context is cast to MainActivity; this fragment only works inside MainActivity,
        // whose toolbar, badge and progress dialog it drives.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("FAQs");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        getFaqs();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void getFaqs() {
        mainActivity.openProgressDialog();
        Call<CampaignFaqsResponse> call = ApiClient.getClient().create(ApiInterface.class).
                getCampaignFaqs("get_campaign_faqs", preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        call.enqueue(new Callback<CampaignFaqsResponse>() {
            @Override
            public void onResponse(Call<CampaignFaqsResponse> call, Response<CampaignFaqsResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // Success needs success == 1 and non-null data; otherwise the server message
                    // is shown, and a non-2xx status shows the generic wrong-credentials text.
                    if (response.body().getSuccess() == 1 && response.body().getData() != null) {
                        salesPitchAdapter = new SalesPitchAdapter(mainActivity, response.body().getData());
                        recyclerView.setAdapter(salesPitchAdapter);
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignFaqsResponse> call, Throwable t) {
                // A network failure is only logged and closes the dialog; the list stays without
                // an adapter and the user sees no message.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Queries typed before the reply arrives are dropped, because the adapter does not exist
        // until onResponse builds it.
        if (salesPitchAdapter != null) {
            salesPitchAdapter.filter(query);
        }
    }
}
