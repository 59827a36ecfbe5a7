/*
 * Shows a per-user call-duration report for a date range picked with two tappable date labels. On
 * view creation both labels get today's date as dd-MM-yyyy, then the report is requested with the
 * user id and the two label texts, and the returned rows go to the list adapter. Picking a new
 * date in either label rewrites that label and repeats the request, so the labels are the only
 * state the query reads.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.CallDurationAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDuration.GetCallDurationResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallDurationFragment extends Fragment {
    PreferenceHelper preferenceHelper;
    TextView tvFDate, tvTDate;
    RecyclerView recyclerView;
    CallDurationAdapter callDurationAdapter;
    MainActivity mainActivity;

    /**
     * Pattern for the date picker; it yields the same dd-MM-yyyy shape as the String.format
     * default below, since the server receives whatever text the labels hold.
     */
    public String inputDate = "dd-MM-yyyy";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_duration, container, false);

        // Views are looked up before listeners are attached because the listeners use tvFDate and
        // tvTDate; mainActivity is assigned later, which works because the listeners read it only
        // when tapped.
        intView(view);
        clickListener();
        // The cast requires the host activity to be MainActivity, otherwise a ClassCastException
        // is thrown here.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Call Duration");
        callDurationAdapter = new CallDurationAdapter(mainActivity);
        recyclerView.setAdapter(callDurationAdapter);
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Note: Calendar.MONTH is zero-based, so add 1
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Zero-padded day-month-year, e.g. day 7 and month 3 give "07-03-" followed by the
        // four-digit year.
        String dateString = String.format("%02d-%02d-%04d", day, month, year);

        tvFDate.setText(dateString);
        tvTDate.setText(dateString);

        // Runs last because it reads the text of both date labels set just above.
        getCallDuration();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvFDate = view.findViewById(R.id.tvFDate);
        tvTDate = view.findViewById(R.id.tvTDate);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void clickListener() {
        tvFDate.setOnClickListener(view -> showDatePicker(tvFDate));
        tvTDate.setOnClickListener(view -> showDatePicker(tvTDate));
    }

    /**
     * The progress dialog opened here is closed on every response path and on failure. Success
     * code 1 replaces the adapter rows, any other code shows the server message, a non-2xx reply
     * shows a generic error string, and a network failure is only logged.
     */
    private void getCallDuration() {
        mainActivity.openProgressDialog();
        Call<GetCallDurationResponse> call = ApiClient.getClient().create(ApiInterface.class).
                callDuration(getString(R.string.call_duration), preferenceHelper.getUserId(),
                        tvFDate.getText().toString(), tvTDate.getText().toString());
        call.enqueue(new Callback<GetCallDurationResponse>() {
            @Override
            public void onResponse(Call<GetCallDurationResponse> call, Response<GetCallDurationResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    if (response.body().getSuccess() == 1) {
                        callDurationAdapter.setCampaignDetailAdapter(response.body().getData());
                    } else {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDurationResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Opens on today's date whatever the label currently shows; Calendar's zero-based month is
     * what DatePickerDialog expects.
     */
    private void showDatePicker(TextView tvDate) {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog datepick = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(inputDate, Locale.US);
                tvDate.setText(sdf.format(myCalendar.getTime()));
                // Each pick reloads at once with the updated range.
                getCallDuration();

            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datepick.show();
    }
}
