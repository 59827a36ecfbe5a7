/*
 * Shows the signed-in caller's follow-ups in a list. The user can pick a date and time to ask the
 * server for a filtered set. Whatever list is loaded can also be narrowed by the search query that
 * MainActivity passes in. onCreateView wires the views, attaches an empty adapter, pre-fills the
 * date and time labels with the current moment, and then loads the unfiltered list. Both network
 * loads put the result in the adapter and keep it in displayedList, which onSearchQueryChanged
 * filters locally without another request. The two labels are the filter's only input: applyFilter
 * sends their text exactly as displayed.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.FollowupListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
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

public class FollowupListFragment extends Fragment implements MainActivity.SearchableFragment {
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    TextView tvFDate, tvFTime, tvApplyFilter;
    MainActivity mainActivity;
    FollowupListAdapter followupListAdapter;
    /**
     * Last list the server returned, null until a load succeeds. Search always filters this list,
     * not what the adapter shows, so each new query starts from the full server list rather than
     * from the previous query's result.
     */
    private List<DataItem> displayedList;
    /**
     * Pattern for the date label, used both for the initial value and for a picked date. It is
     * two-digit day, two-digit month and four-digit year joined by hyphens, and that text is what
     * applyFilter sends.
     */
    public String inputDate = "dd-MM-yyyy";
    /**
     * 24-hour pattern with seconds. Because the time picker zeroes the seconds, a picked 9:05 PM
     * shows as "21:05:00".
     */
    public String inputTime = "HH:mm:ss";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followup_list, container, false);

        intView(view);
        clickListener();
        // The host is cast to MainActivity because its toolbar, progress dialog and badge are used
        // below. Hosting this fragment in any other activity throws ClassCastException at this
        // cast.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Follow Ups");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        followupListAdapter = new FollowupListAdapter(mainActivity);
        recyclerView.setAdapter(followupListAdapter);

        // Both labels start at the current moment, so tapping apply without using the pickers
        // sends today's date and the time the screen opened.
        Calendar cal = Calendar.getInstance();
        tvFDate.setText(new SimpleDateFormat(inputDate, Locale.US).format(cal.getTime()));
        tvFTime.setText(new SimpleDateFormat(inputTime, Locale.US).format(cal.getTime()));

        getFollowupList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvFDate = view.findViewById(R.id.tvFDate);
        tvFTime = view.findViewById(R.id.tvFTime);
        tvApplyFilter = view.findViewById(R.id.tvApplyFilter);
    }

    private void clickListener() {
        tvFDate.setOnClickListener(view -> showDatePicker());
        tvFTime.setOnClickListener(view -> showTimePicker());
        tvApplyFilter.setOnClickListener(view -> applyFilter());
    }

    /**
     * Fetches the full follow-up list for the stored user id; both callbacks close the progress
     * dialog opened here. With success flag 1, the adapter and displayedList get the same list.
     * Any other flag only toasts the server's message and keeps the previous list. A non-2xx
     * status toasts the wrong_credentials text, and a transport failure is only logged.
     */
    private void getFollowupList() {
        mainActivity.openProgressDialog();
        Call<GetFollouplistResponse> call = ApiClient.getClient().create(ApiInterface.class).
                followupList(getString(R.string.telecaller_followup_list), preferenceHelper.getUserId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        followupListAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Sends the two label texts and the user id to the filter endpoint. A success flag of 1
     * replaces the list. Any other flag empties both the adapter and displayedList, so a filter
     * with no matches shows an empty list and search finds nothing until the next successful load.
     * Unlike getFollowupList, a transport failure here also shows a toast.
     */
    private void applyFilter() {
        mainActivity.openProgressDialog();
        Call<GetFollouplistResponse> call = ApiClient.getClient().create(ApiInterface.class).
                followupFilter(getString(R.string.followup_filter), tvFDate.getText().toString(),
                        tvFTime.getText().toString(), preferenceHelper.getUserId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        followupListAdapter.setCampaignDetailAdapter(response.body().getData());
                        displayedList = response.body().getData();
                    } else {
                        followupListAdapter.setCampaignDetailAdapter(new ArrayList<>());
                        displayedList = new ArrayList<>();
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a date picker preset to today and writes the confirmed date into tvFDate using
     * inputDate. A new Calendar is made for each dialog, so the picker starts from today, not from
     * the date already in the label.
     */
    private void showDatePicker() {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog datepick = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(inputDate, Locale.US);
                tvFDate.setText(sdf.format(myCalendar.getTime()));
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datepick.show();
    }

    private void showTimePicker() {
        final Calendar myCalendar = Calendar.getInstance();

        // The final true argument gives a 24-hour picker, which matches the HH in inputTime. The
        // picker is preset to the current hour and minute.
        TimePickerDialog timePick = new TimePickerDialog(mainActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed so the label reads HH:mm:00 instead of keeping the seconds
                // from when the dialog opened.
                myCalendar.set(Calendar.SECOND, 0);
                SimpleDateFormat sdf = new SimpleDateFormat(inputTime, Locale.US);
                tvFTime.setText(sdf.format(myCalendar.getTime()));
            }
        }, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true);
        timePick.show();
    }

    /**
     * Keeps the items whose mobile number, prospect name or call-status name passes Utils.matches
     * against the lower-cased query, then shows only those. Before any successful load there is
     * nothing to filter, so the call returns at once.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (displayedList == null) return;
        String q = query.toLowerCase();
        List<DataItem> filteredList = new ArrayList<>();
        for (DataItem item : displayedList) {
            if (Utils.matches(item.getPMobileNo(), q) || Utils.matches(item.getProspectName(), q) || Utils.matches(item.getCallStatusName(), q)) {
                filteredList.add(item);
            }
        }
        followupListAdapter.setCampaignDetailAdapter(filteredList);
    }
}
