/*
 * Exercises the follow-ups screen reached from the drawer and the bottom nav. It covers the list's
 * order, the info dialog with the prospect's calls, placing a call, sending a WhatsApp message,
 * and narrowing the list by a picked date and time. Another test adds a called-back prospect
 * through the backend before sign-in, to compare badge colours across statuses. A third filters on
 * a day that has no follow-ups.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.Fragment.FollowupListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Follow-ups from the bottom nav and the drawer: list, date-time filter, call, info with call history, message. */
public class FollowupsTest extends ListTestSupport {

    @Test
    public void followupsListFilterCallInfoAndMessage() throws Exception {
        // CALL_PHONE is granted before sign-in, so tapping a row's call button starts an
        // ACTION_CALL intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = signInSeedCaller();
        assertTrue(openDrawerItem(main, R.id.nav_followups) instanceof FollowupListFragment);
        Fragment followups = bottomNav(main, R.id.followups);
        assertTrue(followups instanceof FollowupListFragment);
        // The seed caller's two follow-ups, soonest first: Anita Rao (yesterday), Kavita Joshi (tomorrow).
        assertEquals(2, rows(followups));
        assertShown(main, "Anita Rao");

        // Info: the prospect's details and its calls (call_history_more).
        click(row(followups, 0).findViewById(R.id.ivMoreInfo));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("9811000112", ((TextView) info.findViewById(R.id.tvMobileNo)).getText().toString());
        // The info dialog's call list holds the one call made to this prospect.
        assertEquals(1, list(info.getWindow().getDecorView(), R.id.rvList).getAdapter().getItemCount());
        info.dismiss();

        // Call: an app-placed call, marked so that CallEndReceiver opens the call form when it ends.
        click(row(followups, 0).findViewById(R.id.rvCall));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811000112", call.getDataString());
        // The call_prefs file is read right after the tap. The flag and the contact id are already
        // written by the time the call intent is started.
        SharedPreferences prefs = main.getSharedPreferences("call_prefs", 0);
        assertTrue(prefs.getBoolean("from_my_app", false));
        assertEquals("112", prefs.getString("contact_id", null));

        // Message on WhatsApp.
        click(row(followups, 0).findViewById(R.id.rvWhatsapp));
        Dialog message = ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.edtMsg)).setText("Hello");
        click(message.findViewById(R.id.rvWhatsapp));
        // The typed message goes into the link's text query. "Hello" needs no encoding, so the
        // data string matches as typed.
        assertEquals("https://wa.me/9811000112?text=Hello", shadowOf(main).getNextStartedActivity().getDataString());
        message.dismiss();

        // Filter: tomorrow from 00:00 leaves Kavita Joshi's follow-up (11:00).
        click(followups.requireView().findViewById(R.id.tvFDate));
        pickDate(LocalDate.now().plusDays(1));
        click(followups.requireView().findViewById(R.id.tvFTime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Starting the filter at 00:00 tomorrow keeps the follow-up at 11:00 and drops
        // yesterday's.
        time.updateTime(0, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(followups.requireView().findViewById(R.id.tvApplyFilter));
        assertEquals(1, rows(followups));
        assertShown(main, "Kavita Joshi");
    }

    @Test
    public void rowsOfDifferentStatusesKeepTheirBadgeColours() throws Exception {
        // Rahul Sharma was busy; called back yesterday 09:00: he heads the list, before Anita Rao's follow-up.
        BackendPost.post(backend.baseUrl(), "tag", "disconnected_call_detail", "contact_id", "101", "call_status", "2",
                "followup", "7", "followup_date", LocalDate.now().minusDays(1) + " 09:00:00");
        // The follow-up is posted before sign-in, so the list loaded afterwards has three rows.
        // The posted one is dated earliest and comes first.
        MainActivity main = signInSeedCaller();
        Fragment followups = bottomNav(main, R.id.followups);
        assertEquals(3, rows(followups));
        // The first two rows have different statuses, so each must keep its own badge colour
        // rather than sharing one.
        assertOwnBadgeColours(row(followups, 0), row(followups, 1), R.id.tvStatus);
    }

    @Test
    public void filterOnADayWithoutFollowupsEmptiesTheList() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment followups = bottomNav(main, R.id.followups);
        click(followups.requireView().findViewById(R.id.tvFDate));
        // Three days ahead holds no follow-ups, so applying that date alone empties the list.
        pickDate(LocalDate.now().plusDays(3));
        click(followups.requireView().findViewById(R.id.tvApplyFilter));
        assertEquals(0, rows(followups));
        // An empty result leaves the follow-ups screen in place rather than switching to another
        // screen.
        assertEquals(followups, shown(main));
    }
}
