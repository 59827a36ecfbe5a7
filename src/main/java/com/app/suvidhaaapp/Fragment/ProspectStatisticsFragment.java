/*
 * Prospect statistics screen. It shows the stored campaign label, requests statistics for the user
 * and campaign, and copies the first data record into twelve text views. The views form a grid of
 * three periods (today, yesterday, month) by four counts (dialed, answered, interested,
 * confirmed). Tapping the campaign row or label opens CampaignList, which receives a fresh
 * instance of this fragment. Nothing is cached, so each view creation makes a new request.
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

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.statistics.DataItem;
import com.app.suvidhaaapp.models.statistics.GetStisticsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProspectStatisticsFragment extends Fragment {
    PreferenceHelper preferenceHelper;
    TextView tvCampaign;
    RelativeLayout rvCampaign;
    /**
     * Each field name is a period plus a metric, and intView binds each one to the view id of the
     * same name.
     */
    TextView tvTodayDialed, tvTodayAnswered, tvTodayInterested, tvTodayConfirmed;
    TextView tvYesterdayDialed, tvYesterdayAnswered, tvYesterdayInterested, tvYesterdayConfirmed;
    TextView tvMonthDialed, tvMonthAnswered, tvMonthInterested, tvMonthConfirmed;
    MainActivity mainActivity;
    CampaignList campaignList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospect_statistics, container, false);

        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Prospect Statistics");
        // CampaignList is given a new instance of this fragment with no arguments, not this one.
        campaignList = new CampaignList(getContext(), new ProspectStatisticsFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        // The label is the campaign name followed by its count in brackets, for example Alpha
        // (12); without a stored campaign id the layout default stays.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        getProspectStatistics();
        return view;
    }

    private void intView(View view) {
        // Looks up all twelve statistic views plus the campaign bar; if an id is missing from
        // fragment_prospect_statistics, findViewById returns null and the later setText call
        // throws.
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
        tvTodayDialed = view.findViewById(R.id.tvTodayDialed);
        tvTodayAnswered = view.findViewById(R.id.tvTodayAnswered);
        tvTodayInterested = view.findViewById(R.id.tvTodayInterested);
        tvTodayConfirmed = view.findViewById(R.id.tvTodayConfirmed);
        tvYesterdayDialed = view.findViewById(R.id.tvYesterdayDialed);
        tvYesterdayAnswered = view.findViewById(R.id.tvYesterdayAnswered);
        tvYesterdayInterested = view.findViewById(R.id.tvYesterdayInterested);
        tvYesterdayConfirmed = view.findViewById(R.id.tvYesterdayConfirmed);
        tvMonthDialed = view.findViewById(R.id.tvMonthDialed);
        tvMonthAnswered = view.findViewById(R.id.tvMonthAnswered);
        tvMonthInterested = view.findViewById(R.id.tvMonthInterested);
        tvMonthConfirmed = view.findViewById(R.id.tvMonthConfirmed);
    }

    private void clickListener() {
        // Either part of the campaign bar opens the same dialog.
        rvCampaign.setOnClickListener(view -> campaignList.showDialog());
        tvCampaign.setOnClickListener(view -> campaignList.showDialog());
    }

    private void getProspectStatistics() {
        // The dialog stays up until one of the two callbacks closes it.
        mainActivity.openProgressDialog();
        Call<GetStisticsResponse> call = ApiClient.getClient().create(ApiInterface.class).
                getProspectStatistics(getString(R.string.prospect_statistics), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        call.enqueue(new Callback<GetStisticsResponse>() {
            @Override
            public void onResponse(Call<GetStisticsResponse> call, Response<GetStisticsResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // Needs success == 1 and at least one record. A success reply with null or
                    // empty data falls to the else branch and shows the server message, and the
                    // counts keep their current text.
                    if (response.body().getSuccess() == 1 && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        // Only record 0 is read; the reply is treated as one summary row even if
                        // more records come back.
                        DataItem data = response.body().getData().get(0);
                        // Values go straight to setText without formatting, so they appear exactly
                        // as the getters return them.
                        tvTodayDialed.setText(data.getTodayDialed());
                        tvTodayAnswered.setText(data.getTodayAnswered());
                        tvTodayInterested.setText(data.getTodayInterested());
                        tvTodayConfirmed.setText(data.getTodayConfirmed());
                        tvYesterdayDialed.setText(data.getYesterdayDialed());
                        tvYesterdayAnswered.setText(data.getYesterdayAnswered());
                        tvYesterdayInterested.setText(data.getYesterdayInterested());
                        tvYesterdayConfirmed.setText(data.getYesterdayConfirmed());
                        tvMonthDialed.setText(data.getMonthDialed());
                        tvMonthAnswered.setText(data.getMonthAnswered());
                        tvMonthInterested.setText(data.getMonthInterested());
                        tvMonthConfirmed.setText(data.getMonthConfirmed());
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status shows the generic wrong-credentials string; on both error
                    // paths the views keep their current text.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStisticsResponse> call, Throwable t) {
                // A failure is only logged; no message is shown and the counts stay as they were.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }
}
