package com.app.suvidhaaapp;

import static org.junit.Assert.assertNotEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.stub.AppHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Small helpers shared by the list screens' tests. */
abstract class ListTestSupport extends TestSupport {

    /** Picks a bottom-nav item as the user would and returns the screen it opens. */
    static Fragment bottomNav(MainActivity main, int itemId) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(itemId);
        // Waits for the screen's requests to be answered before it is returned.
        AppHost.settle();
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Clicks a view and waits for the replies. */
    static void click(View view) throws Exception {
        view.performClick();
        AppHost.settle();
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    /** Rows in a screen's list (R.id.recyclerView). */
    static int rows(Fragment screen) {
        // Counts every item in the adapter, laid out or not.
        return list(screen.requireView(), R.id.recyclerView).getAdapter().getItemCount();
    }

    /** The view of a laid-out row of a screen's list. */
    static View row(Fragment screen, int position) {
        // Null for a row not laid out yet; scroll to it and settle first.
        return list(screen.requireView(), R.id.recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Two rows show different statuses, and their badges keep different colours. */
    static void assertOwnBadgeColours(View a, View b, int badgeId) {
        TextView first = a.findViewById(badgeId), second = b.findViewById(badgeId);
        assertNotEquals(first.getText().toString(), second.getText().toString());
        // Badge backgrounds must be GradientDrawables, or the casts fail.
        assertNotEquals(((GradientDrawable) first.getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) second.getBackground()).getColor().getDefaultColor());
    }

    /** Types a query into the toolbar's search as the user would. */
    static void search(MainActivity main, String query) throws Exception {
        MenuItem item = main.toolbar.getMenu().findItem(R.id.action_search);
        // Expanded first, as a tap on search would; the query is typed but not submitted.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        AppHost.settle();
    }

    /** Sets a day on the date picker the last click opened and presses OK. */
    static void pickDate(LocalDate day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March is 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
