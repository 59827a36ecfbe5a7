/*
 * Loads the user's campaigns into a spinner, checks a prospect form, and posts the new prospect to
 * the server. onCreate binds views, attaches listeners, then starts the campaign request. Its
 * callback fills the spinner and the two campaign lists, which the activity shares across methods.
 * Tapping the add button runs isValidate and, only if that passes, addProspect. addProspect sends
 * the position-list entry at the spinner's index and closes the screen on a successful HTTP
 * response.
 */
package com.app.suvidhaaapp.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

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

public class AddNewProspectActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rvAdd;
    private Spinner spCampaign;
    private EditText edtPname,edtPmono,edtSmono,edtEmail,edtAddress,edtCity,edtDetail,edtEx1,edtEx2,edtEx3;
    /**
     * Set once the spinner has been moved to campaignData's campaign, so the selection listener
     * stops trying to preselect it.
     */
    private boolean isCampaign;

    /**
     * Campaign to preselect in the spinner; while it is null the selection listener does nothing.
     */
    private DataItem campaignData;
    /**
     * Spinner labels, filled from the campaign response; spinner position i shows
     * campaignList.get(i), and addProspect reads campaignPositionList at that same index, so both
     * lists must line up with spinner positions.
     */
    private ArrayList<String> campaignList = new ArrayList<>();
    private ArrayList<String> campaignPositionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_add_new_prospect);
        // Edge-to-edge drawing puts content under the system bars, so the root view is padded by
        // their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Views must be bound before setListeners uses them and before the campaign callback sets
        // the spinner adapter.
        findViewById();
        setListeners();

        getCampaignList();
    }

    @Override
    public void findViewById() {
        spCampaign = findViewById(R.id.spCampaign);
        edtPname = findViewById(R.id.edtPname);
        edtPmono = findViewById(R.id.edtPmono);
        edtSmono = findViewById(R.id.edtSmono);
        edtEmail = findViewById(R.id.edtEmail);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtDetail = findViewById(R.id.edtDetail);
        edtEx1 = findViewById(R.id.edtEx1);
        edtEx2 = findViewById(R.id.edtEx2);
        edtEx3 = findViewById(R.id.edtEx3);
        rvAdd = findViewById(R.id.rvAdd);
    }

    @Override
    public void setListeners() {
        rvAdd.setOnClickListener(this);
        spCampaign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Preselect the campaign once, if one was given
                if (campaignData != null) {

                    // Example: campaignList is ["Select", "A", "B"] and campaignData names "B";
                    // with item 0 shown, the loop finds index 2 and selects it. The resulting
                    // second onItemSelected call sees a matching name and stops.
                    if (!spCampaign.getSelectedItem().toString().equals(campaignData.getCampaignName())){
                        if (!isCampaign){
                            // The loop does not break, so if a name appears twice the last match
                            // is selected.
                            for (int i=0;i<campaignList.size();i++){
                                if (campaignList.get(i).equals(campaignData.getCampaignName())){
                                    spCampaign.setSelection(i);
                                    isCampaign=true;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do
            }
        });
    }

    @Override
    protected boolean isValidate() {
        // Checks run in order and stop at the first failure, so at most one field shows an error
        // per tap; secondary mobile, email and the three extra fields are never checked.
        boolean flag = true;
        if (TextUtils.isEmpty(edtPname.getText().toString().trim())) {
            flag = false;
            edtPname.setError(getResources().getString(R.string.prospect_name));

        } else if (spCampaign.getSelectedItemPosition() <= 0) {
            flag = false;
            edtDetail.setError(getResources().getString(R.string.campaignlist));

        } else if (TextUtils.isEmpty(edtPmono.getText().toString().trim())) {
            flag = false;
            edtPmono.setError(getResources().getString(R.string.pmono));

        } else if (!edtPmono.getText().toString().trim().matches("^[0-9]{10}$")) {
            flag = false;
            edtPmono.setError(getResources().getString(R.string.pmono));
        }  else if (TextUtils.isEmpty(edtAddress.getText().toString().trim())) {
            flag = false;
            edtAddress.setError(getResources().getString(R.string.address));

        } else if (TextUtils.isEmpty(edtCity.getText().toString().trim())) {
            flag = false;
            edtCity.setError(getResources().getString(R.string.city));

        } else if (TextUtils.isEmpty(edtDetail.getText().toString().trim())) {
            flag = false;
            edtDetail.setError(getResources().getString(R.string.detail));
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rvAdd) {
                    // addProspect runs only when every check passes, which also makes sure a
                    // campaign index above 0 is selected.
                    if (isValidate())
                        addProspect();
        }
    }

    private void getCampaignList() {
        openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the action name "campaign_list" and the stored user id.
        Call<CampaignListResponse> call = apiInterface.campaignList(
                "campaign_list",
                preferenceHelper.getUserId()
        );
        call.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {

                // Each branch closes the progress dialog itself, because closing happens in every
                // outcome.
                if (response.isSuccessful()) {
                    cancelProgressDialog();
                    CampaignListResponse data = response.body();
                    if (data.getSuccess() == 1) {
                        // The adapter and both lists are replaced together from the same response
                        // body, so the spinner and the position list stay aligned.
                        spCampaign.setAdapter(getSpinnerAdapter(response.body().getCampaignList()));
                        campaignList=response.body().getCampaignList();
                        campaignPositionList=response.body().getCampaignPositionList();
                    }else {
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than failing.
                        Toast.makeText(AddNewProspectActivity.this, "" + data.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    cancelProgressDialog();
                    Toast.makeText(AddNewProspectActivity.this, ""  , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                cancelProgressDialog();
                // A network failure only closes the dialog and logs it, leaving the spinner
                // without entries.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    private void addProspect() {
        openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Field values are sent untrimmed, even though validation checked trimmed text.
        Call<GetCallDisconnectResponse> call = apiInterface.AddProspect(
                getString(R.string.add_prospect),
                preferenceHelper.getUserId(),
                campaignPositionList.get(spCampaign.getSelectedItemPosition()),
                edtPname.getText().toString(),
                edtPmono.getText().toString(),
                edtSmono.getText().toString(),
                edtEmail.getText().toString(),
                edtAddress.getText().toString(),
                edtCity.getText().toString(),
                edtDetail.getText().toString(),
                edtEx1.getText().toString(),
                edtEx2.getText().toString(),
                edtEx3.getText().toString()
        );
        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {

                cancelProgressDialog();
                // The screen closes on any successful HTTP status, showing the body's message
                // without reading a success code from it.
                if (response.isSuccessful()) {
                    Toast.makeText(AddNewProspectActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                } else {
                    Toast.makeText(AddNewProspectActivity.this, ""  , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
                // On a network failure the screen stays open with its field values, so the user
                // can tap add again.
                Toast.makeText(AddNewProspectActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
