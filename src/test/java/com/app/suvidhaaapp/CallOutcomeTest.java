package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Activity.CallDisconnectedActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallOutcomeTest extends CallFlowSupport {

    private final long callStart = LocalDate.now().atTime(10, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

    @Test
    public void homeCallOutcomeIsQueuedSyncedAndTheNextProspectOffered() throws Exception {
        MainActivity main = signInSeedCaller();
        main.findViewById(R.id.liStart).performClick();
        AppHost.settle();
        Dialog card = autoDialCard();
        assertEquals("Rahul Sharma", text(card, R.id.tvName));
        card.findViewById(R.id.liCall).performClick();
        assertEquals("tel:9811000101", nextStarted(Intent.ACTION_CALL).getDataString());

        CallDisconnectedActivity form = (CallDisconnectedActivity) endCall("9811000101", 95, callStart);
        assertShown(form, "Rahul Sharma");
        assertShown(form, "Duration - 01:35");
        ((Spinner) form.findViewById(R.id.spCallStatus)).setSelection(4);
        ((EditText) form.findViewById(R.id.edtRemarks)).setText("Wants the quote by mail");
        form.findViewById(R.id.rvSave).performClick();
        AppHost.settle();

        Map<String, Object> call = last(backend.calls());
        assertEquals("101", call.get("contact_id"));
        assertEquals("4", call.get("call_status"));
        assertEquals("Wants the quote by mail", call.get("remark"));
        assertEquals("01:35", call.get("call_time"));
        assertEquals("4", prospect("101").get("call_status"));
        assertTrue(PreferenceHelper.getCallDataList(app).isEmpty());
        assertTrue(form.isFinishing());

        MainActivity home = (MainActivity) open(nextStarted(MainActivity.class.getName()));
        assertShown(home, "Intrested: 2 (25.00%)");
        // MainActivity adds HomeFragment twice: the first one's card goes with it, and the second one shows it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Priya Patel", text(autoDialCard(), R.id.tvName));
    }

    @Test
    public void formNeedsRemarksAndStatusThenSavesDirectlyWithCustomFollowupDate() throws Exception {
        CallDisconnectedActivity form = callFirstFreshProspect();
        int stored = backend.calls().size();
        EditText remarks = form.findViewById(R.id.edtRemarks);
        form.findViewById(R.id.rvSave).performClick();
        assertEquals("Enter Remarks", remarks.getError());
        remarks.setText("Call on the weekend");
        form.findViewById(R.id.rvSave).performClick();
        assertEquals("please select status", remarks.getError());
        AppHost.settle();
        assertEquals(stored, backend.calls().size());

        ((Spinner) form.findViewById(R.id.spCallStatus)).setSelection(7);
        AppHost.settle();
        ((Spinner) form.findViewById(R.id.spFollowup)).setSelection(7);
        AppHost.settle();
        form.findViewById(R.id.tvCDateTime).performClick();
        LocalDate day = LocalDate.now().plusDays(3);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(16, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        form.findViewById(R.id.rvSave).performClick();
        AppHost.settle();

        assertEquals("Call details saved", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertTrue(PreferenceHelper.getCallDataList(app).isEmpty());
        assertEquals("7", last(backend.calls()).get("call_status"));
        Map<String, Object> rahul = prospect("101");
        assertEquals("7", rahul.get("call_status"));
        assertEquals(day + " 16:30:00", rahul.get("followup_date"));
    }

    @Test
    public void whatsAppPitchSalesPitchSheetAndRemarksByVoice() throws Exception {
        CallDisconnectedActivity form = callFirstFreshProspect();
        form.findViewById(R.id.btnSendWhatsApp).performClick();
        Uri whatsApp = nextStarted(Intent.ACTION_VIEW).getData();
        assertEquals("https://wa.me/919811000101", whatsApp.buildUpon().clearQuery().toString());
        assertEquals("Hello Rahul Sharma, thank you for your time. Our car loan offers: https://suvidhaa.example/brochures/car-loan.pdf."
                + " Regards, caller1 - Suvidhaa Motors", whatsApp.getQueryParameter("text"));

        form.findViewById(R.id.btnSalesPitch).performClick();
        AppHost.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView faqs = sheet.findViewById(R.id.rvFaqs);
        assertEquals(3, faqs.getAdapter().getItemCount());
        ((EditText) sheet.findViewById(R.id.edtSearchFaq)).setText("early");
        assertEquals(1, faqs.getAdapter().getItemCount());
        AppHost.settle();
        faqs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCopyPitch).performClick();
        assertEquals("Yes, you can prepay after six months with no foreclosure charge.",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        EditText remarks = form.findViewById(R.id.edtRemarks);
        remarks.setText("Asked about prepayment");
        form.findViewById(R.id.btnMicRemarks).performClick();
        Intent listen = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        shadowOf(form).receiveResult(listen, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("wants a call on Monday"))));
        assertEquals("Asked about prepayment. wants a call on Monday", remarks.getText().toString());
        form.findViewById(R.id.btnSpeakerRemarks).performClick();
        assertEquals(remarks.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    /** Signs in, calls the first fresh prospect (Rahul Sharma) from its row and ends the call: the outcome form. */
    CallDisconnectedActivity callFirstFreshProspect() throws Exception {
        MainActivity main = signInSeedCaller();
        RecyclerView list = openDrawerItem(main, R.id.nav_freshprospects).requireView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCall).performClick();
        assertEquals("tel:9811000101", nextStarted(Intent.ACTION_CALL).getDataString());
        return (CallDisconnectedActivity) endCall("9811000101", 95, callStart);
    }

    /** The auto-dial card (view_pause) that is showing. */
    static Dialog autoDialCard() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.liCall) != null) return shown.get(i);
        }
        throw new AssertionError("no auto-dial card is showing");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
