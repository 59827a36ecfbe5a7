package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.CallHistoryFragment;
import com.app.suvidhaaapp.models.callHistory.DataItem;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.stub.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Call history from the bottom nav, the drawer and home's search: list, filter, search, info. */
public class CallHistoryTest extends ListTestSupport {

    @Test
    public void callHistoryListFilterSearchAndInfo() throws Exception {
        MainActivity main = signInSeedCaller();
        assertTrue(openDrawerItem(main, R.id.nav_history) instanceof CallHistoryFragment);
        Fragment history = bottomNav(main, R.id.callHistory);
        assertTrue(history instanceof CallHistoryFragment);
        // The campaign's three seed calls, newest first.
        assertEquals(3, rows(history));
        assertShown(main, "Kavita Joshi");
        assertOwnBadgeColours(row(history, 0), row(history, 1), R.id.tvStatus);

        // Info: the prospect's details and its calls.
        click(row(history, 0).findViewById(R.id.ivMoreInfo));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Kavita Joshi", ((TextView) info.findViewById(R.id.tvProspectNameI)).getText().toString());
        // The call's recording date, as its row shows it.
        assertEquals(((TextView) row(history, 0).findViewById(R.id.tvRecDate)).getText().toString(),
                ((TextView) info.findViewById(R.id.tvMRecDate)).getText().toString());
        // The call list is looked up in the dialog's own window, not the activity's.
        RecyclerView calls = list(info.getWindow().getDecorView(), R.id.rvList);
        assertEquals(1, calls.getAdapter().getItemCount());
        // The call row is laid out inside the dialog, not squeezed out by the fixed rows.
        assertEquals(1, calls.getChildCount());
        // A positive height and a bottom within the list mean the row is laid out and fully
        // visible.
        assertTrue(calls.getChildAt(0).getHeight() > 0 && calls.getChildAt(0).getBottom() <= calls.getHeight());
        info.dismiss();

        // Filter: yesterday's Busy calls.
        Dialog filter = openFilter(history, LocalDate.now().minusDays(1));
        Spinner status = filter.findViewById(R.id.spCallStatus);
        // The assert below pins position 1 to "Busy", so a reordered status list fails there, not
        // in the row count.
        status.setSelection(1);
        assertEquals("Busy", status.getSelectedItem());
        click(filter.findViewById(R.id.rvApply));
        assertEquals(1, rows(history));
        assertShown(main, "Neha Gupta");

        // Home's search opens the call history, and the toolbar's search narrows it.
        bottomNav(main, R.id.home);
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // Lets the switch to call history finish before shown(main) reads it.
        AppHost.settle();
        history = shown(main);
        assertTrue(history instanceof CallHistoryFragment);
        search(main, "arjun");
        assertEquals(1, rows(history));
        assertShown(main, "Arjun Mehta");
    }

    @Test
    public void filterOnADayWithoutCallsEmptiesTheList() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment history = bottomNav(main, R.id.callHistory);
        // Five days back has no seed calls.
        Dialog filter = openFilter(history, LocalDate.now().minusDays(5));
        click(filter.findViewById(R.id.rvApply));
        assertEquals(0, rows(history));
        // An empty result keeps the call history on screen.
        assertEquals(history, shown(main));
    }

    @Test
    public void failedRequestsLeaveNoProgressAndTheScreenUsable() throws Exception {
        MainActivity main = signInSeedCaller();
        // The message every failed request below is expected to show.
        String failed = main.getString(R.string.wrong_credentials);
        serverAnswersErrors();
        Fragment history = bottomNav(main, R.id.callHistory);
        // The error answer must not leave a progress dialog up.
        assertFalse(progressShown());
        search(main, "arjun");
        // A failed search leaves the list empty.
        assertEquals(0, rows(history));

        // No network: the status list does not load, and apply says so instead of failing.
        networkDown();
        Dialog filter = openFilter(history, LocalDate.now());
        assertFalse(progressShown());
        // Cleared so the assert sees only the toast from apply.
        ShadowToast.reset();
        click(filter.findViewById(R.id.rvApply));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        filter.dismiss();

        // The filter request itself answered with an error, or lost on the way: the filter closes with the message.
        for (boolean errorStatus : new boolean[]{true, false}) {
            // The network comes back first so the filter dialog loads its statuses; only the
            // request sent by apply is broken.
            networkBack();
            filter = openFilter(history, LocalDate.now());
            ShadowToast.reset();
            if (errorStatus) serverAnswersErrors(); else networkDown();
            click(filter.findViewById(R.id.rvApply));
            // Both the progress dialog and the filter must be gone.
            assertFalse(progressShown() || filter.isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the filter dialog and picks its day. */
    private static Dialog openFilter(Fragment history, LocalDate day) throws Exception {
        click(history.requireView().findViewById(R.id.ivFilter));
        Dialog filter = ShadowDialog.getLatestDialog();
        click(filter.findViewById(R.id.tvCDateTime));
        pickDate(day);
        return filter;
    }

    @Test
    public void aCallKeepsTheProspectsDetailsThroughAParcel() throws Exception {
        // Fetched straight from the backend, so the round trip is checked on an item built from
        // the server's JSON. Only the first item is used.
        DataItem call = new Gson().fromJson(BackendPost.post(backend.baseUrl(), "tag", "call_history_more",
                "contact_id", "107", "campaign_id", "1", "tid", "1"), GetCallHistoryResponse.class).getData().get(0);
        DataItem carried = parcelled(call, DataItem.CREATOR);
        assertEquals("Honda City", carried.getSMobileNo());
        assertEquals("9 Marine Drive", carried.getAddress());
        assertEquals("Mumbai", carried.getCity());
        assertEquals("arjun.mehta@mail.example", carried.getEmail());
        // Compared with the unparcelled value, so the check does not depend on how the date is
        // formatted.
        assertEquals(call.getProspectDate(), carried.getProspectDate());
    }
}
