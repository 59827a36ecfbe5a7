/*
 * Shows the form filled in after a call ends: it displays the contact and the call's start time
 * and duration, and collects a call status, an optional follow-up choice with a custom date and
 * time, and remarks. onCreate reads the call from intent extras and the contact from the
 * call_prefs preferences. It also starts background requests that load follow-up options, the
 * first campaign, and campaign settings plus FAQs. On save, the "home" path queues a CallData
 * record locally and syncs the queue, then goes back to MainActivity. Any other path posts the
 * single result and closes. Side tools build a WhatsApp message from a template, show searchable
 * FAQs in a bottom sheet, read the remarks aloud and fill them by speech.
 */
package com.app.suvidhaaapp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.SalesPitchAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.MyApp;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.CallViewModel;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.faqs.FaqItem;
import com.app.suvidhaaapp.models.followup.DataItem;
import com.app.suvidhaaapp.models.followup.GetfollowupResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The superclass chain supplies preferenceHelper, openProgressDialog/cancelProgressDialog and
 * getSpinnerAdapter, and declares the findViewById, setListeners and isValidate hooks overridden
 * below.
 */
public class CallDisconnectedActivity extends BaseActivity implements View.OnClickListener {

    // Header
    private TextView tvName, tvMobileNo;
    /**
     * Required by isValidate; it can be typed, filled by speech in onActivityResult, or read aloud
     * by speakRemarksText.
     */
    private EditText edtRemarks;

    // Call Status
    private Spinner spCallStatus;

    // Follow-up
    private Spinner spFollowup;

    // Date
    private TextView tvDateTime, tvCDateTime;
    /**
     * Label shown together with tvCDateTime only while the selected follow-up code is "7".
     */
    private TextView tvtitledate;

    // Call Duration
    private TextView tvCallDuration;

    // Save Button
    private RelativeLayout rvSave;

    // Contact details and action buttons
    private TextView tvCarName;
    private TextView tvEmail;
    private TextView tvAddress;
    private TextView tvCity;
    private RelativeLayout btnSendWhatsApp, btnSalesPitch;

    // Status / Follow-up list
    private boolean isStatus, isfollowup;
    /**
     * statusList holds the names shown in the status spinner, and statusPositionList holds the
     * code sent for each name at the same index; onCreate replaces both from the MySavedList
     * preferences.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    /**
     * Filled by getFollowupList and empty until its response arrives, so onClick bounds-checks the
     * position before reading a code.
     */
    private ArrayList<String> followupList = new ArrayList<>();
    private ArrayList<String> followupPositionList = new ArrayList<>();

    /**
     * The date picker stores the chosen day here because showTimePicker's callback needs it later;
     * selectedMonth is 0-based, as the picker reports it.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

    /**
     * When either of these is non-null, its spinner listener moves the selection once to the entry
     * whose name matches it.
     */
    private DataItem followupData;
    private com.app.suvidhaaapp.models.statusList.DataItem statusData;

    String formattedDate;
    /**
     * Queue of CallData records loaded from PreferenceHelper; the home save path appends to it and
     * writes it back before syncing.
     */
    List<CallData> callDataList;
    /**
     * Computed once in onCreate and reused by both save paths, so CallData and the direct request
     * carry the same values.
     */
    String calltype, startTimeStr, endTimeStr, durationFormatted1;

    private CallViewModel callViewModel;
    MyApp app;
    /**
     * Read from call_prefs in onCreate; home selects the save path in onClick, and phone and name
     * feed the WhatsApp message.
     */
    String name, contact_id, phone, carName, email, address, city, home;

    /**
     * Parallel lists where index 0 of each belongs to the same queued contact, so onClick removes
     * the head of all ten together to keep them aligned.
     */
    ArrayList<String> savedNumbers, nameList, statuslist, idList, emailList, addresslist, citylist, datelist, carlist, repeatlist;

    private View btnSpeakerRemarks, btnMicRemarks;
    private TextToSpeech textToSpeech;

    /**
     * Starts empty; the background prefetch or the sales pitch sheet fills it, and an empty list
     * counts as not loaded yet.
     */
    private List<FaqItem> cachedFaqList = new java.util.ArrayList<>();

