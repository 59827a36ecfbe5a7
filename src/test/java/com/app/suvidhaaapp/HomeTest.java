/*
 * Covers the home dashboard and its auto-dial card. The dashboard tests check the campaign totals,
 * percentages, pie slices, today's counts and the overdue badge, then switch campaigns with the
 * picker. The card tests press START and check the card's prospect and countdown, dialling, pause
 * and resume, closing with back, and messaging by SMS or WhatsApp. Calls posted through
 * BackendPost change the data between steps. startCalling grants permissions, presses START and
 * drains started activities, so later checks see only what the card starts.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.eazegraph.lib.charts.PieChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home dashboard with its campaign picker, and START with the auto-dial card. */
public class HomeTest extends TestSupport {

    @Test
    public void dashboardShowsCampaignTotalsTodayAndBadgeAndPickerSwitchesCampaign() throws Exception {
        // A call made today: Rahul Sharma (Car Loan Leads) answered, interested, 2:30.
        BackendPost.post(backend.baseUrl(), "tag", "disconnected_call_detail", "contact_id", "101", "call_status", "4",
                "call_type", "Talk Over", "call_time", "02:30");
        // The call is posted before sign-in, so the dashboard's first load already counts it in
        // today's figures.
        MainActivity main = signInSeedCaller();
        View home = homeView(main);
        assertEquals("Car Loan Leads (8)", text(home, R.id.tvCampaign));
        assertEquals("4", text(home, R.id.tvTotal1));
        assertEquals("2", text(home, R.id.tvTotal4));
        // The campaign has 8 prospects and 4 are pending: 4 / 8 = 50.00%.
        assertEquals("Pending: 4 (50.00%)", text(home, R.id.tvPending));
        PieChart pie = home.findViewById(R.id.piechart);
        // There is one pie slice per status. The first slice holds 4 of 8 (50%), and the fourth
        // holds the 2 interested (25%).
        assertEquals(8, pie.getData().size());
        assertEquals(50f, pie.getData().get(0).getValue(), 0.01f);
        assertEquals(25f, pie.getData().get(3).getValue(), 0.01f);
        assertEquals("Dial Call : 1", text(home, R.id.tvDialedToday));
        assertEquals("Ans Call : 1", text(home, R.id.tvAnsToday));
        assertEquals("Interested : 1", text(home, R.id.tvInterestedToday));
        // Today's 02:30 call time is shown as hours, minutes and seconds: 00:02:30.
        assertEquals("Call Duration : 00:02:30", text(home, R.id.tvCallDuration));
        // One follow-up is overdue (Anita Rao, yesterday): the bell shows 1.
        View bell = main.toolbar.getMenu().findItem(R.id.action_notifications).getActionView();
        assertEquals("1", text(bell, R.id.tv_badge));
        assertEquals(View.VISIBLE, bell.findViewById(R.id.tv_badge).getVisibility());

        home.findViewById(R.id.rvCampaign).performClick();
        AppHost.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        RecyclerView campaigns = picker.findViewById(R.id.rvCampaignlist);
        // The picker lists both campaigns. Tapping the second row's main item switches to it and
        // closes the picker.
        assertEquals(2, campaigns.getAdapter().getItemCount());
        View insurance = campaigns.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Insurance Renewal (6)", text(insurance, R.id.tvCampaign));
        insurance.findViewById(R.id.liMainItem).performClick();
        AppHost.settle();

        // The home view is fetched again after the switch rather than reusing the earlier
        // reference.
        home = homeView(main);
        assertFalse(picker.isShowing());
        assertEquals("Insurance Renewal (6)", text(home, R.id.tvCampaign));
        assertEquals("1", text(home, R.id.tvTotal1));
        assertEquals("1", text(home, R.id.tvTotal8));
        // In the second campaign 1 of 6 prospects is not interested, and 1 / 6 gives 16.67%.
        assertEquals("Not Intrested: 1 (16.67%)", text(home, R.id.tvNotInt));
        // Today's calls against the daily target of the settings fetched at start (Car Loan Leads: 50).
        assertEquals("1 / 50 Calls (2%)", text(home, R.id.tvDailyTargetProgress));
    }

