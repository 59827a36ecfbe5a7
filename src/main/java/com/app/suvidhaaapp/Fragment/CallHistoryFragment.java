/*
 * Lists the user's call history for the campaign stored in preferences, with a filter dialog and a
 * text search. On creation it shows the saved campaign label and loads the full history. The
 * filter dialog loads call statuses into a spinner, lets the user pick a date and a status, and on
 * Apply requests a filtered history that replaces the list. Both loads store their rows in
 * displayedList, which onSearchQueryChanged narrows in memory without changing it. The status
 * names and their parallel value list come from one response and stay index-aligned with the
 * spinner.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.CallHistoryAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.DataItem;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallHistoryFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvCDate, tvCampaign;
    /**
     * Replaced each time the filter dialog opens; applyFilter's callbacks dismiss whichever dialog
     * this holds when they run.
     */
    public Dialog dialog;
    ImageView ivMenu, ivFilter;
    CallHistoryAdapter callHistoryAdapter;
    public String inputDate = "dd-MM-yyyy";
    /**
     * When set, names a status the spinner should be moved to; isStatus records that the move has
     * been made so it happens at most once.
     */
    private com.app.suvidhaaapp.models.statusList.DataItem statusData;
    private boolean isStatus;
    MainActivity mainActivity;
    Spinner spCallStatus;
    /**
     * Spinner labels; statusPositionList holds the value sent to the server for the same index, so
     * both are replaced together from one response.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    CampaignList campaignList;
    /**
     * Rows from the last successful load or filter; searches read it and never write it, so
     * clearing the query restores the whole loaded set.
     */
    private List<DataItem> displayedList;
    private int selectedYear, selectedMonth, selectedDay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_callhistory, container, false);

        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        campaignList = new CampaignList(getContext(), new CallHistoryFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        mainActivity.toolbar.setTitle("Call History");
        callHistoryAdapter = new CallHistoryAdapter(mainActivity);
        recyclerView.setAdapter(callHistoryAdapter);

        // The label is only filled when a campaign id is stored, as name then count in
        // parentheses, e.g. "Alpha (12)".
        if(preferenceHelper.getCampaignId()!=null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        getHistoryList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        ivMenu = view.findViewById(R.id.ivmenu);
        ivFilter = view.findViewById(R.id.ivFilter);
    }

    private void clickListener() {
        ivMenu.setOnClickListener(view -> {
            campaignList.showDialog();
        });

        tvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });

        ivFilter.setOnClickListener(view -> {
            showFilterDialog();
        });
    }

    /**
     * Called each time the filter dialog is built, because the spinner it fills belongs to that
     * dialog; the adapter and both lists are set only on success code 1, so until then the spinner
     * has no items.
     */
    private void getStatusList() {
        mainActivity.openProgressDialog();
        Call<GetStatusResponse> call = ApiClient.getClient().create(ApiInterface.class).
                statusList("status_list");
        call.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetStatusResponse getStatusResponse = response.body();
                    if (getStatusResponse.getSuccess() == 1) {
                        spCallStatus.setAdapter(mainActivity.getSpinnerAdapter(response.body().getStatusList()));
                        statusList = response.body().getStatusList();
                        statusPositionList = response.body().getStatusPositionList();
                    } else {
                        Toast.makeText(mainActivity, getStatusResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    private void showFilterDialog() {
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.view_filter_callhistory);
        // Set after setContentView so the dialog spans the screen width while keeping its content
        // height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        RelativeLayout rvApply = dialog.findViewById(R.id.rvApply);

        // These fields point into the newest dialog; showDatePicker and applyFilter read them from
        // here.
        tvCDate = dialog.findViewById(R.id.tvCDateTime);
        spCallStatus = dialog.findViewById(R.id.spCallStatus);
        // The request is asynchronous, so the spinner may still be empty when the dialog appears;
        // applyFilter checks for that.
        getStatusList();

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Note: Calendar.MONTH is zero-based, so add 1
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Format the date as DD-MM-YYYY using String.format
        String dateString = String.format("%02d-%02d-%04d", day, month, year);
        tvCDate.setText(dateString);
        // Picking a date here only changes the label; no request is sent until Apply is pressed.
        tvCDate.setOnClickListener(view -> {
            showDatePicker();
        });

        spCallStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Fires on each selection, including the automatic one after the adapter is set.
                // If a target status is known and a different item is selected, the loop moves the
                // spinner to the index whose label equals the target's name, and isStatus then
                // blocks further corrections so later user choices are left alone.
                if (statusData != null) {
                    if (!spCallStatus.getSelectedItem().toString().equals(statusData.getName())) {
                        if (!isStatus) {
                            // The loop does not stop at the first hit, so with duplicate names the
                            // last matching index is selected.
                            for (int i = 0; i < statusList.size(); i++) {
                                if (statusList.get(i).equals(statusData.getName())) {
                                    spCallStatus.setSelection(i);
                                    isStatus = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        rvApply.setOnClickListener(view -> {
            applyFilter();
        });
        dialog.show();
    }

    private void applyFilter() {
        // getSelectedItemPosition returns -1 when the spinner has no items or nothing selected.
        if (spCallStatus.getSelectedItemPosition() < 0) {
            // the status list did not load
            Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            return;
        }
        mainActivity.openProgressDialog();
        // Sends the chosen date text, user id, stored campaign id and the value at the spinner's
        // index in statusPositionList, e.g. selecting the second label sends
        // statusPositionList.get(1).
        Call<GetCallHistoryResponse> call = ApiClient.getClient().create(ApiInterface.class).callHistoryFilter(getString(R.string.call_history_filter),
                tvCDate.getText().toString(), preferenceHelper.getUserId(), preferenceHelper.getCampaignId(), statusPositionList.get(spCallStatus.getSelectedItemPosition()));
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // The progress dialog closes before the branch, and the filter dialog is dismissed
                // on success, on error and on failure alike, so the user always returns to the
                // list.
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful() && response.body().getSuccess() == 1) {
                    callHistoryAdapter.setCampaignDetailAdapter(response.body().getData());
                    // Later searches run over these filtered rows rather than the earlier full
                    // history.
                    displayedList = response.body().getData();
                    dialog.dismiss();
                } else {
                    Toast.makeText(mainActivity, response.isSuccessful() ? response.body().getMsg() : mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }


    /**
     * Loads the unfiltered history for the stored campaign and user. Success code 1 replaces the
     * rows and the search source, other codes show the server message, a non-2xx reply shows the
     * generic error string, and a network failure only logs and closes the progress dialog.
     */
    private void getHistoryList() {
        mainActivity.openProgressDialog();
        Call<GetCallHistoryResponse> call = ApiClient.getClient().create(ApiInterface.class).
                callHistory(getString(R.string.call_history), preferenceHelper.getCampaignId(), preferenceHelper.getUserId());
        call.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    if (callHistoryResponse.getSuccess() == 1) {
                        callHistoryAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        Toast.makeText(mainActivity, callHistoryResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Ignored until a load has stored rows.
        if (displayedList == null) return;
        // Checks run in order and the first hit adds the item, so none appears twice. The query is
        // used as given: the mobile number is compared lowercased, the prospect name lowercased,
        // uppercased and raw, and the status lowercased, uppercased and by exact equality. For
        // example "ab" matches prospect "Abc" through its lowercase copy, "AB" through its
        // uppercase copy, and an empty query matches every item.
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (item.getP_mobile_no().toLowerCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getProspectName().toLowerCase().contains(query) || item.getProspectName().toUpperCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getProspectName().contains(query)) {
                filteredList.add(item);
            } else if (item.getCallStatusName().toLowerCase().contains(query) || item.getCallStatusName().toUpperCase().contains(query)) {
                filteredList.add(item);
            } else if (item.getCallStatusName().equals(query)) {
                filteredList.add(item);
            }
        }
        // Only the adapter gets the filtered rows; displayedList stays whole, so each keystroke
        // filters from the full set.
        callHistoryAdapter.setCampaignDetailAdapter(filteredList);
    }


    /**
     * Starts at today, not at the date in tvCDate, and writes the pick in inputDate's dd-MM-yyyy
     * form so the filter request gets the same shape as the default text.
     */
    private void showDatePicker() {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog datepick = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(inputDate, Locale.US);
                tvCDate.setText(sdf.format(myCalendar.getTime()));
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datepick.show();
    }
}
