/*
 * WorkManager job that, each time it runs, sends the user's day record from PreferenceHelper (user
 * id, day start and end, break-in and break-out) to the "telecaller_login_data" action. The
 * Retrofit call is only enqueued, so doWork returns success before the server answers, and a
 * failed request is only logged and never retried by WorkManager.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyApiWorker extends Worker {

    MainActivity mainActivity;

    PreferenceHelper preferenceHelper;

    public DailyApiWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // WorkManager hands in the application context, not the activity
        if (context instanceof MainActivity) mainActivity = (MainActivity) context;
        preferenceHelper = PreferenceHelper.getInstance(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        System.out.println("API called at 6 PM!");
        SendLoginData();
        // Reported as success regardless of how the enqueued request later ends.
        return Result.success();
    }

    private void SendLoginData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // The stored values are read when the job runs, not when it was scheduled.
        Call<GetCallDisconnectResponse> call = apiService.LoginData("telecaller_login_data", preferenceHelper.getUserId(), preferenceHelper.getStartDayTime(), preferenceHelper.getEndDay(), preferenceHelper.getBREAKIN(), preferenceHelper.getBREAKOUT());
        call.enqueue(new Callback<GetCallDisconnectResponse>() {

            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                  // A successful response is only logged; its body is not read.
                  Log.e("y","It's 6 PM");
                }

            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                // Failures are logged only; nothing is retried or stored.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
}
