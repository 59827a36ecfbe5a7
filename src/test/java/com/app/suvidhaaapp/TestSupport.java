package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.stub.AppHost;
import com.app.suvidhaaapp.stub.StubBackend;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in backend for each test, points the app at it and drives the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected StubBackend backend;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 takes a free port for each test, so tests never collide over one port.
        backend = StubBackend.start(0);
        // Set before the first activity starts, so the first request already goes to this backend.
        System.setProperty("app.base_url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        // Closing the screens stops MainActivity's session check, which would otherwise run on into later tests
        for (ActivityController<? extends Activity> controller : started) {
            try {
                // Destroying an activity the app has already finished throws; that case is
                // ignored.
                controller.destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        backend.stop();
    }

    /** Starts the activity an intent names, as the phone would, and waits for its replies. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // The intent must name its component explicitly: an implicit intent has no component and
        // fails here with a NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that stopBackend closes it after the test.
        started.add(controller);
        AppHost.settle();
        return controller;
    }

    protected Activity open(Intent intent) throws Exception {
        return start(intent).get();
    }

    /** Opens the launcher as the phone does. */
    protected Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    /** Signs in on the launcher's form; returns the next activity started (null if none). */
    protected Activity signIn(String username, String password) throws Exception {
        LoginActivity login = (LoginActivity) launch();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        // null means sign-in did not move on, for example after a wrong password, and the login
        // screen stays.
        return next == null ? null : open(next);
    }

    /** Signs in as the seed caller and returns the home screen. */
    protected MainActivity signInSeedCaller() throws Exception {
        return (MainActivity) signIn("caller1", "pass123");
    }

    /** Picks a drawer item as the user would and waits for the screen's replies. */
    protected Fragment openDrawerItem(MainActivity main, int itemId) throws Exception {
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        AppHost.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** From now on every request is answered with HTTP 404, as by a server in trouble. */
    protected void serverAnswersErrors() {
        // The backend answers 404 to every path except /index_function.php, so any prefix makes
        // every request an HTTP error.
        System.setProperty("app.base_url", backend.baseUrl() + "unavailable/");
    }

    /** From now on every request fails to connect, as with no network. */
    protected void networkDown() throws Exception {
        int closedPort;
        // A port bound and released at once is almost surely closed when the app connects, so
        // requests get connection refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Only the port changes; the pattern expects the URL to end in ":port/".
        System.setProperty("app.base_url", backend.baseUrl().replaceFirst(":\\d+/$", ":" + closedPort + "/"));
    }

    /** Requests reach the stand-in again. */
    protected void networkBack() {
        System.setProperty("app.base_url", backend.baseUrl());
    }

    /** Whether a progress dialog is still on screen. */
    protected static boolean progressShown() {
        // getShownDialogs keeps dialogs that were later dismissed, so isShowing is what tells
        // whether progress is still up.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** An item written to a Parcel and read back, as an intent extra carries it between screens. */
    protected static <T extends Parcelable> T parcelled(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The position is rewound to the start; otherwise createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /** The text shown on an activity's screen. */
    protected static String screen(Activity activity) {
        return AppHost.visibleText(activity.getWindow().getDecorView());
    }

    protected static void assertShown(Activity activity, String text) {
        String shown = screen(activity);
        // The failure message carries the whole screen text, so a missing text can be diagnosed
        // from the report.
        assertEquals("'" + text + "' on screen:\n" + shown, true, shown.contains(text));
    }
}
