/*
 * Runs the calling dashboard. On creation it loads the saved or first campaign, the per-status
 * dashboard counts and pie chart, today's performance with a daily target bar, the notification
 * badge and the status list, each through its own asynchronous Retrofit call. START first sends
 * any queued call records in the background. It then fetches the campaign's prospects, removes
 * duplicates, stores ten parallel lists in PreferenceHelper and, once call permissions are held,
 * opens a countdown dialog that dials the first prospect. The dialog reads those lists back from
 * preferences at index 0, and each dial path writes that prospect into the call_prefs store.
 * Queued call records are synced from the Sync button, from START and from onResume; sent records
 * are removed and failed ones are queued again.
 */
package com.app.suvidhaaapp.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.MyApp;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.CallViewModel;
import com.app.suvidhaaapp.models.CallViewModelHolder;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.dashboard.GetDashboardResponse;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.models.todayPerformance.GetTodayResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted by MainActivity. Every network callback below writes straight into the views
 * bound in intView, and onCreateView sets the views, the preference helpers and mainActivity
 * before it starts any request.
 */
public class HomeFragment extends Fragment {

    /**
     * Dashboard labels. tvStatusN and tvTotalN show the status name and count for slot N of eight.
     * The eight legend views beside the pie combine name, count and percentage for the same slots
     * in the same order.
     */
    TextView tvCampaign,tvStatus1,tvStatus2,tvStatus3,tvStatus4,tvStatus5,tvStatus6,tvStatus7,tvStatus8,
            tvTotal1,tvTotal2,tvTotal3,tvTotal4,tvTotal5,tvTotal6,tvTotal7,tvTotal8,tvPending,tvBusy,tvSoff,tvInterested,tvNotInt,tvRinging,tvFollowup,tvConfirmLead;
    /**
     * Row whose tap opens the campaign picker.
     */
    RelativeLayout rvCampaign;
    /**
     * Sync button label, kept in step with the number of queued call records.
     */
    TextView tvSync;
    PieChart pieChart;
    /**
     * Today's performance labels, filled from the first row of the today_performance response.
     */
    TextView tvDailedToday, tvAnsToday, tvInterestedToday, tvConfirmLeadToday, tvCallDuration;
    /**
     * Text and bar of the daily call target, both set only through updateDailyTargetDisplay.
     */
    TextView tvDailyTargetProgress;
    ProgressBar pbDailyTarget;
    /**
     * Campaign picker dialog helper, built once in onCreateView and opened on each tap of
     * rvCampaign.
     */
    CampaignList campaignList;
    PreferenceHelper preferenceHelper;
    /**
     * Activity-scoped ViewModel that receives the filtered phone numbers on each START.
     */
    private CallViewModel callViewModel;
    /**
     * Guard for showdialog. It is set when the countdown dialog is built and cleared by its
     * dismiss listener, so a repeated START, a permission result and an onResume extra cannot
     * stack two dialogs.
     */
    private boolean isDialogShowing = false;
    PrefHandler prefHandler;
    /**
     * Runs the one-second countdown ticks, on the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * The countdown dialog most recently built by showdialog; onDestroyView dismisses it if it is
     * still showing.
     */
    public Dialog dialog;
    /**
     * Set to true by makePhoneCall after an auto dial and back to false when START is pressed.
     */
    private boolean shouldShowDialogOnResume = false;
    /**
     * Status names and their positions from all_status_list. Both are replaced on each successful
     * fetch and mirrored as JSON in the MySavedList preferences.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    /**
     * Tap targets for START, Sync and the prospect lists, wired in clickListener.
     */
    LinearLayout liStart,liSync, liFollowUps, liInterested, liConfirmLead, liPending, liBusy, liSoff, liRinging;
    /**
     * Dashboard percentages parsed to floats before they become pie slices.
     */
    Float f1,f2,f3,f4,f5,f6,f7,f8;
    /**
     * The eight slices last added to the chart, in the same slot order as the legend.
     */
    PieModel p1, p2, p3, p4, p5, p6, p7, p8;
    /**
     * The hosting activity, taken from the fragment's context in onCreateView.
     */
    MainActivity mainActivity;
    /**
     * Lowercase lists are reloaded from PreferenceHelper each time showdialog runs. Index 0 of
     * each list describes the prospect about to be dialed.
     */
    ArrayList<String> carlist,datelist,citylist,statuslist,addresslist,emailList,repeatlist;
    /**
     * Application object, assigned in onCreateView.
     */
    MyApp app;
    /**
     * phoneList and the capitalised lists are rebuilt by getCampaignDetailsList from the server
     * response and written together through savePhoneList, so entry i of every list refers to the
     * same prospect.
     */
    ArrayList<String> phoneList;
    ArrayList<String> idList;
    ArrayList<String> NameList;
    /**
     * Preference copy of the names, used by the dialog and both dial paths; NameList is the one
     * built from the server response.
     */
    ArrayList<String> nameList;
    ArrayList<String> DateList;
    ArrayList<String> StatusList;
    ArrayList<String> IdList;
    ArrayList<String> EmailList;
    ArrayList<String> AddressList;
    ArrayList<String> CityList;
    ArrayList<String> CarList;
    ArrayList<String> RepeatList;
    /**
     * Phone numbers read back from preferences in showdialog. Entry 0 is the number the countdown
     * dials.
     */
    ArrayList<String> savedNumbers;
    /**
     * Single-slot array so the countdown runnable can be set inside showdialog and still be
     * cancelled from its lambdas, the pause toggle and onDestroyView.
     */
    Runnable[] runnable = new Runnable[1];
    /**
     * Number of queued call records last read for the sync label.
     */
    int size;