    /**
     * Matched in onActivityResult to pick out the speech recognizer's reply.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 2002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_call_disconnected);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Views must be bound before the listeners are attached and before the text is set below;
        // the requests started next are asynchronous, so their results arrive after onCreate
        // returns.
        findViewById();
        setListeners();
        getFollowupList();
        getCampaignList();
        fetchCampaignSettingsAndFaqs(); // Pre-fetch campaign settings and FAQs in background

        // Loaded before any save, so a new record is appended to whatever was still queued from
        // earlier calls.
        callDataList = PreferenceHelper.getCallDataList(getApplicationContext());

        callViewModel = new ViewModelProvider(this).get(CallViewModel.class);
        app = (MyApp) getApplicationContext();


        // Missing extras default to 0, which gives a "00:00" duration and a start time at the
        // epoch.
        String phoneNumber = getIntent().getStringExtra("number");
        int durationSeconds = getIntent().getIntExtra("duration", 0);
        long callTimestamp = getIntent().getLongExtra("date", 0); // Call start time in millis

        // Format date
        formattedDate = DateFormat.format("dd-MM-yyyy, hh:mm a", new Date(callTimestamp)).toString();

        // Format duration as mm:ss
        int minutes = durationSeconds / 60;
        int seconds = durationSeconds % 60;


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        startTimeStr = sdf.format(new Date(callTimestamp));
        // End time is the start plus the duration in milliseconds; for 125 seconds, 125000 ms are
        // added to callTimestamp.
        endTimeStr = sdf.format(new Date(durationSeconds * 1000 + callTimestamp));

        durationFormatted1 = String.format("%02d:%02d", minutes, seconds);
        tvCallDuration.setText("Duration - " + durationFormatted1);
        tvDateTime.setText("Date - Time : " + startTimeStr);

        // Simple logic for call type
        if (durationFormatted1.equals("00:00"))
            calltype = "Busy";
        else
            calltype = "Talk Over";

        // name, carname, email, address, city and home default to null, while contact_id and
        // mobile default to "N/A", which sendWhatsAppPitch checks for.
        SharedPreferences prefs = getSharedPreferences("call_prefs", MODE_PRIVATE);
        name = prefs.getString("name", null);
        contact_id = prefs.getString("contact_id", "N/A");
        phone = prefs.getString("mobile", "N/A");
        carName = prefs.getString("carname", null);
        email = prefs.getString("email", null);
        address = prefs.getString("address", null);
        city = prefs.getString("city", null);
        home = prefs.getString("home", null);

        // Appending "" turns each value into a string, so a key missing from call_prefs shows as
        // the text null.
        tvName.setText(name + "");
        tvMobileNo.setText(phone + "");
        tvCarName.setText(carName + "");
        tvEmail.setText(email + "");
        tvAddress.setText(address + "");
        tvCity.setText(city + "");


        // These lists form the queue that onClick advances after a home save.
        savedNumbers = PreferenceHelper.getPhoneList(this);
        nameList = PreferenceHelper.getNameList(this);
        statuslist = PreferenceHelper.getStatusList(this);
        idList = PreferenceHelper.getIDList(this);
        emailList = PreferenceHelper.getEmailList(this);
        addresslist = PreferenceHelper.getAddressList(this);
        citylist = PreferenceHelper.getCityList(this);
        datelist = PreferenceHelper.getDateList(this);
        carlist = PreferenceHelper.getCarList(this);
        repeatlist = PreferenceHelper.getRepeatList(this);

        Log.e("l", "StoredList : " + PreferenceHelper.getCallDataList(getApplicationContext()).toString());

        SharedPreferences prefs1 = getSharedPreferences("MySavedList", MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so a missing key leaves these lists null, and
        // the status spinner then gets no adapter.
        statusList = gson.fromJson(prefs1.getString("status_list", null), new TypeToken<ArrayList<String>>() {
        }.getType());
        statusPositionList = gson.fromJson(prefs1.getString("status_position_list", null), new TypeToken<ArrayList<String>>() {
        }.getType());

        // 🔹 Setup Spinners
        if (statusList != null) {
            // Spinner entries come from statusList, and the listeners and onClick look up the
            // matching code by the same position in statusPositionList.
            spCallStatus.setAdapter(getSpinnerAdapter(statusList));
        }

    }

    @Override
    public void findViewById() {
        tvName = findViewById(R.id.tvName);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvCallDuration = findViewById(R.id.tvCallDuaration);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvCDateTime = findViewById(R.id.tvCDateTime);
        tvtitledate = findViewById(R.id.tvtitledate);
        edtRemarks = findViewById(R.id.edtRemarks);
        btnSpeakerRemarks = findViewById(R.id.btnSpeakerRemarks);
        btnMicRemarks = findViewById(R.id.btnMicRemarks);

        try {
            // The field is assigned only after the constructor returns, so the callback checks it
            // for null. A language is set only when init did not report ERROR. Any exception is
            // swallowed and leaves textToSpeech null, which speakRemarksText guards against.
            textToSpeech = new android.speech.tts.TextToSpeech(this, status -> {
                if (status != android.speech.tts.TextToSpeech.ERROR) {
                    if (textToSpeech != null) {
                        textToSpeech.setLanguage(java.util.Locale.getDefault());
                    }
                }
            });
        } catch (Exception e) {}




        spFollowup = findViewById(R.id.spFollowup);
        spCallStatus = findViewById(R.id.spCallStatus);
        rvSave = findViewById(R.id.rvSave);
        btnSendWhatsApp = findViewById(R.id.btnSendWhatsApp);
        btnSalesPitch = findViewById(R.id.btnSalesPitch);
        tvCarName = findViewById(R.id.tvCarName);
        tvEmail = findViewById(R.id.tvEmail);
        tvAddress = findViewById(R.id.tvAddress);
        tvCity = findViewById(R.id.tvCity);


        // Follow-up stays disabled until a status whose code is "7" is selected.
        spFollowup.setEnabled(false);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // January is 0
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.HOUR runs 0 to 11. At 14:05 it gives 2 with PM, producing "02:05 PM"; at 00:30
        // it gives 0, which the next lines turn into 12 AM.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int amPm = calendar.get(Calendar.AM_PM); // 0 = AM, 1 = PM
        String amPmString = amPm == Calendar.AM ? "AM" : "PM";

        int formattedHour = hour == 0 ? 12 : hour; // convert 0 hour to 12 for 12-hour format
        // This local formattedDate hides the field of the same name, so the field keeps the value
        // set in onCreate.
        String formattedDate = String.format("%02d-%02d-%04d %02d:%02d %s", day, month, year, formattedHour, minute, amPmString);
        preferenceHelper.putEndDay(formattedDate);

    }

    @Override
    public void setListeners() {
        rvSave.setOnClickListener(this);
        tvCDateTime.setOnClickListener(this);

        // Wire remarks speaker and microphone buttons
        if (btnSpeakerRemarks != null) {
            btnSpeakerRemarks.setOnClickListener(v -> speakRemarksText());
        }
        if (btnMicRemarks != null) {
            btnMicRemarks.setOnClickListener(v -> startVoiceTyping());
        }
        if (btnSendWhatsApp != null) {
            btnSendWhatsApp.setOnClickListener(v -> sendWhatsAppPitch());
        }
        if (btnSalesPitch != null) {
            btnSalesPitch.setOnClickListener(v -> showSalesPitchSheet());
        }

        // Keeps the follow-up spinner in step with the selected status and, once, restores a
        // status from statusData.
        spCallStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (statusData != null) {
                    // isStatus limits the restore to the first mismatch, so later choices by the
                    // user stay. With duplicate names, the last matching index wins because the
                    // loop does not stop early.
                    if (!spCallStatus.getSelectedItem().toString().equals(statusData.getName()) && !isStatus) {
                        for (int i = 0; i < statusList.size(); i++) {
                            if (statusList.get(i).equals(statusData.getName())) {
                                spCallStatus.setSelection(i);
                                isStatus = true;
                            }
                        }
                    }
                }
                // The code is looked up by the selected position, so statusPositionList must line
                // up with the adapter. Code "7" enables follow-up at full opacity; any other code
                // disables it and dims it to 0.5.
                if (statusPositionList.get(spCallStatus.getSelectedItemPosition()).equals("7")) {
                    spFollowup.setEnabled(true);
                    spFollowup.setAlpha(1.0f);
                } else {
                    spFollowup.setEnabled(false);
                    spFollowup.setAlpha(0.5f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same one-time restore as the status listener, driven by followupData and isfollowup.
        spFollowup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (followupData != null) {
                    if (!spFollowup.getSelectedItem().toString().equals(followupData.getName()) && !isfollowup) {
                        for (int i = 0; i < followupList.size(); i++) {
                            if (followupList.get(i).equals(followupData.getName())) {
                                spFollowup.setSelection(i);
                                isfollowup = true;
                            }
                        }
                    }
                }
                // Code "7" shows the custom date row. Otherwise the row is hidden, but onClick
                // still sends tvCDateTime's text whatever its visibility.
                if (followupPositionList.get(spFollowup.getSelectedItemPosition()).equals("7")) {
                    tvtitledate.setVisibility(View.VISIBLE);
                    tvCDateTime.setVisibility(View.VISIBLE);
                    Toast.makeText(CallDisconnectedActivity.this, "custom", Toast.LENGTH_SHORT).show();
                } else {
                    tvtitledate.setVisibility(View.GONE);
                    tvCDateTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected boolean isValidate() {
        boolean isValid = true;
        if (TextUtils.isEmpty(edtRemarks.getText().toString().trim())) {
            isValid = false;
            edtRemarks.setError("Enter Remarks");
        } else if (spCallStatus.getSelectedItemPosition() <= 0) {
            edtRemarks.setError("please select status");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String followup = "";
        if (id == R.id.rvSave) {
            // The follow-up code is read before validation, even while the spinner is disabled.
            // The position is -1 when the spinner has no items, and the code list may still be
            // empty before getFollowupList answers; both cases send "".
            int spinnerPos = spFollowup.getSelectedItemPosition();
            if (spinnerPos != -1 && spinnerPos < followupPositionList.size()) {
                followup = followupPositionList.get(spinnerPos);
            } else {
                Log.e("Followup", "Invalid spinner position: " + spinnerPos);
                followup = ""; // or assign a default/fallback value
            }
            if (isValidate()) {
                // The "home" value in call_prefs selects the queued batch path; any other value
                // posts one record directly.
                if (home.equals("home")) {
                    // Arguments follow the same order as the fields that addCallDisconnected sends
                    // one by one.
                    CallData callData = new CallData(contact_id, statusPositionList.get(spCallStatus.getSelectedItemPosition()), followup, tvCDateTime.getText().toString(), startTimeStr, endTimeStr, edtRemarks.getText().toString(), durationFormatted1, calltype);
                    callDataList.add(callData);
                    // Saved before any network call, so the record stays stored if the sync fails.
                    PreferenceHelper.saveCallDataList(getApplicationContext(), callDataList);
                    // Sync to database silently in background — don't block navigation
                    addCallDisconnectedListSilent(callDataList);
                    // Disabling the button stops a second tap from appending a duplicate record
                    // while navigation is pending.
                    rvSave.setEnabled(false);
                    rvSave.setAlpha(0.8f);
                    // When no queued contacts remain, the whole stored list is sent in a blocking
                    // sync that returns to MainActivity without the dialog.
                    if (savedNumbers.isEmpty()) {
                        addCallDisconnectedList(PreferenceHelper.getCallDataList(getApplicationContext()));
                    } else if (savedNumbers != null && !savedNumbers.isEmpty()) {
                        // ✅ Remove first item from local lists
                        savedNumbers.remove(0);
                        nameList.remove(0);
                        statuslist.remove(0);
                        idList.remove(0);
                        emailList.remove(0);
                        addresslist.remove(0);
                        citylist.remove(0);
                        datelist.remove(0);
                        carlist.remove(0);
                        repeatlist.remove(0);

                        // ✅ Update SharedPreferences
                        preferenceHelper.savePhoneList(this, savedNumbers, nameList, statuslist, idList, emailList, addresslist, citylist, datelist, carlist, repeatlist);



                        // Posting to the main looper runs the navigation after the current click
                        // handling finishes; showDialog true tells MainActivity to show its
                        // dialog.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("showDialog", true); // ✅ Send flag to MainActivity
                            startActivity(intent);
                            finish();
                        });
                    }
                } else {
                    // The direct path posts one record and keeps nothing in the local queue.
                    addCallDisconnected(followup);
                }
            }
        } else if (id == R.id.tvCDateTime) {
            // The date is chosen first and the time picker opens from its callback.
            showDatePicker();
        }
    }

    /**
     * Sends the whole list as one JSON string and shows both the base progress dialog and a sync
     * dialog. On success, it removes the sent data from preferences and returns to MainActivity
     * with showDialog false.
     */
    private void addCallDisconnectedList(List<CallData> callDataList) {
        openProgressDialog();

        Gson gson = new Gson();
        // json is captured once, so removeCallDataList receives exactly the text that was sent.
        String json = gson.toJson(callDataList);

        // Show sync progress
        ProgressDialog syncProgress = new ProgressDialog(this);
        syncProgress.setMessage("Syncing data...");
        syncProgress.setCancelable(false);
        syncProgress.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> call = apiInterface.CallDisconnectList(getString(R.string.disconnected_call_detail_hundred), json);
        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                syncProgress.dismiss();
                cancelProgressDialog();

                if (response.isSuccessful()) {
                    GetCallDisconnectResponse responseBody = response.body();
                    Toast.makeText(CallDisconnectedActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                    // Removal is keyed by the JSON that was sent, so records queued after this
                    // request started are not part of it.
                    PreferenceHelper.removeCallDataList(getApplicationContext(), json); // Take the sent calls out of the saved data
                    
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        Intent intent = new Intent(CallDisconnectedActivity.this, MainActivity.class);
                        intent.putExtra("showDialog", false); // ✅ Do not show dialog
                        startActivity(intent);
                        finish();
                    });
                } else {
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                syncProgress.dismiss();
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Silently syncs call data to DB without blocking navigation or showing info dialogs.
     */
    private void addCallDisconnectedListSilent(List<CallData> callDataList) {
        // An empty or null list sends no request.
        if (callDataList == null || callDataList.isEmpty()) return;
        String json = new Gson().toJson(callDataList);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Uses a different endpoint name and response type from addCallDisconnectedList, and
        // nothing here touches the UI.
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call = apiInterface.CallDisconnectListCopy(
                getString(R.string.disconnected_call_detail_hundred_copy), json);
        call.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Take the sent calls out; those the server could not store stay queued
                    PreferenceHelper.removeCallDataList(getApplicationContext(), json);
                    // Failed inserts are recorded only when the response carries a data section.
                    if (response.body().getData() != null) PreferenceHelper.addFailedInserts(getApplicationContext(), response.body().getData().getFailedInserts());
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                // Silent failure — data stays in SharedPreferences
                android.util.Log.e("CallDisconnected", "Background sync will retry on home screen: " + t.getMessage());
            }
        });
    }

    /**
     * Sends one call's fields as separate parameters. On success it shows the server message and
     * finishes, returning to the previous screen. On failure the record is not queued and the form
     * stays open.
     */
    private void addCallDisconnected(String followup) {
        openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> call = apiInterface.CallDisconnect(getString(R.string.disconnected_call_detail),
                contact_id,
                statusPositionList.get(spCallStatus.getSelectedItemPosition()),
                followup,
                tvCDateTime.getText().toString(),
                startTimeStr,
                endTimeStr,
                edtRemarks.getText().toString(),
                durationFormatted1,
                calltype);

        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                cancelProgressDialog();
                if (response.isSuccessful()) {
                    GetCallDisconnectResponse responseBody = response.body();
                    Toast.makeText(CallDisconnectedActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
                Toast.makeText(CallDisconnectedActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads follow-up names and codes from the followup_list action; the base progress dialog is
     * closed in every callback.
     */
    private void getFollowupList() {
        openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetfollowupResponse> call = apiInterface.followupList("followup_list");
        call.enqueue(new Callback<GetfollowupResponse>() {
            @Override
            public void onResponse(Call<GetfollowupResponse> call, Response<GetfollowupResponse> response) {
                if (response.isSuccessful()) {
                    cancelProgressDialog();
                    GetfollowupResponse responseBody = response.body();
                    // On success == 1, the adapter and both lists are replaced together, so names
                    // and codes line up by index for the listener and onClick.
                    if (responseBody.getSuccess() == 1) {
                        spFollowup.setAdapter(getSpinnerAdapter(response.body().getfollowupList()));
                        followupList = response.body().getfollowupList();
                        followupPositionList = response.body().getFollowupPositionList();

                    } else {
                        try {
                            Toast.makeText(CallDisconnectedActivity.this, "" + responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    cancelProgressDialog();
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetfollowupResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Opens on today's date; the month is 0-based, as Calendar and the picker both use it.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, selectedYear, selectedMonth, selectedDay) -> {
                    this.selectedYear = selectedYear;
                    this.selectedMonth = selectedMonth;
                    this.selectedDay = selectedDay;
                    // Now open time picker after date selection
                    showTimePicker();
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Opens at 12:00 in 12-hour mode and writes the full date and time into tvCDateTime, which is
     * sent as the follow-up date.
     */
    private void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(CallDisconnectedActivity.this,
                (view, hourOfDay, minute1) -> {
                    // Months gain 1 for display. Hour 0 becomes 12 AM, 12 stays 12 PM, and 15
                    // becomes 3 PM; for example, "05-03-2024 03:07 PM" uses the same layout as
                    // putEndDay's value.
                    tvCDateTime.setText(String.format("%02d-%02d-%04d %02d:%02d %s",
                            selectedDay,
                            selectedMonth + 1,
                            selectedYear,
                            (hourOfDay >= 12 ? (hourOfDay == 12 ? 12 : hourOfDay - 12) : (hourOfDay == 0 ? 12 : hourOfDay)),
                            minute1,
                            (hourOfDay >= 12 ? "PM" : "AM")));
                }, 12, 0, false);
        timePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // finish after the default handling ensures the screen closes.
        super.onBackPressed();
        finish();
    }

    /**
     * Requests the campaign list for the current user and stores the first entry's id, name and
     * contact count.
     */
    private void getCampaignList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<com.app.suvidhaaapp.models.campaignList.CampaignListResponse> call = apiInterface.campaignList("campaign_list", preferenceHelper.getUserId());
        call.enqueue(new Callback<com.app.suvidhaaapp.models.campaignList.CampaignListResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.campaignList.CampaignListResponse> call, Response<com.app.suvidhaaapp.models.campaignList.CampaignListResponse> response) {
                if (response.isSuccessful()) {
                    com.app.suvidhaaapp.models.campaignList.CampaignListResponse responseBody = response.body();
                    // A failure flag or an empty list shows the server message instead. Because
                    // the request is asynchronous, the FAQ prefetch started next in onCreate reads
                    // whatever campaign id was stored before this reply.
                    if (responseBody.getSuccess() == 1 && !responseBody.getData().isEmpty()) {
                        preferenceHelper.putCampaignId(response.body().getData().get(0).getCampaignId());
                        preferenceHelper.putCampaignName(response.body().getData().get(0).getCampaignName());
                        preferenceHelper.putCampaignCount(response.body().getData().get(0).getContactCount());



                    } else {
                        try {
                            Toast.makeText(CallDisconnectedActivity.this, "" + responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.campaignList.CampaignListResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Builds a message from a template and opens it as a wa.me link for the contact's number.
     */
    private void sendWhatsAppPitch() {
        // "N/A" is the call_prefs default for mobile, so it counts as no number.
        if (TextUtils.isEmpty(phone) || phone.equals("N/A")) {
            Toast.makeText(this, "No valid mobile number for WhatsApp", Toast.LENGTH_SHORT).show();
            return;
        }

        // 1. Retrieve or fallback to standard template stored in PreferenceHelper
        String savedTemplate = (preferenceHelper != null) ? preferenceHelper.getWhatsAppTemplate() : "";
        String defaultTemplate = TextUtils.isEmpty(savedTemplate)
                ? "Hello {client_name}, thank you for speaking with us. Here are our product details: {brochure_link}. Best regards, {telecaller_name} - {company_name}"
                : savedTemplate;

        String savedBrochure = (preferenceHelper != null) ? preferenceHelper.getBrochureUrl() : "";

        // 2. Client name
        String clientName = (!TextUtils.isEmpty(name) && !name.equals("N/A")) ? name : "Sir/Madam";
        String telecallerName = (preferenceHelper != null && !TextUtils.isEmpty(preferenceHelper.getUsername()))
                ? preferenceHelper.getUsername() : "Sales Team";
        String company = (preferenceHelper != null && !TextUtils.isEmpty(preferenceHelper.getCompanyName()))
                ? preferenceHelper.getCompanyName() : "Example Company";

        // 3. Replace placeholders
        String finalMessage = defaultTemplate
                .replace("{client_name}", clientName)
                .replace("{brochure_link}", savedBrochure)
                .replace("{telecaller_name}", telecallerName)
                .replace("{company_name}", company);

        // 4. Format country code
        String cleanNumber = phone.replaceAll("[^0-9]", "");
        if (cleanNumber.length() == 10) {
            cleanNumber = "91" + cleanNumber;
        }

        // 5. Open WhatsApp URI
        try {
            // URL form encoding turns spaces into "+" and escapes the rest, so the message
            // survives as one query parameter.
            String encodedMsg = java.net.URLEncoder.encode(finalMessage, "UTF-8");
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(android.net.Uri.parse("https://wa.me/" + cleanNumber + "?text=" + encodedMsg));
            startActivity(intent);
        } catch (Exception e) {
            // Covers encoding errors and the case where no app can open the link.
            Toast.makeText(this, "Could not open WhatsApp: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new bottom sheet on each tap; it lists FAQs from the cache or from a fresh request.
     */
    private void showSalesPitchSheet() {
        BottomSheetDialog salesPitchDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_sales_pitch_bottom_sheet, null);
        salesPitchDialog.setContentView(view);

        RecyclerView rvFaqs = view.findViewById(R.id.rvFaqs);
        rvFaqs.setLayoutManager(new LinearLayoutManager(this));

        EditText edtSearch = view.findViewById(R.id.edtSearchFaq);
        android.widget.ProgressBar pbLoading = view.findViewById(R.id.pbFaqLoading);
        android.widget.LinearLayout llEmpty = view.findViewById(R.id.llEmptyFaqs);
        android.widget.ImageView ivClose = view.findViewById(R.id.ivCloseFaq);

        if (ivClose != null) {
            ivClose.setOnClickListener(v -> salesPitchDialog.dismiss());
        }

        // Check if we have already loaded FAQ list into cache
        if (cachedFaqList != null && !cachedFaqList.isEmpty()) {
            // Already cached from previous open or background prefetch, display instantly!
            SalesPitchAdapter adapter = new SalesPitchAdapter(this, cachedFaqList);
            rvFaqs.setAdapter(adapter);
            llEmpty.setVisibility(View.GONE);
            rvFaqs.setVisibility(View.VISIBLE);

            if (edtSearch != null) {
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.filter(s != null ? s.toString() : "");
                    }
                    @Override public void afterTextChanged(Editable s) {}
                });
            }
        } else {
            // Not cached yet, show progress bar and fetch
            pbLoading.setVisibility(View.VISIBLE);
            rvFaqs.setVisibility(View.GONE);
            llEmpty.setVisibility(View.GONE);

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> call = apiInterface.getCampaignFaqs("get_campaign_faqs",
                    preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
            call.enqueue(new Callback<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse>() {
                @Override
                public void onResponse(Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> call, Response<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> response) {
                    pbLoading.setVisibility(View.GONE);
                    // Only a successful, non-empty reply is cached and shown, and search is wired
                    // to the new adapter.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        cachedFaqList = response.body().getData();
                        SalesPitchAdapter adapter = new SalesPitchAdapter(CallDisconnectedActivity.this, cachedFaqList);
                        rvFaqs.setAdapter(adapter);
                        rvFaqs.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);

                        if (edtSearch != null) {
                            edtSearch.addTextChangedListener(new TextWatcher() {
                                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    adapter.filter(s != null ? s.toString() : "");
                                }
                                @Override public void afterTextChanged(Editable s) {}
                            });
                        }
                    } else {
                        // An empty list or an error status shows the empty view.
                        llEmpty.setVisibility(View.VISIBLE);
                        rvFaqs.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> call, Throwable t) {
                    pbLoading.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    rvFaqs.setVisibility(View.GONE);
                }
            });
        }

        salesPitchDialog.show();
    }

    private void fetchCampaignSettingsAndFaqs() {
        // Without a user id, neither settings nor FAQs are requested.
        if (preferenceHelper == null || TextUtils.isEmpty(preferenceHelper.getUserId())) return;

        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // 1. Fetch Settings
        Call<com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse> settingsCall = ai.getCampaignSettings("get_campaign_settings", preferenceHelper.getUserId());
        settingsCall.enqueue(new Callback<com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse> call, Response<com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsData data = response.body().getData();
                    // Only non-empty values overwrite the stored ones, so an earlier template or
                    // brochure URL survives a blank reply.
                    if (!TextUtils.isEmpty(data.getWhatsappTemplate())) {
                        preferenceHelper.putWhatsAppTemplate(data.getWhatsappTemplate());
                    }
                    if (!TextUtils.isEmpty(data.getBrochureUrl())) {
                        preferenceHelper.putBrochureUrl(data.getBrochureUrl());
                    }
                }
            }
            @Override public void onFailure(Call<com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse> call, Throwable t) {}
        });

        // 2. Pre-fetch FAQs in background for instant loading when Sales Pitch opens
        Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> faqCall = ai.getCampaignFaqs("get_campaign_faqs", preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        faqCall.enqueue(new Callback<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> call, Response<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // An empty but non-null list is stored as well; showSalesPitchSheet treats it
                    // as uncached and fetches again.
                    cachedFaqList = response.body().getData();
                }
            }
            @Override public void onFailure(Call<com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse> call, Throwable t) {}
        });
    }

    /**
     * Works as a toggle: a tap while speaking stops playback, otherwise the trimmed remarks are
     * read aloud.
     */
    private void speakRemarksText() {
        if (edtRemarks == null) return;
        String text = edtRemarks.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Please enter or speak remarks first", Toast.LENGTH_SHORT).show();
            return;
        }
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                Toast.makeText(this, "Audio playback stopped", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Reading remarks aloud...", Toast.LENGTH_SHORT).show();
                // QUEUE_FLUSH drops any pending speech before this utterance, which is tagged
                // REMARKS_TTS.
                textToSpeech.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "REMARKS_TTS");
            }
        }
    }

    /**
     * Asks the system speech recognizer for free-form text in the default locale; the reply
     * arrives in onActivityResult.
     */
    private void startVoiceTyping() {
        android.content.Intent intent = new android.content.Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE, java.util.Locale.getDefault());
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_PROMPT, "Speak your call remarks...");

        try {
            // Starting the activity throws when no recognizer is installed, which the toast
            // reports.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (Exception e) {
            Toast.makeText(this, "Speech to text not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's speech request is handled.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            java.util.ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty()) {
                // The first entry is the recognizer's top match.
                String spokenText = result.get(0);
                if (edtRemarks != null) {
                    String currentText = edtRemarks.getText().toString().trim();
                    if (TextUtils.isEmpty(currentText)) {
                        edtRemarks.setText(spokenText);
                    } else {
                        // Existing remarks are kept and the new text is appended; for example,
                        // "Call back" plus "interested" gives "Call back. interested".
                        edtRemarks.setText(currentText + ". " + spokenText);
                    }
                    // Moves the cursor to the end so further typing continues after the spoken
                    // text.
                    edtRemarks.setSelection(edtRemarks.getText().length());
                    Toast.makeText(this, "Speech transcribed to remarks!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops speech and releases the engine before the activity is torn down.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
