/*
 * Each test signs in as the seed caller against a fresh in-memory backend through TestSupport,
 * opens a screen from the drawer or the toolbar, acts on its views as a user would and then checks
 * both what the screen shows and what the backend recorded. After each click that sends a request,
 * AppHost.settle() runs until the replies have reached the main looper, so every assertion sees
 * the finished result. The backend's state is new for each test, so counts such as one support
 * query or one update offer hold only within a single test.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.BreakFragment;
import com.app.suvidhaaapp.Fragment.NotificationFragment;
import com.app.suvidhaaapp.Other.AppUpdateManager;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Break in / out, the support query, notifications and the app update check. */
public class ToolsTest extends TestSupport {

    @Test
    public void breakTimesAreKeptAndShownWhenTheScreenReopens() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment screen = openDrawerItem(main, R.id.nav_break);
        assertTrue(screen instanceof BreakFragment);
        // The saved time is read straight after the click with no settle, so the test expects
        // break in to be stored locally before any reply comes back.
        screen.getView().findViewById(R.id.rvBreakIn).performClick();
        String breakIn = PreferenceHelper.getInstance(main).getBREAKIN();
        // The pattern needs two digits, a colon, two digits, a space and one word, so "01:30 PM"
        // passes and "1:30 PM" or "13:30" fail.
        assertTrue("a time like 01:30 PM: " + breakIn, breakIn.matches("\\d\\d:\\d\\d \\S+"));

        // Going to home and back reopens the break screen, so the checks below cover what the
        // screen shows when it is built again, not the view that was clicked.
        openDrawerItem(main, R.id.nav_home);
        View view = openDrawerItem(main, R.id.nav_break).getView();
        assertEquals(breakIn, ((TextView) view.findViewById(R.id.tcBreakIn)).getText().toString());
        assertFalse("break in taken once a day", view.findViewById(R.id.rvBreakIn).isEnabled());
        // Before break out is taken, the label still shows its default text rather than a time.
        assertEquals("Break Out", ((TextView) view.findViewById(R.id.tvBreakOut)).getText().toString());
        view.findViewById(R.id.rvBreakOut).performClick();
        assertEquals(PreferenceHelper.getInstance(main).getBREAKOUT(),
                ((TextView) view.findViewById(R.id.tvBreakOut)).getText().toString());
        assertFalse(view.findViewById(R.id.rvBreakOut).isEnabled());
    }

    @Test
    public void supportQueryIsSent() throws Exception {
        MainActivity main = signInSeedCaller();
        View form = openDrawerItem(main, R.id.nav_support).getView();
        ((EditText) form.findViewById(R.id.edtQueryFor)).setText("Dialer");
        ((EditText) form.findViewById(R.id.edtQueryDetail)).setText("The auto-dial card does not pause");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();

        assertEquals(1, backend.supportQueries().size());
        // The query is expected to carry the seed caller's tid, which these tests take to be "1".
        assertEquals("1", backend.supportQueries().get(0).get("tid"));
        assertEquals("Dialer", backend.supportQueries().get(0).get("query_for"));
        assertEquals("The auto-dial card does not pause", backend.supportQueries().get(0).get("query_detail"));
        assertEquals("Your query has been sent to support", ShadowToast.getTextOfLatestToast());
        // A successful send empties the form, and the first field is checked as a sample of that.
        assertEquals("", ((EditText) form.findViewById(R.id.edtQueryFor)).getText().toString());
    }

    @Test
    public void supportFormRefusesEmptyFields() throws Exception {
        MainActivity main = signInSeedCaller();
        View form = openDrawerItem(main, R.id.nav_support).getView();
        EditText queryFor = form.findViewById(R.id.edtQueryFor);
        EditText detail = form.findViewById(R.id.edtQueryDetail);

        // With both fields empty, only the first field's error is checked; the detail field is
        // tested on its own below.
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();
        assertEquals(main.getString(R.string.enter_query_for), String.valueOf(queryFor.getError()));

        queryFor.setText("Dialer");
        // Blank spaces are treated as an empty detail, so this second press must also be refused.
        detail.setText("   ");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();
        assertEquals(main.getString(R.string.enter_query_detail), String.valueOf(detail.getError()));
        // Neither refused press may reach the backend.
        assertTrue("nothing sent", backend.supportQueries().isEmpty());
    }

    @Test
    public void bellListsDueFollowupsAndBadgeCountsThem() throws Exception {
        MainActivity main = signInSeedCaller();
        // Seed: one follow-up overdue (Anita Rao, yesterday 17:00), one not yet due (Kavita Joshi, tomorrow).
        View bell = main.toolbar.getMenu().findItem(R.id.action_notifications).getActionView();
        TextView badge = bell.findViewById(R.id.tv_badge);
        // The badge counts only the follow-up that is already due, so the one due tomorrow leaves
        // it at "1".
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        bell.performClick();
        AppHost.settle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(screen instanceof NotificationFragment);
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertShown(main, "Anita Rao");

        // Info while the server answers errors: its progress dialog goes.
        serverAnswersErrors();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMoreInfo).performClick();
        AppHost.settle();
        assertFalse(progressShown());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        MainActivity main = signInSeedCaller();
        // No explicit check is made here, so the one offer found must come from the update check
        // that signing in starts.
        List<AlertDialog> offers = updateOffers();
        assertEquals(1, offers.size());
        AlertDialog offer = offers.get(0);
        assertTrue(AppHost.visibleText(offer.getWindow().getDecorView()).contains("A new version (2)"));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(backend.baseUrl() + "downloads/SuvidhaaDialer-1.1.apk", shadowOf(request).getUri().toString());
        assertEquals("SuvidhaaDialer-1.1.apk", shadowOf(request).getDestination().getLastPathSegment());
        assertEquals("Downloading SuvidhaaDialer-1.1.apk", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckIsNotRepeatedWithinTheIntervalUnlessForced() throws Exception {
        MainActivity main = signInSeedCaller();
        // The check made at sign-in gives the first offer; an unforced check within the interval
        // adds none, and a forced one adds a second.
        assertEquals(1, updateOffers().size());
        AppUpdateManager.checkForUpdate(main, false);
        AppHost.settle();
        assertEquals("no second check within the interval", 1, updateOffers().size());
        AppUpdateManager.checkForUpdate(main, true);
        AppHost.settle();
        assertEquals(2, updateOffers().size());
    }

    /** The update dialogs shown so far. */
    private static List<AlertDialog> updateOffers() {
        // distinct() makes sure a dialog that appears twice in the shown list is counted only
        // once.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).distinct()
                .map(d -> (AlertDialog) d).collect(Collectors.toList());
    }
}
