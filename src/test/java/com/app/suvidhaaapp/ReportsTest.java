/*
 * Exercises the two reports opened from the drawer: the call duration list, whose range is widened
 * with the from-date picker, and the prospect statistics for today, yesterday and the month.
 * Counts are read as space-joined strings of TextView texts so that several figures are checked in
 * one assertion. A third test makes the server answer with errors and checks that the progress
 * indicator does not stay up.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.CallDurationFragment;
import com.app.suvidhaaapp.Fragment.ProspectStatisticsFragment;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The call duration report and prospect statistics, from the drawer. */
public class ReportsTest extends TestSupport {

    @Test
    public void callDurationShowsOneRowPerDayBetweenTheDates() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment report = openDrawerItem(main, R.id.nav_callduration);
        assertTrue(report instanceof CallDurationFragment);
        RecyclerView rows = report.getView().findViewById(R.id.recyclerView);
        // Before any date is picked the report covers only today, and the seed has no calls today.
        assertEquals("no calls today in the seed", 0, rows.getAdapter().getItemCount());

        // From date: three days ago (the seed's calls are on the three past days); To date stays today.
        LocalDate from = LocalDate.now().minusDays(3);
        // Tapping the from-date field opens a DatePickerDialog; its month is zero-based, so March
        // (3) is passed as 2.
        report.getView().findViewById(R.id.tvFDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        // OK applies the date; the following settle lets the report's request and reply complete
        // before the rows are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // The range runs from three days ago to today, and three rows are expected.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Yesterday: five calls, three answered (Talk Over), one interested, one confirmed, 12:47 talked.
        rows.scrollToPosition(2);
        AppHost.settle();
        View yesterday = rows.findViewHolderForAdapterPosition(2).itemView;
        // Row 2 holds yesterday, so the rows run oldest first.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(yesterday, R.id.tvDate));
        // Minutes are shown as a decimal: 12:47 is 12 + 47/60 = 12.783..., which is displayed as
        // 12.78.
        assertEquals("5 3 1 1 12.78", counts(yesterday, R.id.tvDialed, R.id.tvAnswered, R.id.tvInterested,
                R.id.tvConfirmed, R.id.tvMinutes));
    }

    @Test
    public void statisticsShowTodayYesterdayAndMonth() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment stats = openDrawerItem(main, R.id.nav_statistics);
        assertTrue(stats instanceof ProspectStatisticsFragment);
        View view = stats.getView();
        assertShown(main, "Car Loan Leads (8)");
        // Car Loan Leads: no call today; yesterday three calls, two answered, one interested, none confirmed.
        assertEquals("0 0 0 0", counts(view, R.id.tvTodayDialed, R.id.tvTodayAnswered, R.id.tvTodayInterested, R.id.tvTodayConfirmed));
        assertEquals("3 2 1 0", counts(view, R.id.tvYesterdayDialed, R.id.tvYesterdayAnswered,
                R.id.tvYesterdayInterested, R.id.tvYesterdayConfirmed));
        // Yesterday counts toward the month only when yesterday falls in the current month; on the
        // 1st it belongs to the previous month, so all four figures are zero.
        String month = LocalDate.now().getDayOfMonth() > 1 ? "3 2 1 0" : "0 0 0 0";
        assertEquals(month, counts(view, R.id.tvMonthDialed, R.id.tvMonthAnswered, R.id.tvMonthInterested, R.id.tvMonthConfirmed));
    }

    @Test
    public void callDurationAnsweredWithAnErrorLeavesNoProgress() throws Exception {
        MainActivity main = signInSeedCaller();
        serverAnswersErrors();
        assertTrue(openDrawerItem(main, R.id.nav_callduration) instanceof CallDurationFragment);
        // After an error reply the progress view must be hidden, not left spinning.
        assertFalse(progressShown());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of the given views in order with single spaces, for example "3 2 1 0"; a
     * separator is added only once the builder is non-empty, so there is no leading space.
     */
    private static String counts(View view, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(text(view, id));
        }
        return out.toString();
    }
}