    @Test
    public void startShowsTheNextProspectAndCallNowDialsIt() throws Exception {
        MainActivity main = signInSeedCaller();
        Dialog card = startCalling(main);
        assertTrue(card.isShowing());
        assertEquals("Rahul Sharma", text(card, R.id.tvName));
        assertEquals("9811000101", text(card, R.id.tvMobile));
        assertEquals("Pending", text(card, R.id.tvStatus));
        // The card counts down 10 seconds before dialling on its own. The tests below wait 11
        // seconds to pass that point.
        assertEquals("Call auto dial in 10 seconds", text(card, R.id.tvtime));

        card.findViewById(R.id.liCall).performClick();
        assertDialed(main, "tel:9811000101");
        // Once the call is dialled by hand, the pause label reads Resume.
        assertEquals("Resume", text(card, R.id.tvPause));
        // What the call-end receiver reads to open the call form for this prospect.
        SharedPreferences call = main.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
        assertEquals("101", call.getString("contact_id", null));
        assertTrue(call.getBoolean("from_my_app", false));

        // Back closes the card; START brings it up again.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Settling lets the back key dismiss the card before it is checked.
        AppHost.settle();
        assertFalse(card.isShowing());
        Dialog again = startCalling(main);
        // A second START shows a new dialog, not the closed one shown again.
        assertTrue(again != card && again.isShowing());
        assertEquals("Rahul Sharma", text(again, R.id.tvName));

        // Rahul is called and found interested meanwhile: the next START begins with the next pending prospect.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        BackendPost.post(backend.baseUrl(), "tag", "disconnected_call_detail", "contact_id", "101", "call_status", "4",
                "call_type", "Talk Over", "call_time", "02:30");
        // The prospect is marked interested after the first START. The next START skips that
        // prospect and offers the following pending one.
        assertEquals("Priya Patel", text(startCalling(main), R.id.tvName));
        // The stored phone list still holds all 8 of the campaign's prospects.
        assertEquals(8, PreferenceHelper.getPhoneList(main).size());
    }

    @Test
    public void leavingHomeStopsTheAutoDialCountdown() throws Exception {
        MainActivity main = signInSeedCaller();
        Dialog card = startCalling(main);
        openDrawerItem(main, R.id.nav_history);
        // Eleven seconds is past the 10-second countdown. Leaving home has closed the card and
        // nothing was dialled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(card.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Back on home no card comes back and nothing is dialled until START, which shows the card.
        openDrawerItem(main, R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Any dialog with a pause button is an auto-dial card. None may be showing on return to
        // home until START is pressed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.rvPause) != null));
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog again = startCalling(main);
        assertTrue(again != card && again.isShowing());
    }

    @Test
    public void requestsAnsweredWithErrorsLeaveNoProgressOnHome() throws Exception {
        MainActivity main = signInSeedCaller();
        // From here on the server answers with errors, so both reloading home and pressing START
        // must leave no progress dialog.
        serverAnswersErrors();
        openDrawerItem(main, R.id.nav_home);
        assertFalse(progressShown());
        homeView(main).findViewById(R.id.liStart).performClick();
        AppHost.settle();
        assertFalse(progressShown());
    }

    @Test
    public void autoDialWaitsWhilePausedAndDialsAfterResume() throws Exception {
        MainActivity main = signInSeedCaller();
        Dialog card = startCalling(main);
        card.findViewById(R.id.rvPause).performClick();
        assertEquals("Resume", text(card, R.id.tvPause));
        // Fifteen seconds while paused is well past the countdown, yet nothing is dialled and the
        // card stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(card.isShowing());

        card.findViewById(R.id.rvPause).performClick();
        assertEquals("Pause", text(card, R.id.tvPause));
        // After resuming, 11 seconds covers a full 10-second countdown. The card then dials and
        // closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertDialed(main, "tel:9811000101");
        assertFalse(card.isShowing());
    }

    @Test
    public void messageFromTheCardNeedsTextAndOpensSmsOrWhatsApp() throws Exception {
        MainActivity main = signInSeedCaller();
        Dialog card = startCalling(main);
        card.findViewById(R.id.liWhatsapp).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Prospect Name : Rahul Sharma", text(message, R.id.tvProspectNameM));
        EditText edtMsg = message.findViewById(R.id.edtMsg);
        message.findViewById(R.id.rvWhatsapp).performClick();
        // getError returns a CharSequence, which may be null. String.valueOf makes the comparison
        // work either way.
        assertEquals("Enter Message", String.valueOf(edtMsg.getError()));
        assertNull(shadowOf(main).getNextStartedActivity());

        edtMsg.setText("Hello Rahul");
        message.findViewById(R.id.rvWhatsapp).performClick();
        // The space in the message is encoded as %20 in the WhatsApp link.
        assertEquals("https://wa.me/9811000101?text=Hello%20Rahul", shadowOf(main).getNextStartedActivity().getDataString());
        message.findViewById(R.id.rvTextMsg).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:9811000101", sms.getDataString());
        // The SMS intent carries only the number in its data. The text travels in the sms_body
        // extra.
        assertEquals("Hello Rahul", sms.getStringExtra("sms_body"));
    }

    /** Grants the calling permissions, presses START on home and returns the auto-dial card; nothing started yet. */
    private Dialog startCalling(MainActivity main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        homeView(main).findViewById(R.id.liStart).performClick();
        AppHost.settle();
        // Draining every started activity leaves the queue empty, so later getNextStartedActivity
        // calls return only what the card starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what opening main started (e.g. the exact-alarm settings)
        }
        // The card is the latest dialog because START shows it last.
        return ShadowDialog.getLatestDialog();
    }

    private static void assertDialed(MainActivity main, String number) {
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(number, dial.getDataString());
    }

    private static View homeView(MainActivity main) {
        // The fragment in frame_layout is the screen currently shown. Callers fetch it again after
        // anything that changes the screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
