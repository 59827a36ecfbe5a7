/*
 * Checks that a user whose sign-in is already stored in preferences lands directly on the home
 * screen with their username shown. It also checks that a recreated activity keeps the bottom-nav
 * screen that was open instead of returning to home.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.suvidhaaapp.Fragment.FollowupListFragment;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A user stored as signed in opens straight onto the home screen (LoginActivity's form: SignInTest). */
public class StartTest extends TestSupport {

    @Test
    public void signedInUserSeesHome() throws Exception {
        // The stored state is written directly (user id, username and the login flag) rather than
        // through the form, which SignInTest covers.
        PreferenceHelper helper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.putUserId("1");
        helper.putUsername("caller1");
        new PrefHandler(RuntimeEnvironment.getApplication()).setIsLogin(true);
        ActivityController<MainActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        assertEquals("caller1", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());

        // Turning the phone keeps the screen that is shown.
        ListTestSupport.bottomNav(main, R.id.followups);
        // recreate rebuilds the activity as a rotation would, so the shown fragment must come back
        // from the saved state.
        controller.recreate();
        AppHost.settle();
        assertTrue(ListTestSupport.shown(controller.get()) instanceof FollowupListFragment);
    }
}
