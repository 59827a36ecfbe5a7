/*
 * Shows the message templates for the stored user and campaign, fetched once when the view is
 * created and narrowed by search text that the hosting activity passes in. onCreateView inflates
 * the layout, binds the views and attaches an adapter that starts empty, then calls getTemplates,
 * whose callback either replaces the adapter's data or shows a toast. MainActivity supplies the
 * toolbar, the progress dialog and the notification badge, so the fragment must be hosted by that
 * activity.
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

import com.app.suvidhaaapp.Adapter.TemplatesAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.templates.CampaignTemplatesResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplatesFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    TemplatesAdapter templatesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_templates, container, false);

        intView(view);
        // The context is cast straight to MainActivity, so hosting this fragment in any other
        // activity throws here.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("WhatsApp Templates");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        // The adapter starts with an empty list so the list has an adapter before the network
        // reply arrives.
        templatesAdapter = new TemplatesAdapter(mainActivity, new ArrayList<>());
        recyclerView.setAdapter(templatesAdapter);
        // Called after the adapter exists, because the response callback writes into
        // templatesAdapter.
        getTemplates();
        return view;
    }

    /**
     * Sets up the preference helper and the list view, both of which getTemplates and onCreateView
     * use.
     */
    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void getTemplates() {
        // Both onResponse and onFailure close the dialog, so every outcome of the call dismisses
        // it.
        mainActivity.openProgressDialog();
        // The request sends a tag string from resources plus the stored user and campaign ids, so
        // those ids must be saved before this fragment opens.
        Call<CampaignTemplatesResponse> call = ApiClient.getClient().create(ApiInterface.class).
                getWhatsAppTemplates(getString(R.string.get_whatsapp_templates), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        call.enqueue(new Callback<CampaignTemplatesResponse>() {
            @Override
            public void onResponse(Call<CampaignTemplatesResponse> call, Response<CampaignTemplatesResponse> response) {
                mainActivity.cancelProgressDialog();
                // An HTTP success with success == 1 fills the list, an HTTP success with any other
                // value shows the server's msg, and an HTTP error code shows the wrong-credentials
                // string.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        templatesAdapter.updateData(response.body().getData());
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignTemplatesResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Delegates to the adapter's Filter, so it needs the adapter created in onCreateView.
        templatesAdapter.getFilter().filter(query);
    }
}
