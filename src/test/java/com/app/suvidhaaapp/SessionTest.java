package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The session check on resume, and log out from the drawer. */
public class SessionTest extends TestSupport {

    @Test
    public void sessionTakenOverOnAnotherDeviceSendsUserBackToSignIn() throws Exception {
        // First launch with no stored user lands on the sign-in form.
        LoginActivity login = (LoginActivity) launch();
        ((EditText) login.findViewById(R.id.edtUsername)).setText("caller1");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("pass123");
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.settle();
        // Starts what the sign-in opened and keeps its controller to drive pause and resume.
        ActivityController<MainActivity> controller = start(shadowOf(login).getNextStartedActivity());
        MainActivity main = controller.get();

        // Still this device's session: coming back to the app keeps the user in.
        controller.pause().resume();
        AppHost.settle();
        // Same device id as at sign-in, so the resume check keeps the user in.
        assertFalse(main.isFinishing());

        // The same caller signs in on another phone; back on this one, the check on resume signs the user out.
        BackendPost.post(backend.baseUrl(), "tag", "login", "username", "caller1", "password", "pass123", "unique_no", "other-phone");
        // The login posted just before, under another unique_no, now holds the session.
        controller.pause().resume();
        AppHost.settle();
        assertEquals("Your account was signed in on another device. Please login again.", ShadowToast.getTextOfLatestToast());
        assertSignedOutTo(main);
    }

    @Test
    public void logOutFromDrawerClearsUserAndReturnsToSignIn() throws Exception {
        MainActivity main = signInSeedCaller();
        openDrawerItem(main, R.id.nav_logout);
        assertSignedOutTo(main);
    }

    /** main has closed onto the sign-in screen, the user is gone, and the launcher asks to sign in again. */
    private void assertSignedOutTo(MainActivity main) throws Exception {
        assertTrue(main.isFinishing());
        Intent next;
        // Skips activities started without a component or for another class until the sign-in
        // screen turns up.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !LoginActivity.class.getName().equals(next.getComponent().getClassName())));
        assertTrue("sign-in opened", next != null);
        assertFalse(new PrefHandler(RuntimeEnvironment.getApplication()).isLogin());
        assertNull(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getUserId());
        // A fresh launch must stay on the sign-in form now that the login flag is cleared.
        Activity again = launch();
        assertTrue(again instanceof LoginActivity && !again.isFinishing());
    }
}
