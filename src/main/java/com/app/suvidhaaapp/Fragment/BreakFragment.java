/*
 * Lets the user stamp one break-in time and one break-out time per day, and keeps those buttons
 * disabled for the rest of that day. Each tap writes the time and today's date to the private
 * "MyPrefs" file and also passes the time to PreferenceHelper. On each view creation,
 * checkAndRestoreButtonStates compares the stored date with today: on a match it shows the saved
 * times again, otherwise it clears them. intView must run first because the listeners and the
 * restore use the views and prefs it sets.
 */
package com.app.suvidhaaapp.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BreakFragment extends Fragment {
    RelativeLayout rvBreakIn, rvBreakOut;
    private SharedPreferences prefs;
    TextView tvBreakIn, tvBreakOut;
    PreferenceHelper preferenceHelper;
    MainActivity mainActivity;
    Calendar calendar;
    int am_pm, hour, minute;
    String amPmText, savedDate, currentDate, dateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_break, container, false);
        // Order matters: clickListener and checkAndRestoreButtonStates use fields assigned here.
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Break Time");

        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        checkAndRestoreButtonStates();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        rvBreakIn = view.findViewById(R.id.rvBreakIn);
        rvBreakOut = view.findViewById(R.id.rvBreakOut);
        tvBreakIn = view.findViewById(R.id.tcBreakIn);
        tvBreakOut = view.findViewById(R.id.tvBreakOut);
        prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private void clickListener() {
        // A tap stamps the current time and disables the button, so each button records at most
        // one time until the date changes.
        rvBreakIn.setOnClickListener(view -> {
            String currentTime = getCurrentTime();
            tvBreakIn.setText(currentTime);
            rvBreakIn.setEnabled(false);
            rvBreakIn.setAlpha(0.5f);
            saveButtonState("breakin", currentTime);
            preferenceHelper.putBreakIn(currentTime);
        });

        rvBreakOut.setOnClickListener(view -> {
            String currentTime = getCurrentTime();
            tvBreakOut.setText(currentTime);
            rvBreakOut.setEnabled(false);
            rvBreakOut.setAlpha(0.5f);
            saveButtonState("breakout", currentTime);
            preferenceHelper.putBreakOut(currentTime);
        });
    }

    private String getCurrentTime() {
        // "hh:mm aa" gives a 12-hour time with an AM/PM marker, for example "01:05 PM" in an
        // English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        return sdf.format(new Date());
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Both buttons share the single "date" key, so each save also refreshes the date for the other
     * stored time.
     */
    private void saveButtonState(String key, String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, time);
        editor.putString("date", getCurrentDate());
        editor.apply();
    }

    private void checkAndRestoreButtonStates() {
        String today = getCurrentDate();
        String lastDate = prefs.getString("date", "");
        // Dates are yyyy-MM-dd strings compared exactly. With no stored date the default "" never
        // matches, so a first run takes the reset branch.
        if (lastDate.equals(today)) {
            String breakInTime = prefs.getString("breakin", null);
            if (breakInTime != null) {
                tvBreakIn.setText(breakInTime);
                rvBreakIn.setEnabled(false);
                rvBreakIn.setAlpha(0.5f);
            }
            String breakOutTime = prefs.getString("breakout", null);
            if (breakOutTime != null) {
                tvBreakOut.setText(breakOutTime);
                rvBreakOut.setEnabled(false);
                rvBreakOut.setAlpha(0.5f);
            }
        } else {
            tvBreakIn.setText("Break In");
            rvBreakIn.setEnabled(true);
            tvBreakOut.setText("Break Out");
            rvBreakOut.setEnabled(true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("breakin");
            editor.remove("breakout");
            editor.remove("date");
            editor.apply();
        }
    }
}
