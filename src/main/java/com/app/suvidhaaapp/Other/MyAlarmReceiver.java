/*
 * Runs when a scheduled alarm fires: every alarm uploads the queued call records kept by
 * PreferenceHelper, the alarm tagged with hour 18 also sends the day's login data, and the next
 * alarm is then scheduled through DailyAlarmHelper. All requests go through Retrofit
 * asynchronously, so onReceive returns before any answer arrives. On a successful upload the sent
 * records are removed from the stored list and any inserts the server reports as failed are saved
 * back to be sent by a later alarm.
 */
package com.app.suvidhaaapp.Other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAlarmReceiver extends BroadcastReceiver {

    PreferenceHelper preferenceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferenceHelper= PreferenceHelper.getInstance(context);
        // Check the hour passed in intent to distinguish 6 PM from others
        int alarmHour = intent.getIntExtra("alarm_hour", -1);
        if (alarmHour == 18) {
            // Send the daily login data and sync the call list
            SendLoginData();
            addCallDisconnectedListCopy(PreferenceHelper.getCallDataList(context),context);
        } else {
            // Sync the call list
            addCallDisconnectedListCopy(PreferenceHelper.getCallDataList(context),context);
        }

        // Reschedule the alarms
        DailyAlarmHelper.scheduleNextAlarm(context);
    }

    private void SendLoginData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Sends the same day record as DailyApiWorker, read from preferences at the moment the
        // alarm fires.
        Call<GetCallDisconnectResponse> call = apiService.LoginData("telecaller_login_data",preferenceHelper.getUserId(),preferenceHelper.getStartDayTime(),preferenceHelper.getEndDay(),preferenceHelper.getBREAKIN(),preferenceHelper.getBREAKOUT());
        call.enqueue(new Callback<GetCallDisconnectResponse>() {

            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("y","It's 6 PM");
                }

            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Posts the list as one JSON string to the "disconnected_call_detail_hundred" action and, on
     * success, removes exactly those records from storage.
     */
    private void addCallDisconnectedList(List<CallData> callDataListCopy, Context context) {
        Gson gson = new Gson();
        // The same JSON string is later passed to removeCallDataList, so what is removed matches
        // what was sent.
        String jsonData = gson.toJson(callDataListCopy);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<GetCallDisconnectResponse> call = apiService.CallDisconnectList("disconnected_call_detail_hundred", jsonData);
        call.enqueue(new Callback<GetCallDisconnectResponse>() {

            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    PreferenceHelper.removeCallDataList(context, jsonData);
                }

            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());

            }
        });
    }

    private void addCallDisconnectedListCopy(List<CallData> callDataListCopy, Context context) {

        // Reloads the stored list itself at the moment of sending.
        List<CallData> callDataList = PreferenceHelper.getCallDataList(context);

        // Prepare JSON
        Gson gson = new Gson();
        String jsonData = gson.toJson(callDataList);

        // With nothing stored, only a toast is shown and no request is made; onReceive still
        // reschedules the next alarm.
        if (callDataList == null || callDataList.isEmpty()) {
            Toast.makeText(context, "No data to sync", Toast.LENGTH_SHORT).show();
            return;
        }

        // Prepare API call
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The "_copy" action answers with a response type from another package whose data carries
        // the failed inserts.
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call = apiService.CallDisconnectListCopy("disconnected_call_detail_hundred_copy", jsonData);

        call.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call,
                                   Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse getCallDisconnectResponse = response.body();

                    // Take the sent calls out of the list; calls saved meanwhile stay
                    PreferenceHelper.removeCallDataList(context, jsonData);

                    // Save the failed inserts back beside the calls still queued
                    if (getCallDisconnectResponse.getData() != null) PreferenceHelper.addFailedInserts(context, getCallDisconnectResponse.getData().getFailedInserts());
                } else {
                    // Handle API errors
                    try {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                // Nothing is removed on failure, so the records stay queued and are sent again by
                // the next alarm.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

}
