/*
 * Notification screen. It sets the toolbar title, refreshes the badge, attaches an empty
 * NotificationAdapter and then fetches the user's notifications. On success the rows go to the
 * adapter, the reply's total is stored in preferences as a string, and MainActivity refreshes the
 * badge again.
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

import com.app.suvidhaaapp.Adapter.NotificationAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    NotificationAdapter notificationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        intView(view);
        // The fragment relies on being hosted by MainActivity for the toolbar, badge and progress
        // dialog.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Notifications");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        notificationAdapter = new NotificationAdapter(mainActivity);
        recyclerView.setAdapter(notificationAdapter);
        getNotificationList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void getNotificationList() {
        mainActivity.openProgressDialog();
        // Notifications arrive in the same response type as the follow-up list and are requested
        // by user id only, with no campaign id.
        Call<GetFollouplistResponse> call = ApiClient.getClient().create(ApiInterface.class).
                getNotification(getString(R.string.notification), preferenceHelper.getUserId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        notificationAdapter.setCampaignDetailAdapter(response.body().getData());
                        // Only a success reply changes the stored count; error statuses and
                        // failures leave the previous stored value in place.
                        preferenceHelper.putNotificationBadge(String.valueOf(response.body().getTotal()));
                        mainActivity.updateNotificationBadge();
                    } else {
                        // A non-success reply shows the server message, and the adapter keeps
                        // whatever it showed before.
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                // A failure is only logged; the dialog is closed so the screen is not left
                // blocked.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }
}
