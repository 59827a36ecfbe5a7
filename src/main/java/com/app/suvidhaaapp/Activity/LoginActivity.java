/*
 * Login screen. If PrefHandler already marks the user as logged in, it goes straight to
 * MainActivity. Otherwise it validates the two fields and sends the credentials plus a persistent
 * device id through Retrofit. On success it copies the first returned user record into
 * PreferenceHelper, sets the login flag and opens MainActivity. The BaseActivity progress dialog
 * brackets the request and is dismissed in both callbacks.
 */
package com.app.suvidhaaapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.login.DataItem;
import com.app.suvidhaaapp.models.login.GetLoginResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtUsername, edtPassword;
    private Button btnLogin;
    private PrefHandler prefHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefHandler = new PrefHandler(this);
        // This check runs before setContentView, and the return skips inflating the layout and
        // wiring views, since finish() in openMainActivity closes this screen anyway.
        if (prefHandler.isLogin()) {
            openMainActivity();
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById();
        setListeners();
    }

    @Override
    public void findViewById() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
    }

    @Override
    public void setListeners() {
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected boolean isValidate() {
        // The else-if sets at most one field error per tap, so an empty username hides any
        // password error. The username is trimmed, so input made only of spaces counts as empty;
        // the password is not trimmed.
        boolean isValid = true;
        if (TextUtils.isEmpty(edtUsername.getText().toString().trim())) {
            edtUsername.setError(getString(R.string.enter_username));
            isValid = false;
        } else if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            edtPassword.setError(getString(R.string.enter_password));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin && isValidate()) {
            login();
        }
    }

    private void login() {
        openProgressDialog();
        // The password is read once, so the value sent is exactly the one stored in preferences on
        // success.
        String password = edtPassword.getText().toString();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetLoginResponse> call = apiInterface.login(getString(R.string.login),
                edtUsername.getText().toString().trim(), password, PreferenceHelper.getPersistentDeviceId(this));
        call.enqueue(new Callback<GetLoginResponse>() {
            @Override
            public void onResponse(Call<GetLoginResponse> call, Response<GetLoginResponse> response) {
                cancelProgressDialog();
                GetLoginResponse body = response.body();
                // Any non-2xx status or a missing body is reported as wrong credentials.
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                } else if (body.getSuccess() == 1 && body.getData() != null && !body.getData().isEmpty()) {
                    DataItem user = body.getData().get(0);
                    preferenceHelper.putUserId(user.getId());
                    preferenceHelper.putUsername(user.getUsername());
                    preferenceHelper.putName(user.getName());
                    preferenceHelper.putNumber(user.getMobile());
                    preferenceHelper.putPassword(password);
                    preferenceHelper.putCompanyId(user.getCompanyId());
                    preferenceHelper.putCompanyName(user.getCompanyName());
                    preferenceHelper.putCompanyLogo(user.getCompanyLogo());
                    preferenceHelper.putThemeColor(user.getThemeColor());
                    // The login flag is set last, after every user field is stored, so the
                    // shortcut in onCreate only fires once preferences hold the user.
                    prefHandler.setIsLogin(true);
                    openMainActivity();
                } else {
                    Toast.makeText(LoginActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetLoginResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
                Toast.makeText(LoginActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes this screen from the back stack, so Back from MainActivity does not
        // return to login.
        finish();
    }
}
