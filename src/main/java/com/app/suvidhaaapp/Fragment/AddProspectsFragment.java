/*
 * Shows a form for adding a prospect and sends it to the server once it passes validation. On
 * creation it binds the views, sets up the listeners and requests the user's campaigns, whose
 * names fill the spinner. campaignList and campaignPositionList come from the same response and
 * share indices with the spinner, so addProspect reads the campaign value at the spinner's
 * selected index. A successful add replaces this screen in frame_layout with HomeFragment. Each
 * request opens MainActivity's progress dialog, and every callback branch closes it again.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaignList.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddProspectsFragment extends Fragment {
    MainActivity mainActivity;
    private RelativeLayout rvAdd;
    PreferenceHelper preferenceHelper;
    private EditText edtPname, edtPmono, edtSmono, edtEmail, edtAddress, edtCity, edtDetail, edtEx1, edtEx2, edtEx3;
    private Spinner spCampaign;
    /**
     * Campaign to preselect in the spinner once the list loads; while null, the selection listener
     * does nothing.
     */
    private DataItem campaignData;
    /**
     * Becomes true once the preselection has been applied, so later selections made by the user
     * are not pulled back to campaignData.
     */
    private boolean isCampaign;
    /**
     * Campaign names in spinner order, replaced wholesale by the server list.
     */
    private ArrayList<String> campaignList = new ArrayList<>();
    /**
     * Values for the same indices as campaignList; the entry at the selected index is what
     * AddProspect receives as the campaign.
     */
    private ArrayList<String> campaignPositionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_new_prospect, container, false);
        intView(view);
        clickListener();
        // The host must be MainActivity, because its toolbar, progress dialog, spinner adapter and
        // fragment manager are all used here.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Add Prospects");
        // Runs after intView because the request needs preferenceHelper and its response fills
        // spCampaign.
        getCampaignList();

        // Refresh the notification badge
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        spCampaign = view.findViewById(R.id.spCampaign);
        edtPname = view.findViewById(R.id.edtPname);
        edtPmono = view.findViewById(R.id.edtPmono);
        edtSmono = view.findViewById(R.id.edtSmono);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtCity = view.findViewById(R.id.edtCity);
        edtDetail = view.findViewById(R.id.edtDetail);
        edtEx1 = view.findViewById(R.id.edtEx1);
        edtEx2 = view.findViewById(R.id.edtEx2);
        edtEx3 = view.findViewById(R.id.edtEx3);
        rvAdd = view.findViewById(R.id.rvAdd);
    }

    private void clickListener() {
        rvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in isValidate passes.
                if (isValidate()) {
                    addProspect();
                }
            }
        });

        // Preselect the campaign given in campaignData once
        spCampaign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (campaignData != null) {
                    String selectedCampaignName = spCampaign.getSelectedItem().toString();

                    // Searches the names for campaignData's campaign and selects it. With names
                    // ["X","A","B"] and campaign "B", setSelection(2) fires this listener again;
                    // the names now match and isCampaign is true, so the search does not repeat.
                    if (!selectedCampaignName.equals(campaignData.getCampaignName()) && !isCampaign) {
                        for (int i = 0; i < campaignList.size(); i++) {
                            if (campaignList.get(i).equals(campaignData.getCampaignName())) {
                                spCampaign.setSelection(i);
                                isCampaign = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Intentionally left empty
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which puts an error on a field and
     * returns false.
     */
    protected boolean isValidate() {
        if (TextUtils.isEmpty(edtPname.getText().toString().trim())) {
            edtPname.setError(getResources().getString(R.string.prospect_name));
            return false;
        } else if (spCampaign.getSelectedItemPosition() <= 0) {
            edtDetail.setError(getResources().getString(R.string.campaignlist));
            return false;
        } else if (TextUtils.isEmpty(edtPmono.getText().toString().trim())) {
            edtPmono.setError(getResources().getString(R.string.pmono));
            return false;
        } else if (!edtPmono.getText().toString().trim().matches("^[0-9]{10}$")) {
            edtPmono.setError(getResources().getString(R.string.pmono));
            return false;
        }
        return true;
    }

    private void getCampaignList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Requests the list with the action "campaign_list" and the stored user id.
        Call<CampaignListResponse> call = apiInterface.campaignList("campaign_list", preferenceHelper.getUserId());
        call.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    CampaignListResponse res = response.body();
                    if (res.getSuccess() == 1) {
                        // The adapter and both lists come from the same response body, which keeps
                        // spinner positions aligned with campaignPositionList.
                        spCampaign.setAdapter(mainActivity.getSpinnerAdapter(response.body().getCampaignList()));
                        campaignList = response.body().getCampaignList();
                        campaignPositionList = response.body().getCampaignPositionList();
                    } else {
                        // The server answered but reported failure, so its message is shown and
                        // the spinner stays empty.
                        Toast.makeText(mainActivity, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                mainActivity.cancelProgressDialog();
                // A network or parsing failure is only logged; the spinner remains without items,
                // so validation will refuse the campaign.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    private void addProspect() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the campaign value at the selected spinner index. isValidate has already required
        // that index to be at least 1.
        Call<GetCallDisconnectResponse> call = apiInterface.AddProspect(mainActivity.getString(R.string.add_prospect),
                preferenceHelper.getUserId(), campaignPositionList.get(spCampaign.getSelectedItemPosition()),
                edtPname.getText().toString(), edtPmono.getText().toString(), edtSmono.getText().toString(),
                edtEmail.getText().toString(), edtAddress.getText().toString(), edtCity.getText().toString(),
                edtDetail.getText().toString(), edtEx1.getText().toString(), edtEx2.getText().toString(),
                edtEx3.getText().toString());
        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // The server's message is shown whether or not it reports success.
                    Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getSuccess() == 1) {
                        // Only success code 1 leaves the form for HomeFragment; on any other code
                        // the entered data stays so the user can correct it.
                        mainActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_layout, new HomeFragment()).commit();
                    }
                } else {
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                mainActivity.cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
                // A transport failure is logged and reported to the user with the
                // wrong_credentials string.
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