    /**
     * Builds the view and starts the first loads. intView must run first, because clickListener
     * and every callback use the views and the preference helpers it sets. With a saved campaign
     * id the label and dashboard load at once; without one, getCampaignList picks the first
     * campaign and then loads the dashboard. Today's performance, the badge and the status list
     * are requested in both cases, so several requests run in parallel and can finish in any
     * order.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        intView(view);
        clickListener();

        // The hosting activity, which the callbacks use for toasts, the progress dialog, strings
        // and preferences.
        mainActivity = (MainActivity) getContext();

        // Initialize or retrieve the shared ViewModel
        callViewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        // Also stored in the CallViewModelHolder singleton, next to the activity-scoped lookup
        // above.
        CallViewModelHolder.getInstance().setCallViewModel(callViewModel);

        // These lists start empty here because getCampaignDetailsList clears and refills them on
        // every START.
        phoneList = new ArrayList<>();
        DateList = new ArrayList<>();
        NameList = new ArrayList<>();
        StatusList = new ArrayList<>();
        IdList = new ArrayList<>();
        EmailList = new ArrayList<>();
        AddressList = new ArrayList<>();
        CityList = new ArrayList<>();
        CarList = new ArrayList<>();
        RepeatList = new ArrayList<>();

        // Update notification badge immediately
        if (mainActivity != null) {
            // Draws the badge from the count already stored; getNotificationList refreshes it once
            // its response arrives.
            mainActivity.updateNotificationBadge();
        }

        campaignList = new CampaignList(getContext(), new HomeFragment());
        // The label combines the saved campaign name and contact count; a campaign "Sales" with
        // 250 contacts reads "Sales (250)".
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() +")");
            getDashboardList();

        }

        else {
            // No campaign is chosen yet. getCampaignList stores the first one returned and loads
            // the dashboard from its callback.
            getCampaignList();
        }

        getTodayPerformance();
        getNotificationList();
        getStatusList();

        // Sets the title on the activity's toolbar each time this view is created.
        mainActivity.toolbar.setTitle("Home");

        app = (MyApp) requireActivity().getApplication();

        // Number of call records still waiting to be synced. With 3 queued the button reads "Sync
        // Calls (3)"; with none it reads "Sync Call".
        size = PreferenceHelper.getCallDataList(mainActivity).size();

        if (size == 0){
            tvSync.setText("Sync Call");
        }
        else {
            tvSync.setText("Sync Calls ("+ PreferenceHelper.getCallDataList(mainActivity).size()+")");
        }


        return view;
    }

    /**
     * Opens the countdown dialog only when the call, phone-state and call-log permissions are all
     * granted. Otherwise it asks for all three with request code 101, and
     * onRequestPermissionsResult opens the dialog once they are granted. It is called at the end
     * of the START flow, after the prospect lists are saved.
     */
    private void checkPermissionsAndStart() {
        // Ensure fragment is attached before using requireContext()
        if (!isAdded()) return;

        // Check CALL_PHONE, READ_PHONE_STATE and READ_CALL_LOG permissions
        boolean hasCallPhone = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPhoneState = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasReadCallLog = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;

        // All three must be granted; if any one is missing, the full set of three is requested
        // again.
        if (hasCallPhone && hasReadPhoneState && hasReadCallLog) {
            showdialog();
        } else {
            // The fragment's own requestPermissions is used, so the answer comes back to
            // onRequestPermissionsResult in this class.
            requestPermissions(new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG
            }, 101);
        }
    }

    /**
     * Opens the dialog only for request 101 and only when every permission in the result was
     * granted. An empty result, as when the prompt is interrupted, or any denial leaves the dialog
     * closed with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && grantResults.length > 0
                && Arrays.stream(grantResults).allMatch(result -> result == PackageManager.PERMISSION_GRANTED)) {
            showdialog();
        }
    }

    /**
     * Binds every view and creates the two preference helpers. preferenceHelper is set here before
     * the initial target display, so the first bar already uses the stored target instead of the
     * fallback of 100. A tooltip is attached only when its view is found in the layout, since each
     * one is null-checked.
     */
    private void intView(View view) {
        prefHandler = new PrefHandler(getContext());
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
        liStart = view.findViewById(R.id.liStart);
        liInterested = view.findViewById(R.id.liInterested);
        liConfirmLead = view.findViewById(R.id.liConfirmLead);
        liFollowUps = view.findViewById(R.id.liFollowUps);
        liPending = view.findViewById(R.id.liPending);
        liBusy = view.findViewById(R.id.liBusy);
        liSoff = view.findViewById(R.id.liSoff);
        liRinging = view.findViewById(R.id.liRinging);
        pieChart = view.findViewById(R.id.piechart);
        liSync = view.findViewById(R.id.liSync);
        tvSync = view.findViewById(R.id.tvSync);
        tvStatus1 = view.findViewById(R.id.tvStatus1);
        tvStatus2 = view.findViewById(R.id.tvStatus2);
        tvStatus3 = view.findViewById(R.id.tvStatus3);
        tvStatus4 = view.findViewById(R.id.tvStatus4);
        tvStatus5 = view.findViewById(R.id.tvStatus5);
        tvStatus6 = view.findViewById(R.id.tvStatus6);
        tvStatus7 = view.findViewById(R.id.tvStatus7);
        tvStatus8 = view.findViewById(R.id.tvStatus8);
        tvTotal1 = view.findViewById(R.id.tvTotal1);
        tvTotal2 = view.findViewById(R.id.tvTotal2);
        tvTotal3 = view.findViewById(R.id.tvTotal3);
        tvTotal4 = view.findViewById(R.id.tvTotal4);
        tvTotal5 = view.findViewById(R.id.tvTotal5);
        tvTotal6 = view.findViewById(R.id.tvTotal6);
        tvTotal7 = view.findViewById(R.id.tvTotal7);
        tvTotal8 = view.findViewById(R.id.tvTotal8);
        tvPending = view.findViewById(R.id.tvPending);
        tvBusy = view.findViewById(R.id.tvBusy);
        tvSoff = view.findViewById(R.id.tvSoff);
        tvInterested = view.findViewById(R.id.tvInterested);
        tvNotInt = view.findViewById(R.id.tvNotInt);
        tvRinging = view.findViewById(R.id.tvRinging);
        tvFollowup = view.findViewById(R.id.tvFollowup);
        tvConfirmLead = view.findViewById(R.id.tvConfirmLead);
        tvDailedToday = view.findViewById(R.id.tvDialedToday);
        tvAnsToday = view.findViewById(R.id.tvAnsToday);
        tvInterestedToday = view.findViewById(R.id.tvInterestedToday);
        tvConfirmLeadToday = view.findViewById(R.id.tvConfirmLeadToday);
        tvCallDuration = view.findViewById(R.id.tvCallDuration);
        tvDailyTargetProgress = view.findViewById(R.id.tvDailyTargetProgress);
        // Daily target bar, updated again once today's dialed count arrives.
        pbDailyTarget = view.findViewById(R.id.pbDailyTarget);

        // Set initial daily target display
        updateDailyTargetDisplay(0);

        // Set up simple tooltips
        if (liStart != null) {
            TooltipCompat.setTooltipText(liStart, "Start Calling - Begin today's call workflow");
        }
        if (liSync != null) {
            TooltipCompat.setTooltipText(liSync, "Sync Calls - Upload offline call logs to server");
        }
        if (liPending != null) {
            TooltipCompat.setTooltipText(liPending, "Pending Calls - View and dial pending prospects");
        }
        if (liBusy != null) {
            TooltipCompat.setTooltipText(liBusy, "Busy - View busy prospect list");
        }
        if (liSoff != null) {
            TooltipCompat.setTooltipText(liSoff, "Switched Off - View switched off prospect numbers");
        }
        if (liRinging != null) {
            TooltipCompat.setTooltipText(liRinging, "Ringing - View ringing / unanswered calls");
        }
        if (liInterested != null) {
            TooltipCompat.setTooltipText(liInterested, "Interested - View positive interested leads");
        }
        if (liConfirmLead != null) {
            TooltipCompat.setTooltipText(liConfirmLead, "Confirmed Deals - View confirmed customer deals");
        }
        if (liFollowUps != null) {
            TooltipCompat.setTooltipText(liFollowUps, "Follow Ups - View today's scheduled follow-ups");
        }
        if (tvCampaign != null) {
            TooltipCompat.setTooltipText(tvCampaign, "Campaign - Select or change active campaign");
        }
        if (pieChart != null) {
            TooltipCompat.setTooltipText(pieChart, "Today's Performance - View calling distribution chart");
        }

    }

    /**
     * Fetches the status names and their position list and keeps them in two places: the fields of
     * this fragment, and the MySavedList preferences as Gson JSON strings under status_list and
     * status_position_list. A non-success flag shows the server message; a network failure is only
     * logged.
     */
    private void getStatusList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetStatusResponse> call = apiService.AllstatusList("all_status_list");

        call.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                if (response.isSuccessful()) {
                    GetStatusResponse getMStatusResponse = response.body();
                    // A success flag of 1 marks a usable list; any other value leads to the
                    // message toast.
                    if (getMStatusResponse.getSuccess() == 1) {
                        // Retrieve and save status list and position list
                        statusList = response.body().getStatusList();
                        statusPositionList = response.body().getStatusPositionList();

                        // Save to SharedPreferences
                        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("MySavedList", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        Gson gson = new Gson();
                        String statusListJson = gson.toJson(statusList);
                        String statusPositionListJson = gson.toJson(statusPositionList);

                        editor.putString("status_list", statusListJson);
                        editor.putString("status_position_list", statusPositionListJson);
                        // apply writes in the background; both keys go into one edit, so the two
                        // lists are saved together.
                        editor.apply();
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + getMStatusResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                // Network failure only logs; the fields keep their earlier lists.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Wires every tap target found in intView, so it must run after intView. Pending, Busy,
     * Switched Off and Ringing open the same status-wise screen with their own name and code;
     * Follow Ups, Interested and Confirmed Deals open their own fragments.
     */
    private void clickListener() {

        rvCampaign.setOnClickListener(v -> campaignList.showDialog());

        // --- START button ---
        liStart.setOnClickListener(v -> {
            // Reset flag: user manually clicked START
            shouldShowDialogOnResume = false;

            // Sync pending call logs before calling API
            if (PreferenceHelper.getCallDataList(mainActivity).size() != 0) {
                // The background sync runs in parallel with the prospect fetch below. START does
                // not wait for it, and a failed sync leaves the queue for onResume or the Sync
                // button.
                addCallDisconnectedListCopySilent();
            }

            // Loads the campaign prospects; its callback saves the lists and leads on to the
            // countdown dialog.
            getCampaignDetailsList();
        });

        // --- Follow Ups button ---
        liFollowUps.setOnClickListener(v -> replaceFragment(new FollowupLeadListFragment()));
            // --- Interested button ---
        liInterested.setOnClickListener(v -> replaceFragment(new InterestedListFragment()));

        // Confirmed deals list, opened in place of this screen.
        liConfirmLead.setOnClickListener(v -> replaceFragment(new ConfirmLeadListFragment()));

        // The second argument is passed through as the status_code argument of the status-wise
        // screen.
        liPending.setOnClickListener(v -> openStatusWiseList("Pending", "1"));
        liBusy.setOnClickListener(v -> openStatusWiseList("Busy", "2"));
        liSoff.setOnClickListener(v -> openStatusWiseList("Switched Off", "3"));
        liRinging.setOnClickListener(v -> openStatusWiseList("Ringing", "6"));
        // The Sync button uses the copy endpoint, whose response reports failed inserts so they
        // can be queued again.
        liSync.setOnClickListener(v -> addCallDisconnectedListCopy());

    }

    /**
     * Sends every queued call record as one JSON array to the disconnected_call_detail_hundred
     * action, behind a progress dialog that cannot be cancelled. On HTTP success it removes
     * exactly the JSON it sent from the queue and sets the label to "Sync Call" without
     * recounting. On an HTTP error or a network failure the queue stays as it was.
     */
    private void addCallDisconnectedList(){

        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        // Serialised before the empty check; this same string is later the key for removing what
        // was sent.
        String callDataListJson = new Gson().toJson(callDataList);

        // Check if callDataList is null or empty
        if (callDataList == null || callDataList.isEmpty()) {
            Toast.makeText(mainActivity, "No data to sync", Toast.LENGTH_SHORT).show();
            return; // Exit the method if no data is found
        }

        // Cannot be cancelled, so the user cannot start another sync until the response or failure
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Syncing data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The action name comes from a string resource, and the JSON carries every queued record
        // at once.
        Call<GetCallDisconnectResponse> call = apiService.CallDisconnectList(getString(R.string.disconnected_call_detail_hundred),callDataListJson);

        call.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                progressDialog.dismiss(); // Dismiss on response

                if (response.isSuccessful()) {
                    Toast.makeText(mainActivity,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    // Only the sent snapshot is removed; the server's success flag is not checked
                    // before removing it.
                    PreferenceHelper.removeCallDataList(mainActivity, callDataListJson);
                    tvSync.setText("Sync Call");
                }
                else {
                    try {
                        Toast.makeText(mainActivity,"", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                progressDialog.dismiss(); // Dismiss on failure
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * The Sync button's version. It uses the same queue and the same snapshot-then-remove pattern,
     * but calls the copy action and reads the failed inserts from the response data. With 5
     * records queued and 2 reported as failed, the 5 sent are removed, the 2 are added back, and
     * the label shows "Sync Calls (2)", plus any record saved while the request was in flight.
     */
    private void addCallDisconnectedListCopy(){
        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        // The snapshot sent to the server is also what removeCallDataList matches against, so
        // records queued after this line are not removed.
        String callDataListJson = new Gson().toJson(callDataList);

        if (callDataList == null || callDataList.isEmpty()) {
            Toast.makeText(mainActivity, "No data to sync", Toast.LENGTH_SHORT).show();
            return;
        }

        // Dismissed first in both onResponse and onFailure.
        ProgressDialog progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Syncing data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The copy endpoint has its own response type, which carries the failed inserts.
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call =
                apiService.CallDisconnectListCopy(
                        getString(R.string.disconnected_call_detail_hundred_copy),
                        callDataListJson);

        call.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse getCallDisconnectResponse = response.body();

                    // Take the sent calls out of the list first (calls saved meanwhile stay), then save any failed ones back
                    PreferenceHelper.removeCallDataList(mainActivity, callDataListJson);

                    // Failed inserts are queued again only when the response carries a data
                    // object; without one, the whole sent batch is treated as done.
                    if (getCallDisconnectResponse.getData() != null) PreferenceHelper.addFailedInserts(mainActivity, getCallDisconnectResponse.getData().getFailedInserts());

                    // Recounted after the removal and the re-queue, so the label shows what
                    // remains, e.g. "Sync Calls (2)".
                    size = PreferenceHelper.getCallDataList(mainActivity).size();
                    if (size == 0){
                        tvSync.setText("Sync Call");
                    }
                    else {
                        tvSync.setText("Sync Calls ("+ PreferenceHelper.getCallDataList(mainActivity).size()+")");
                    }
                } else {
                    try {
                        Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure removes nothing, so the whole batch is sent again on the next
                // sync.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Background form of the copy sync, used by onResume and START, with no progress dialog and no
     * toasts. It returns early when there is no activity or nothing is queued. It changes
     * preferences and the label only if the fragment is still added when the response arrives. A
     * network failure leaves the queue unchanged, so the next resume or START sends it again.
     */
    public void addCallDisconnectedListCopySilent() {
        if (mainActivity == null) return;
        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        if (callDataList == null || callDataList.isEmpty()) return;

        // The JSON sent is also the exact batch removed on success.
        String json = new Gson().toJson(callDataList);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call =
                apiService.CallDisconnectListCopy(getString(R.string.disconnected_call_detail_hundred_copy), json);

        call.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                // Needs a body as well as HTTP success; otherwise nothing is removed and the
                // records stay queued.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    // Take the sent calls out; those the server could not store go back into the queue
                    PreferenceHelper.removeCallDataList(mainActivity, json);
                    if (response.body().getData() != null) PreferenceHelper.addFailedInserts(mainActivity, response.body().getData().getFailedInserts());
                    int left = PreferenceHelper.getCallDataList(mainActivity).size();
                    if (tvSync != null) {
                        // With 3 records left the label reads "Sync Calls (3)".
                        tvSync.setText(left == 0 ? "Sync Call" : "Sync Calls (" + left + ")");
                    }
                }
            }
            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                Log.e("HomeFragment", "Silent sync will retry later: " + t.getMessage());
            }
        });
    }

    /**
     * Swaps the visible screen in frame_layout. No back-stack entry is added, so this fragment is
     * replaced outright rather than kept underneath.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        // commit schedules the swap on the main thread; it does not happen inside this call.
        transaction.commit();
    }

    /**
     * Opens the shared status-wise list, passing the display name and status code as arguments
     * under status_name and status_code.
     */
    private void openStatusWiseList(String statusName, String statusCode) {
        StatuswiseProspectsFragment fragment = new StatuswiseProspectsFragment();
        Bundle args = new Bundle();
        args.putString("status_name", statusName);
        args.putString("status_code", statusCode);
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

    /**
     * Builds the countdown dialog for the first prospect stored by getCampaignDetailsList. It
     * reloads all ten lists from PreferenceHelper, fills the dialog from index 0, and starts a
     * runnable that ticks once a second and dials when the count reaches zero. Tapping the dialog
     * body toggles pause, Call dials at once after pausing, WhatsApp opens a message composer, and
     * Back cancels the countdown. With no stored numbers it shows a toast and resets the guard
     * flag.
     */
    public void showdialog() {
        // Prevent multiple dialogs
        if (isDialogShowing) return;
        isDialogShowing = true;

        // The field is overwritten here, so onDestroyView can reach only the most recent dialog.
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.view_pause);
        // Full width, height fitted to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cannot be cancelled by touching outside; Back is handled by the key listener below.
        dialog.setCancelable(false);
        // Every way the dialog closes, including the auto-dial dismissal and Back, runs this
        // listener and frees the guard for the next START.
        dialog.setOnDismissListener(d -> isDialogShowing = false);

        // One-element arrays, so the runnable and the listeners can change the count and pause
        // state even though their captures must be effectively final.
        final int[] secondsRemaining = {10};
        final boolean[] isPaused = {false};

        RelativeLayout root = dialog.findViewById(R.id.rvPause);
        TextView tvStatus = dialog.findViewById(R.id.tvStatus);
        TextView tvMobile = dialog.findViewById(R.id.tvMobile);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvCarName = dialog.findViewById(R.id.tvCarName);
        TextView tvtime = dialog.findViewById(R.id.tvtime);
        TextView tvPause = dialog.findViewById(R.id.tvPause);
        TextView tvEmail = dialog.findViewById(R.id.tvEmail);
        TextView tvAddress = dialog.findViewById(R.id.tvAddress);
        TextView tvCity = dialog.findViewById(R.id.tvCity);
        TextView tvDate = dialog.findViewById(R.id.tvDate);
        TextView tvRepeat = dialog.findViewById(R.id.tvRepeat);
        ImageView ivmoreinfo = dialog.findViewById(R.id.ivMoreInfo);
        LinearLayout liWhatsApp = dialog.findViewById(R.id.liWhatsapp);
        LinearLayout liCall = dialog.findViewById(R.id.liCall);

        // Reset countdown
        secondsRemaining[0] = 10;
        isPaused[0] = false;

        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mainActivity, R.drawable.back_status);
        drawable.setColor(ContextCompat.getColor(mainActivity,R.color.color_pending));
        tvStatus.setBackground(drawable);

        // Read back from preferences rather than from the in-memory lists, so the dialog also
        // works when opened from onResume through the activity's showDialog extra, using lists
        // saved on an earlier START.
        savedNumbers = PreferenceHelper.getPhoneList(getContext());
        nameList = PreferenceHelper.getNameList(getContext());
        statuslist = PreferenceHelper.getStatusList(getContext());
        idList = PreferenceHelper.getIDList(getContext());
        emailList = PreferenceHelper.getEmailList(getContext());
        addresslist = PreferenceHelper.getAddressList(getContext());
        citylist = PreferenceHelper.getCityList(getContext());
        datelist = PreferenceHelper.getDateList(getContext());
        carlist = PreferenceHelper.getCarList(getContext());
        repeatlist = PreferenceHelper.getRepeatList(getContext());

        Log.e("n", "savedNumbers : " + savedNumbers);

        // Goes ahead only when at least one number is stored. Every other list is also read at
        // index 0, which relies on savePhoneList having written them all with the same length.
        if (savedNumbers.size() > 0 && savedNumbers != null && !savedNumbers.isEmpty()) {

            tvName.setText(nameList.get(0));
            tvStatus.setText(statuslist.get(0));
            String mobileNumber = savedNumbers.get(0);
            tvMobile.setText(mobileNumber);

            String isoDate = datelist.get(0);
            // The stored prospect date is reformatted with the activity's input and output
            // patterns.
            tvDate.setText(Utils.parseDateAndTime(isoDate, mainActivity.outputDateTime, mainActivity.inputDateTime));

            tvEmail.setText(emailList.get(0));
            tvAddress.setText(addresslist.get(0));
            tvCity.setText(citylist.get(0));
            tvCarName.setText(carlist.get(0));

            // Handle repeat flag
            if (repeatlist.get(0).equals("true")) {
                tvRepeat.setText("Your Call Has Been Repeated!");
                tvRepeat.setVisibility(View.VISIBLE);
            } else {
                tvRepeat.setVisibility(View.GONE);
            }

            // Countdown that auto dials the first number when it reaches zero
            runnable[0] = new Runnable() {

                @Override
                public void run() {
                    // Each tick shows the count and then either dials or decrements and reposts
                    // itself one second later. From 10 the text goes 10, 9, down to 0; the tick
                    // that shows 0 dismisses the dialog and dials, so the call starts about ten
                    // seconds after the first tick. A paused tick does nothing and does not
                    // repost, so the chain stops until resume posts it again.
                    if (!isPaused[0]) {
                        tvtime.setText("Call auto dial in " + String.valueOf(secondsRemaining[0]) + " seconds");

                        // show is called again on every tick; the dialog is already shown before
                        // the first post.
                        dialog.show();

                        if (secondsRemaining[0] == 0) {
                            dialog.dismiss();
                            // Removes any other queued tick of this runnable, so a second dial
                            // cannot follow.
                            handler.removeCallbacks(this);
                            // Dials the number captured when the dialog was built.
                            makePhoneCall(mobileNumber); // Auto call
                            return;
                        }
                        secondsRemaining[0]--;
                        // Reposting from inside run is what keeps the countdown going; removing
                        // this runnable from the handler ends it.
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            // Tapping anywhere on the dialog body toggles pause. Resuming posts the runnable at
            // once, which redraws the current count and carries on from it, so a pause at 6
            // resumes at 6.
            root.setOnClickListener(v -> {
                if (isPaused[0]) {
                    isPaused[0] = false;
                    tvPause.setText("Pause");
                    handler.post(runnable[0]);
                } else {
                    isPaused[0] = true;
                    tvPause.setText("Resume");
                    handler.removeCallbacks(runnable[0]);
                }
            });

            // Handle back key
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // Acts on key release only, so one Back press cancels the countdown and closes the
                // dialog once; other keys get the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    handler.removeCallbacks(runnable[0]);
                    d.dismiss();
                    return true;
                }
                return false;
            });

            // Manual dial, which sets the countdown's paused state so the auto-dial cannot fire on
            // top of this call.
            liCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPaused[0] = true;
                    tvPause.setText("Resume");
                    handler.removeCallbacks(runnable[0]);

                    // Open native dialer and mark that the call was placed from within the app
                    if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // Uses the number currently shown, which is entry 0 of savedNumbers.
                        intent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                        mainActivity.startActivity(intent);

                        // Store the prospect details and the in-app call flag
                        SharedPreferences prefs = mainActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The same keys that makePhoneCall writes, so whatever reads call_prefs
                        // after the call sees the same fields whichever path placed it.
                        editor.putString("name", nameList.get(0));
                        editor.putString("contact_id", idList.get(0));
                        editor.putString("mobile", savedNumbers.get(0));
                        editor.putString("carname", carlist.get(0));
                        editor.putString("email", emailList.get(0));
                        editor.putString("address", addresslist.get(0));
                        editor.putString("city", citylist.get(0));
                        // The home entry marks this screen as the one that started the call.
                        editor.putString("home" , "home");
                        // Explicitly mark the call as initiated inside the app
                        editor.putBoolean("from_my_app", true);
                        editor.apply();
                    }
                }
            });

            // Opens a second dialog for messaging the prospect. The local dialog variable shadows
            // the field, so the field still points at the countdown dialog, which stays open
            // underneath.
            liWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = new Dialog(mainActivity);
                    dialog.setContentView(R.layout.view_send_message);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView tvNumberM = dialog.findViewById(R.id.tvMobileNoM);
                    TextView tvStatusM = dialog.findViewById(R.id.tvStatusM);
                    TextView tvNameM = dialog.findViewById(R.id.tvProspectNameM);
                    EditText edtMessage = dialog.findViewById(R.id.edtMsg);
                    LinearLayout textMg = dialog.findViewById(R.id.rvTextMsg);
                    LinearLayout Whatsapp = dialog.findViewById(R.id.rvWhatsapp);

                    // Header fields copied from the countdown dialog's current texts.
                    tvNumberM.setText("Mobile No : " + tvMobile.getText().toString());
                    tvNameM.setText("Prospect Name : " + tvName.getText().toString());
                    tvStatusM.setText(tvStatus.getText().toString());

                    textMg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank or whitespace-only message sets an error on the field and
                            // sends nothing.
                            String message = edtMessage.getText().toString().trim();

                            if (TextUtils.isEmpty(message)) {
                                edtMessage.setError("Enter Message");
                            } else {
                                // Hands off to a messaging app with the sms URI and the sms_body
                                // extra prefilled; the message is passed untrimmed.
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                smsIntent.setData(Uri.parse("sms:" + tvMobile.getText().toString()));
                                smsIntent.putExtra("sms_body", edtMessage.getText().toString());

                                try {
                                    mainActivity.startActivity(smsIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No installed app can handle the intent.
                                    Toast.makeText(mainActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    Whatsapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = edtMessage.getText().toString().trim();

                            // Same blank-message check as for SMS.
                            if (TextUtils.isEmpty(message)) {
                                edtMessage.setError("Enter Message");
                            } else {
                                String mobileNumber = tvMobile.getText().toString();
                                // Builds a WhatsApp web link with the URI-encoded message as the
                                // text parameter, so spaces and symbols survive in the query.
                                String url = "https://wa.me/" + mobileNumber + "?text=" + Uri.encode(edtMessage.getText().toString());

                                Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                                whatsappIntent.setData(Uri.parse(url));

                                try {
                                    mainActivity.startActivity(whatsappIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(mainActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // The composer can be cancelled, unlike the countdown dialog.
                    dialog.show();
                }
            });

            // Shown before the first tick, so the first run only updates the text.
            dialog.show();
            // The first tick runs right away; later ones are posted one second apart.
            handler.post(runnable[0]);

        } else {
            // Reached when the stored phone list is empty.
            Toast.makeText(mainActivity, "Your prospect list has been finished!", Toast.LENGTH_SHORT).show();
            // Dismisses the new dialog, which was never shown, and resets the guard so a later
            // START can try again.
            dialog.dismiss();
            isDialogShowing = false;
        }
    }

    /**
     * Refreshes the sync label and, when records are queued, sends them in the background. It also
     * opens the countdown dialog when the activity's intent carries showDialog set to true.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh pending call count and sync if needed
        if (mainActivity != null && tvSync != null) {
            // This local count shadows the field; with 4 queued the label reads "Sync Calls (4)"
            // and a background send starts.
            int size = PreferenceHelper.getCallDataList(mainActivity).size();
            if (size > 0) {
                tvSync.setText("Sync Calls (" + size + ")");
                // Silently attempt to sync queued calls
                addCallDisconnectedListCopySilent();
            } else {
                tvSync.setText("Sync Call");
            }
        }

        // Handle extra "showDialog" flag from intent
        if (!isDialogShowing && getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra("showDialog")) {

            // The extra has to be present and true; a false value is left on the intent.
            boolean shouldShow = getActivity().getIntent().getBooleanExtra("showDialog", false);
            if (shouldShow) {
                // The extra is removed before showing, so a later resume with the same intent does
                // not open the dialog again.
                getActivity().getIntent().removeExtra("showDialog");
                showdialog();
            }
        }
    }

    /**
     * Stops the countdown before the view goes away, so no tick can dial or touch views
     * afterwards. It also dismisses a dialog that is still open, so its window is not left
     * attached to the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable[0]);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Auto-dial path, run when the countdown reaches zero. It first records the prospect at index
     * 0 in call_prefs with the from_my_app flag, then starts the call if CALL_PHONE is granted.
     * Otherwise it asks the activity for that permission with request code 1, whose result goes to
     * the activity rather than this fragment's handler, and no call is placed now. In both cases
     * it sets shouldShowDialogOnResume.
     */
    @SuppressLint("SetTextI18n")
    private void makePhoneCall(String phoneNumber) {
        // A null number means there is nothing left to dial.
        if (phoneNumber == null) {
            Toast.makeText(requireContext(), "All numbers dialed.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Store the prospect details and the in-app call flag
        SharedPreferences prefs = mainActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("home" , "home");
        editor.putString("name", nameList.get(0));
        editor.putString("contact_id", idList.get(0));
        editor.putString("mobile", savedNumbers.get(0));
        editor.putString("carname", carlist.get(0));
        editor.putString("email", emailList.get(0));
        editor.putString("address", addresslist.get(0));
        editor.putString("city", citylist.get(0));
        editor.putBoolean("from_my_app", true);
        // apply updates the in-memory preferences at once and writes to disk later, so readers in
        // this process see the values as soon as the call starts.
        editor.apply();

        // Prepare intent with proper tel: URI
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended as given to form the tel URI.
        intent.setData(Uri.parse("tel:" + phoneNumber));

        if (ContextCompat.checkSelfPermission(mainActivity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mainActivity.startActivity(intent);
        } else {
            // Requested through the activity, unlike the fragment-level request in
            // checkPermissionsAndStart.
            ActivityCompat.requestPermissions(mainActivity, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
        }

        shouldShowDialogOnResume = true;

    }

    /**
     * Rebuilds the pie from eight values, each paired with the color resource of the matching
     * status slot. The chart is cleared first, so a repeated dashboard load replaces the slices
     * instead of adding eight more.
     */
    private void setData(float num1, float num2, float num3, float num4,float num5, float num6, float num7, float num8) {

        p1 = new PieModel("", num1, mainActivity.getResources().getColor(R.color.color_pending));
        p2 = new PieModel("", num2, mainActivity.getResources().getColor(R.color.color_busy));
        p3 = new PieModel("", num3, mainActivity.getResources().getColor(R.color.color_soff));
        p4 = new PieModel("", num4, mainActivity.getResources().getColor(R.color.color_interested));
        p5 = new PieModel("", num5, mainActivity.getResources().getColor(R.color.color_notinterested));
        p6 = new PieModel("", num6, mainActivity.getResources().getColor(R.color.color_ringing));
        p7 = new PieModel("", num7, mainActivity.getResources().getColor(R.color.color_followup));
        p8 = new PieModel("", num8, mainActivity.getResources().getColor(R.color.color_confirm_lead));

        pieChart.clearChart();

        pieChart.addPieSlice(p1);
        pieChart.addPieSlice(p2);
        pieChart.addPieSlice(p3);
        pieChart.addPieSlice(p4);
        pieChart.addPieSlice(p5);
        pieChart.addPieSlice(p6);
        pieChart.addPieSlice(p7);
        pieChart.addPieSlice(p8);

        // The animation starts after all eight slices are added, so they draw together.
        pieChart.startAnimation();
        pieChart.setInnerPadding(50);

        }


    /**
     * Picks the first campaign returned for the user and saves its id, name and contact count in
     * PreferenceHelper, so the next onCreateView takes the saved-campaign branch. It then sets the
     * label and loads the dashboard for that campaign. An HTTP error is ignored and a network
     * failure is only logged.
     */
    private void getCampaignList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignListResponse> call = apiService.campaignList("campaign_list", preferenceHelper.getUserId());

        call.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {
                if (response.isSuccessful()) {
                    CampaignListResponse getCampaignListResponse = response.body();
                    if (getCampaignListResponse.getSuccess() == 1) {
                        // A success response is expected to hold at least one campaign; the first
                        // one is taken.
                        preferenceHelper.putCampaignId(response.body().getData().get(0).getCampaignId());
                        preferenceHelper.putCampaignName(response.body().getData().get(0).getCampaignName());
                        preferenceHelper.putCampaignCount(response.body().getData().get(0).getContactCount());
                        tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() +")");
                        // The dashboard loads only after the campaign is stored, since it reads
                        // the campaign id from preferences.
                        getDashboardList();
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + getCampaignListResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });

    }

    /**
     * Loads the per-status names, counts and percentages for the saved user and campaign. It fills
     * eight name/count pairs and eight legend texts, installs tap-to-toast listeners and draws the
     * pie. The progress dialog opened first is cancelled on every outcome: before the success
     * check on an HTTP success, on an HTTP error, and on failure.
     */
    private void getDashboardList() {
        mainActivity.openProgressDialog();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // User and campaign ids come from PreferenceHelper as they stand when the request starts.
        Call<GetDashboardResponse> call = apiService.getDashboardDetail(mainActivity.getString(R.string.dashboard_data),preferenceHelper.getUserId(),preferenceHelper.getCampaignId());

        call.enqueue(new Callback<GetDashboardResponse>() {
            @Override
            public void onResponse(Call<GetDashboardResponse> call, Response<GetDashboardResponse> response) {

                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetDashboardResponse Dashboardresponse = response.body();
                    if (Dashboardresponse.getSuccess() == 1) {
                        tvStatus1.setText(response.body().getStatus1());
                        tvStatus2.setText(response.body().getStatus2());
                        tvStatus3.setText(response.body().getStatus3());
                        tvStatus4.setText(response.body().getStatus4());
                        tvStatus5.setText(response.body().getStatus5());
                        tvStatus6.setText(response.body().getStatus6());
                        tvStatus7.setText(response.body().getStatus7());
                        tvStatus8.setText(response.body().getStatus8());

                        tvTotal1.setText(response.body().getTotal1());
                        tvTotal2.setText(response.body().getTotal2());
                        tvTotal3.setText(response.body().getTotal3());
                        tvTotal4.setText(response.body().getTotal4());
                        tvTotal5.setText(response.body().getTotal5());
                        tvTotal6.setText(response.body().getTotal6());
                        tvTotal7.setText(response.body().getTotal7());
                        tvTotal8.setText(response.body().getTotal8());


                        // The legend text is name, count and percentage; with status2 "Busy",
                        // total2 "12" and percentage2 "30" it reads "Busy: 12 (30%)".
                        tvPending.setText(response.body().getStatus1()+": "+response.body().getTotal1()+" ("+response.body().getPercentage1()+"%)" );
                        tvBusy.setText(response.body().getStatus2()+": "+response.body().getTotal2()+" ("+response.body().getPercentage2()+"%)" );
                        tvSoff.setText(response.body().getStatus3()+": "+response.body().getTotal3()+" ("+response.body().getPercentage3()+"%)" );
                        tvInterested.setText(response.body().getStatus4()+": "+response.body().getTotal4()+" ("+response.body().getPercentage4()+"%)" );
                        tvNotInt.setText(response.body().getStatus5()+": "+response.body().getTotal5()+" ("+response.body().getPercentage5()+"%)" );
                        tvRinging.setText(response.body().getStatus6()+": "+response.body().getTotal6()+" ("+response.body().getPercentage6()+"%)" );
                        tvFollowup.setText(response.body().getStatus7()+": "+response.body().getTotal7()+" ("+response.body().getPercentage7()+"%)" );
                        tvConfirmLead.setText(response.body().getStatus8()+": "+response.body().getTotal8()+" ("+response.body().getPercentage8()+"%)" );


                        // One listener serves all eight legend views, matched by identity. It
                        // reads from this response, and each successful load installs a new one,
                        // so a tap reports the most recent load; with the example above, tapping
                        // the Busy legend shows "Busy: 12 leads (30%)".
                        View.OnClickListener tvClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view == tvPending) {
                                    String message = response.body().getStatus1() + ": " + response.body().getTotal1() + " leads (" + response.body().getPercentage1() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvBusy) {
                                    String message = response.body().getStatus2() + ": " + response.body().getTotal2() + " leads (" + response.body().getPercentage2() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvSoff) {
                                    String message = response.body().getStatus3() + ": " + response.body().getTotal3() + " leads (" + response.body().getPercentage3() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvInterested) {
                                    String message = response.body().getStatus4() + ": " + response.body().getTotal4() + " leads (" + response.body().getPercentage4() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvNotInt) {
                                    String message = response.body().getStatus5() + ": " + response.body().getTotal5() + " leads (" + response.body().getPercentage5() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvRinging) {
                                    String message = response.body().getStatus6() + ": " + response.body().getTotal6() + " leads (" + response.body().getPercentage6() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                else if (view == tvFollowup) {
                                    String message = response.body().getStatus7() + ": " + response.body().getTotal7() + " leads (" + response.body().getPercentage7() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (view == tvConfirmLead) {
                                    String message = response.body().getStatus8() + ": " + response.body().getTotal8() + " leads (" + response.body().getPercentage8() + "%)";
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

// Set click listeners
                        tvPending.setOnClickListener(tvClickListener);
                        tvBusy.setOnClickListener(tvClickListener);
                        tvSoff.setOnClickListener(tvClickListener);
                        tvInterested.setOnClickListener(tvClickListener);
                        tvNotInt.setOnClickListener(tvClickListener);
                        tvRinging.setOnClickListener(tvClickListener);
                        tvFollowup.setOnClickListener(tvClickListener);
                        tvConfirmLead.setOnClickListener(tvClickListener);

                    // Only the first percentage is null-checked; when it is present, all eight are
                    // parsed as floats and drawn.
                    if (response.body().getPercentage1()!=null) {
                                        f1 = Float.parseFloat(response.body().getPercentage1());
                                        f2 = Float.parseFloat(response.body().getPercentage2());
                                        f3 = Float.parseFloat(response.body().getPercentage3());
                                        f4 = Float.parseFloat(response.body().getPercentage4());
                                        f5 = Float.parseFloat(response.body().getPercentage5());
                                        f6 = Float.parseFloat(response.body().getPercentage6());
                                        f7 = Float.parseFloat(response.body().getPercentage7());
                                        f8 = Float.parseFloat(response.body().getPercentage8());
                                        setData(f1,f2,f3,f4,f5,f6,f7,f8);
                                    }
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + Dashboardresponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    // HTTP errors show the wrong_credentials string.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetDashboardResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Fetches today's totals for the user and shows dialed, answered, interested and confirmed
     * calls and call duration from the first data row. It then updates the daily target bar from
     * the dialed count. It runs on every onCreateView and does not depend on the campaign.
     */
    private void getTodayPerformance() {
        mainActivity.openProgressDialog();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetTodayResponse> call = apiService.getTodayPerformance(mainActivity.getString(R.string.today_performance),preferenceHelper.getUserId());

        call.enqueue(new Callback<GetTodayResponse>() {
            @Override
            public void onResponse(Call<GetTodayResponse> call, Response<GetTodayResponse> response) {

                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetTodayResponse todayResponse = response.body();
                    if (todayResponse.getSuccess() == 1) {
                        tvDailedToday.setText("Dial Call : "+response.body().getData().get(0).getTodayDialed());
                        tvAnsToday.setText("Ans Call : "+response.body().getData().get(0).getTodayAnswered());
                        tvInterestedToday.setText("Interested : "+response.body().getData().get(0).getTodayInterested());
                        tvConfirmLeadToday.setText("Confirm Lead : "+response.body().getData().get(0).getTodayConfirmed());
                        tvCallDuration.setText("Call Duration : "+response.body().getData().get(0).getTotalCallDuration());

                        // Update daily target progress with dialed calls value
                        int dialedCalls = 0;
                        // A missing or non-numeric dialed value leaves the count at 0, so the bar
                        // shows 0 rather than failing; " 37 " is trimmed and parsed to 37.
                        try {
                            dialedCalls = Integer.parseInt(response.body().getData().get(0).getTodayDialed().trim());
                        } catch (Exception ignored) {}
                        updateDailyTargetDisplay(dialedCalls);
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + todayResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    try {
                        // getResources needs the fragment to be attached; the try keeps a detached
                        // fragment from throwing here.
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }



            @Override
            public void onFailure(Call<GetTodayResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * START's loader. It fetches the campaign's prospects, filters out and merges duplicates,
     * rebuilds the ten parallel lists and pushes the numbers to the ViewModel. It saves every list
     * through savePhoneList and warns when the first prospect is a repeat. It then goes through
     * the permission check to the countdown dialog.
     */
    private void getCampaignDetailsList() {
        mainActivity.openProgressDialog();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCampaignDetailsResponse> call = apiService.campaignDetailHund(getString(R.string.campaign_detail_hundred),preferenceHelper.getUserId(),preferenceHelper.getCampaignId());

        call.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {

                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaigndetailresponse = response.body();
                    if (campaigndetailresponse.getSuccess() == 1) {
                        // Drops items with no mobile or no status and those with status "5", then
                        // keeps the first item for each mobile-plus-status pair, in server order.
                        // For example (A,1),(B,2),(A,1),(A,3),(C,5) becomes (A,1),(B,2),(A,3): the
                        // repeated A with status 1 is dropped, while A with status 3 stays as a
                        // separate entry.
                        List<com.app.suvidhaaapp.models.campaigndetail.DataItem> filteredList = response.body().getData().stream()
                                .filter(item -> item.getPMobileNo() != null &&
                                        item.getCallStatus() != null &&
                                        !item.getCallStatus().equals("5")) // exclude status 5
                                .collect(Collectors.toMap(
                                        item -> item.getPMobileNo() + "|" + item.getCallStatus(), // key: mobile + status
                                        Function.identity(), // value: the actual item
                                        (existing, replacement) -> existing, // keep first if duplicate
                                        LinkedHashMap::new // keep insertion order
                                ))
                                .values()
                                .stream()
                                .collect(Collectors.toList());
                        // A later START replaces the lists of the one before
                        phoneList.clear();
                        NameList.clear();
                        StatusList.clear();
                        IdList.clear();
                        EmailList.clear();
                        AddressList.clear();
                        CityList.clear();
                        DateList.clear();
                        CarList.clear();
                        RepeatList.clear();
                        // phoneList is filled first, so the ViewModel gets the numbers before the
                        // other lists are built.
                        for (com.app.suvidhaaapp.models.campaigndetail.DataItem number : filteredList) {
                            phoneList.add(number.getPMobileNo());
                        }

                        // Update the shared ViewModel
                        callViewModel.setPhoneNumbers(phoneList);

                        for (com.app.suvidhaaapp.models.campaigndetail.DataItem numbers : filteredList) {
                            NameList.add(numbers.getProspectName());
                            StatusList.add(numbers.getCallStatusName());
                            IdList.add(numbers.getContactId());
                            EmailList.add(numbers.getEmail());
                            AddressList.add(numbers.getAddress());
                            CityList.add(numbers.getCity());
                            DateList.add(numbers.getProspectDate());
                            // CarList holds each item's secondary mobile number, which the dialog
                            // shows in tvCarName.
                            CarList.add(numbers.getSMobileNo());
                            RepeatList.add(numbers.getShowAlert());
                        }

                        // This save is what showdialog reads back, so the dialog shows the first
                        // item of this filtered order.
                        preferenceHelper.savePhoneList(mainActivity, phoneList, NameList,StatusList,IdList,EmailList,AddressList,CityList,DateList,CarList,RepeatList);

                        // Only the first prospect's alert flag is checked, and only the string
                        // "true" triggers the toast; the isEmpty check keeps get(0) off an empty
                        // list.
                        if (!filteredList.isEmpty() && filteredList.get(0).getShowAlert().equals("true")){
                            Toast.makeText(mainActivity, "Your Call Has Been Repeated!", Toast.LENGTH_SHORT).show();
                        }

                        // Check permissions only when starting calls
                        checkPermissionsAndStart();

                    } else {
                        // A non-success flag shows the server message, and no dialog opens.
                        try {
                            Toast.makeText(mainActivity, "" + campaigndetailresponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Reads the notification total for the user, stores it as a string badge count in
     * PreferenceHelper and redraws the toolbar badge. The badge shown earlier in onCreateView uses
     * the previously stored count until this response arrives.
     */
    private void getNotificationList() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> call = apiService.getNotification(getString(R.string.notification), preferenceHelper.getUserId());

        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    // Store the new badge count in preferences
                    preferenceHelper.putNotificationBadge(String.valueOf(response.body().getTotal()));
                    // Update the toolbar badge to current count
                    mainActivity.updateNotificationBadge();
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Shows dialed calls against the stored daily target. It falls back to 100 when there is no
     * helper or the stored value is zero or negative, which also keeps the division below from
     * dividing by zero. The percentage uses integer division and is capped at 100: 45 dialed of 60
     * gives 4500 / 60 = 75%, 1 of 3 gives 33%, and 130 of 100 shows 100% with the bar full.
     */
    private void updateDailyTargetDisplay(int dialedCount) {
        int target = 100; // default daily target
        if (preferenceHelper != null) {
            target = preferenceHelper.getDailyCallTarget();
        }
        if (target <= 0) {
            target = 100;
        }

        // Only the percentage is capped; the raw count still shows, so 130 of 100 reads "130 / 100
        // Calls (100%)".
        int progressPercent = Math.min(100, (dialedCount * 100) / target);

        if (tvDailyTargetProgress != null) {
            tvDailyTargetProgress.setText(dialedCount + " / " + target + " Calls (" + progressPercent + "%)");
        }
        if (pbDailyTarget != null) {
            // The bar's maximum is the target itself, so its progress is the raw count clamped to
            // the target rather than a percentage.
            pbDailyTarget.setMax(target);
            pbDailyTarget.setProgress(Math.min(dialedCount, target));
        }
    }

}
