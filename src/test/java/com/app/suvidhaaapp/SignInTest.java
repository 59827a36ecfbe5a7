/*
 * Checks the sign-in form: a valid sign-in lands on home and a later launch skips the form, a
 * wrong password surfaces the server's message, and blank fields are flagged on the form with
 * nothing sent.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends TestSupport {

    @Test
    public void signInOpensHomeAndSecondStartGoesStraightIn() throws Exception {
        MainActivity main = signInSeedCaller();
        assertShown(main, "Car Loan Leads");
        // The password is not kept in the clear on the phone.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("FINEX", 0).getAll().toString().contains("pass123"));
        Activity second = launch();
        // With a stored login, the launched LoginActivity is already finishing, having handed off
        // without showing the form.
        assertTrue(second instanceof LoginActivity && second.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // signIn gives null when no home screen follows the attempt.
        assertNull(signIn("caller1", "wrong"));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        EditText username = login.findViewById(R.id.edtUsername), password = login.findViewById(R.id.edtPassword);
        // Whitespace alone counts as an empty username.
        username.setText("  ");
        password.setText("pass123");
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.settle();
        assertEquals(login.getString(R.string.enter_username), String.valueOf(username.getError()));

        username.setText("caller1");
        password.setText("");
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.settle();
        assertEquals(login.getString(R.string.enter_password), String.valueOf(password.getError()));

        // Nothing reached the server: no reply shown, still on the form.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
