/*
 * AppHost - a short launcher that does the host's part (Robolectric stands in for the phone), nothing more.
 * It starts the stand-in backend (StubBackend) on a free loopback port, points ApiClient's base-URL setting
 * at it, opens the app's launcher activity as the manifest names it and prints the visible screen.
 * With -Dlogin.username=... -Dlogin.password=... it types them into the sign-in form, presses the button
 * and prints the screen that follows. Run it as the README says (mvn ... -Dtest=AppHost).
 */
package com.app.suvidhaaapp.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.suvidhaaapp.parse.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start(0);
        System.setProperty("app.base_url", backend.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = open(launch);
            print(activity);
            String username = System.getProperty("login.username");
            if (username != null) {
                EditText[] fields = {activity.findViewById(id(activity, "edtUsername")), activity.findViewById(id(activity, "edtPassword"))};
                fields[0].setText(username);
                fields[1].setText(System.getProperty("login.password", ""));
                activity.findViewById(id(activity, "btnLogin")).performClick();
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                print(next == null ? activity : open(next));
            }
        } finally {
            backend.stop();
        }
    }

    /** Starts the activity an intent names, as the phone would, and waits for its replies. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the backend's replies arrive on the main looper: runs it until no request is open and nothing has come for a while. */
    public static void settle() throws InterruptedException {
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        for (int quiet = 0, round = 0; quiet < 8 && round < 600; round++) {
            Thread.sleep(25);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || requests.runningCallsCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The text of every shown TextView (buttons and fields too; an empty field's hint) under a view, one a line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(visibleText(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
