package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A user stored as signed in opens straight onto the home screen (LoginActivity's form: SignInTest). */
public class StartTest extends TestSupport {

    @Test
    public void signedInUserSeesHome() throws Exception {
        PreferenceHelper helper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.putUserId("1");
        helper.putUsername("caller1");
        new PrefHandler(RuntimeEnvironment.getApplication()).setIsLogin(true);
        MainActivity main = (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        assertEquals("caller1", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
    }
}
