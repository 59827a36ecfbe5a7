/*
 * Shared base for screens: onCreate loads the PreferenceHelper singleton for subclasses, and one
 * progress dialog is built on first use, then shown and hidden around network calls and dismissed
 * in onDestroy. A helper builds string adapters for spinners. Subclasses must supply view lookup,
 * listener wiring and input validation, and they call these themselves after setting their layout.
 */
package com.app.suvidhaaapp.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.app.suvidhaaapp.Other.PreferenceHelper;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    public PreferenceHelper preferenceHelper;
    /**
     * The output pattern is 24-hour with seconds; the input pattern is day-first 12-hour with an
     * AM/PM marker.
     */
    public String outputDateTime = "yyyy-MM-dd HH:mm:ss";
    public String inputDateTime = "dd-MM-yyyy hh:mm aa";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance(this);
    }

    public void openProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        // The isShowing check means repeated calls from overlapping requests leave one dialog up
        // instead of showing it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        super.onDestroy();
    }

    public ArrayAdapter<String> getSpinnerAdapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public abstract void findViewById();

    public abstract void setListeners();

    protected abstract boolean isValidate();
}
