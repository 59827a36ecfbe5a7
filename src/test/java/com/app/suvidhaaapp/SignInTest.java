package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.suvidhaaapp.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends TestSupport {

    @Test
    public void signInOpensHomeAndSecondStartGoesStraightIn() throws Exception {
        MainActivity main = signInSeedCaller();
        assertShown(main, "Car Loan Leads");
        Activity second = launch();
        assertTrue(second instanceof LoginActivity && second.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        assertNull(signIn("caller1", "wrong"));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
    }
}
