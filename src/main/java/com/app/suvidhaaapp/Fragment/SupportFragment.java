/*
 * Lets the signed-in user send a support query made of a subject line and a detail text. The
 * submit button first runs isValidate and sends the request only when both trimmed fields are
 * non-empty. The reply's message is toasted, and the form is cleared only when the server reports
 * success. Nothing is loaded when the screen opens; the only network call is the submission.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportFragment extends Fragment {
    PreferenceHelper preferenceHelper;
    EditText edtQueryFor, edtQueryDetail;
    Button btnSubmit;
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        intView(view);
        clickListener();
        // The cast requires MainActivity as host, for its toolbar, badge and progress dialog.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Support");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        edtQueryFor = view.findViewById(R.id.edtQueryFor);
        edtQueryDetail = view.findViewById(R.id.edtQueryDetail);
        btnSubmit = view.findViewById(R.id.btnSubmit);
    }

    private void clickListener() {
        btnSubmit.setOnClickListener(view -> {
            if (isValidate()) {
                addSupport();
            }
        });
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one, so only one error
     * shows at a time. Text is trimmed first, so a field holding only spaces counts as empty and
     * gets the error and focus.
     */
    private boolean isValidate() {
        if (TextUtils.isEmpty(edtQueryFor.getText().toString().trim())) {
            edtQueryFor.setError(getString(R.string.enter_query_for));
            edtQueryFor.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(edtQueryDetail.getText().toString().trim())) {
            edtQueryDetail.setError(getString(R.string.enter_query_detail));
            edtQueryDetail.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sends the user id and both trimmed texts; both callbacks close the progress dialog. The
     * server's message is toasted whatever the success flag. The fields are cleared only on flag
     * 1, so a refused query can be sent again without retyping. A non-2xx status or transport
     * failure toasts the wrong_credentials text.
     */
    private void addSupport() {
        mainActivity.openProgressDialog();
        Call<GetCallDisconnectResponse> call = ApiClient.getClient().create(ApiInterface.class).
                AddSupport(getString(R.string.add_support), preferenceHelper.getUserId(),
                        edtQueryFor.getText().toString().trim(), edtQueryDetail.getText().toString().trim());
        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getSuccess() == 1) {
                        edtQueryFor.setText("");
                        edtQueryDetail.setText("");
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
