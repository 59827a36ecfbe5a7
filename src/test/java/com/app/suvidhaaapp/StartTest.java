package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends TestSupport {

    @Test
    public void launcherIsTheSignInForm() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        assertTrue(login.findViewById(R.id.edtUsername) instanceof EditText);
        assertTrue(login.findViewById(R.id.edtPassword) instanceof EditText);
    }

    @Test
    public void signedInUserSeesHome() throws Exception {
        PreferenceHelper helper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.putUserId("1");
        helper.putUsername("caller1");
        new PrefHandler(RuntimeEnvironment.getApplication()).setIsLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        assertEquals("caller1", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
    }
}
