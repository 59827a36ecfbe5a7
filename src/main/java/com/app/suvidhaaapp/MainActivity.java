/*
 * Hosts the app's main screen: a drawer, a bottom navigation bar and a toolbar around one
 * container, frame_layout, where each navigation choice replaces the shown fragment. On creation
 * it colors the status bar and toolbar from a stored theme color, asks for call and phone
 * permissions, schedules the daily alarm, loads the notification count and campaign settings,
 * records the first opening of each day and registers a call-state receiver. A background session
 * check runs every 120 seconds and on each resume, and logs the user out when the server rejects
 * the session. The options menu is rebuilt whenever a fragment resumes, so toolbar search is
 * routed to the shown fragment through SearchableFragment and the notification badge is redrawn
 * from the stored count. onDestroy stops the scheduler and unregisters the receiver.
 */
package com.app.suvidhaaapp;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.suvidhaaapp.Activity.BaseActivity;
import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.Fragment.AddProspectsFragment;
import com.app.suvidhaaapp.Fragment.BreakFragment;
import com.app.suvidhaaapp.Fragment.CallDurationFragment;
import com.app.suvidhaaapp.Fragment.CallHistoryFragment;
import com.app.suvidhaaapp.Fragment.ConfirmLeadListFragment;
import com.app.suvidhaaapp.Fragment.FaqsFragment;
import com.app.suvidhaaapp.Fragment.FollowupListFragment;
import com.app.suvidhaaapp.Fragment.FreshProspectsFragment;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Fragment.NotificationFragment;
import com.app.suvidhaaapp.Fragment.ProspectStatisticsFragment;
import com.app.suvidhaaapp.Fragment.SearchProspectsFragment;
import com.app.suvidhaaapp.Fragment.StatuswiseProspectsFragment;
import com.app.suvidhaaapp.Fragment.SupportFragment;
import com.app.suvidhaaapp.Fragment.TemplatesFragment;
import com.app.suvidhaaapp.Other.AppUpdateManager;
import com.app.suvidhaaapp.Other.CallEndReceiver;
import com.app.suvidhaaapp.Other.DailyAlarmHelper;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsData;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on the preferenceHelper field inherited from BaseActivity for the user id, name, theme
 * color, badge count and start-day values; onCreate reads it for the theme color only after a null
 * check.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * currentDate holds today's date as dd-MM-yyyy, and savedDate holds the start day read from
     * preferences; onCreate compares the two to detect the first opening on a new day.
     */
    String currentDate, savedDate;
    NavigationView navigationView;
    BottomNavigationView bottomNavigationView;
    /**
     * Request code for the three-permission request at the end of onCreate;
     * checkAndRequestPermissions uses code 1 for its own request.
     */
    private static final int REQUEST_PERMISSIONS = 1001;
    TextView tvUserName, tvMobilNo;
    /**
     * Badge label inside the notification action view. It is reassigned each time
     * onCreateOptionsMenu inflates the menu, so updateNotificationBadge writes to the copy
     * inflated last.
     */
    TextView tvBadge;
    PrefHandler prefHandler;
    /**
     * Single-thread executor started in onCreate that runs CheckLoginStatus every 120 seconds
     * until onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Receiver for phone-state and outgoing-call broadcasts. onCreate registers it only while the
     * field is null, and onDestroy sets the field back to null after unregistering.
     */
    private CallEndReceiver callEndReceiver;
    private BadgeDrawable badgeDrawable;

    /**
     * Contract for fragments that accept toolbar search text. onCreateOptionsMenu attaches query
     * listeners only when the fragment in frame_layout implements it, and
     * sendSearchQueryToActiveFragment then forwards each submit and each keystroke.
     */
    public interface SearchableFragment {
        void onSearchQueryChanged(String query);
    }

    @Override
    protected boolean isValidate() {
        return false;
    }

    private int notificationCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Clears every system UI visibility flag on the decor view, which turns off fullscreen and
        // light-status-bar flags before the status bar is colored below.
        getWindow().getDecorView().setSystemUiVisibility(0);

        String colorString = null;
        if (preferenceHelper != null) {
            colorString = preferenceHelper.getThemeColor();
        }
        int colorInt = getResources().getColor(R.color.main_blue);
        // An empty or missing stored value keeps the main_blue resource. A string that
        // Color.parseColor rejects, such as "#12", throws IllegalArgumentException; the exception
        // is swallowed and the fallback stays.
        if (!TextUtils.isEmpty(colorString)) {
            try {
                colorInt = android.graphics.Color.parseColor(colorString);
            } catch (Exception ignored) {
            }
        }

        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // itself, so this flag must be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorInt);

        // Must run before anything that touches views: tvUserName, navigationView, toolbar and
        // bottomNavigationView are all null until it binds them.
        findViewById();
        setListeners();

        // On API 31 and later this may open the exact-alarm settings screen before the daily alarm
        // below is scheduled.
        checkAndRequestPermissions();

        // Schedule the next daily alarm
        DailyAlarmHelper.scheduleNextAlarm(this);

        // Fetches the notification total. The badge view only exists once the menu is inflated,
        // which is why onCreateOptionsMenu also calls updateNotificationBadge.
        getNotificationList();
        AppUpdateManager.checkForUpdate(this, false);

        fetchCampaignSettings();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs one check at once on the scheduler's thread and then one
        // every 120 seconds. onResume also runs a check, so opening the screen starts two checks
        // close together.
        scheduler.scheduleAtFixedRate(this::CheckLoginStatus, 0, 120, TimeUnit.SECONDS);
        tvUserName.setText(preferenceHelper.getUsername());
        tvMobilNo.setText(preferenceHelper.getNumber());

        navigationView.setNavigationItemSelectedListener(this);
        setSupportActionBar(toolbar);

        // Apply dynamic color to toolbar if it exists in layout
        if (toolbar != null) {
            toolbar.setBackgroundColor(colorInt);
        }

        // Links the toolbar's navigation icon to the drawer; the two string resources are the
        // accessibility descriptions for opening and closing it. syncState, called after the
        // listener is added, sets the icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.campaign);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Apply color to SupportActionBar if toolbar is used as ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(preferenceHelper.getCompanyName());
            getSupportActionBar().setBackgroundDrawable(
                    new android.graphics.drawable.ColorDrawable(colorInt));
        }

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // shown fragment itself. The first post moves the commit until after onCreate returns. The
        // nested post queues invalidateOptionsMenu behind the pending commit, so the rebuilt menu
        // can find HomeFragment in the container.
        if (savedInstanceState == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new HomeFragment()).commit();
                navigationView.setCheckedItem(R.id.nav_home);
                new Handler(Looper.getMainLooper()).post(() -> {
                    invalidateOptionsMenu();
                });
            });
        }

        // The toolbar's search acts on the screen shown: rebuild the menu whenever a screen comes up
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered non-recursively (false), so only fragments held directly by this
            // activity's manager trigger the rebuild. invalidateOptionsMenu makes
            // onCreateOptionsMenu run again, which rewires the search item for the new fragment.
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                invalidateOptionsMenu();
            }
        }, false);

        // Removes the bar's own background so whatever the layout places behind it shows through.
        bottomNavigationView.setBackground(null);

        // Each tap builds a new fragment instance and replaces the container without a back stack
        // entry, so reselecting the current tab reloads it from scratch.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.home) {
                replaceFragment(new HomeFragment());
            } else if (itemId == R.id.followups) {
                replaceFragment(new FollowupListFragment());
            } else if (itemId == R.id.callHistory) {
                replaceFragment(new CallHistoryFragment());
            } else if (itemId == R.id.add_prospects) {
                replaceFragment(new AddProspectsFragment());
            }
            // Returning true marks the tapped item as selected, even for ids not matched above;
            // those change nothing else.
            return true;
        });

        // Posted so the item views exist after the bar has been laid out. Each lookup is
        // null-checked because an id absent from the menu yields no view.
        bottomNavigationView.post(() -> {
            // 1. Home Tooltip
            View homeView = bottomNavigationView.findViewById(R.id.home);
            if (homeView != null) {
                TooltipCompat.setTooltipText(homeView, "Home Dashboard");
            }

            // 2. Call History Tooltip
            View callHistoryView = bottomNavigationView.findViewById(R.id.callHistory);
            if (callHistoryView != null) {
                TooltipCompat.setTooltipText(callHistoryView, "Call History");
            }

            // 3. Follow-ups Tooltip
            View followupsView = bottomNavigationView.findViewById(R.id.followups);
            if (followupsView != null) {
                TooltipCompat.setTooltipText(followupsView, "Follow-up Leads");
            }

            // 4. Add Prospects Tooltip
            View addProspectsView = bottomNavigationView.findViewById(R.id.add_prospects);
            if (addProspectsView != null) {
                TooltipCompat.setTooltipText(addProspectsView, "Add New Prospect");
            }
        });

        // Requests CALL_PHONE together with the two phone permissions that
        // checkAndRequestPermissions checked, using REQUEST_PERMISSIONS as the code.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_PHONE_STATE
                },
                REQUEST_PERMISSIONS);

        // MONTH is zero-based, hence the +1. For example, day 5 with MONTH 2 formats as "05-03-"
        // followed by the four-digit year.
        String currentDate = String.format("%02d-%02d-%04d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR));

        // HOUR is the 12-hour field, running from 0 to 11, so both midnight and noon read 0 and
        // are shown as 12. For example, 00:07 becomes 12:07 AM and 13:45 becomes 01:45 PM.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR);
        if (currentHour == 0) currentHour = 12;
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        // An AM_PM value of 0 means AM, and 1 means PM.
        String amPm = Calendar.getInstance().get(Calendar.AM_PM) == 0 ? "AM" : "PM";
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String currentDateTime = String.format("%02d-%02d-%04d %02d:%02d %s", currentDay, currentMonth, currentYear, currentHour, currentMinute, amPm);

        // The local variable shadows the field, so it is copied into the field explicitly here.
        this.currentDate = currentDate;
        savedDate = preferenceHelper.getStartDay();
        // Only the first opening on a new date writes the start day and start time; later openings
        // on the same day keep the earlier start time. A stored null also counts as a new day,
        // because equals returns false for it.
        if (!currentDate.equals(savedDate)) {
            preferenceHelper.putStartDay(currentDate);
            preferenceHelper.putStartDayTime(currentDateTime);
        }

        // The null check keeps a single registration per activity instance. onDestroy unregisters
        // the receiver and clears the field.
        if (callEndReceiver == null) {
            callEndReceiver = new CallEndReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // API 33 added the overload that takes an export flag; this branch passes
            // RECEIVER_EXPORTED, and older versions use the plain overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(callEndReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(callEndReceiver, filter);
            }
        }
    }

    /**
     * Check and request required permissions including exact alarm scheduling
     */
    private void checkAndRequestPermissions() {
        // Check for READ_CALL_LOG and READ_PHONE_STATE permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both permissions when either one is missing. Code 1 separates this request
            // from the REQUEST_PERMISSIONS request in onCreate.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE
            }, 1);
        }

        // Check for SCHEDULE_EXACT_ALARM permission (for API 31+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // canScheduleExactAlarms exists only from API 31, hence the version check. Exact-alarm
            // access is not granted through a runtime dialog, so the user is sent to the system
            // settings screen instead.
            if (!alarmManager.canScheduleExactAlarms()) {
                // Guide user to settings to enable exact alarm scheduling
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                // The "package:" URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Swaps the container content without a back stack entry, so Back goes straight to
     * onBackPressed's exit logic instead of stepping through earlier screens.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Binds the views that onCreate uses. It assumes nav_view has a header at index 0 that holds
     * the name, number and logo views.
     */
    @Override
    public void findViewById() {
        prefHandler = new PrefHandler(this);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        View headerView = navigationView.getHeaderView(0);
        tvMobilNo = headerView.findViewById(R.id.tvMobileNo);
        tvUserName = headerView.findViewById(R.id.tvUserName);

        ImageView ivDrawerLogo = headerView.findViewById(R.id.ivDrawerLogo);
        // The logo loads only when a helper is present and the stored URL is non-empty; otherwise
        // the header keeps the image from the layout. logo_login is passed to ImageHelper as its
        // third argument.
        if (ivDrawerLogo != null && preferenceHelper != null) {
            String logoUrl = preferenceHelper.getCompanyLogo();
            if (!TextUtils.isEmpty(logoUrl)) {
                com.app.suvidhaaapp.Other.ImageHelper.load(logoUrl, ivDrawerLogo, R.drawable.logo_login);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        FirebaseApp.initializeApp(this);
    }

    @Override
    public void setListeners() {
    }

    /**
     * Each drawer item replaces the container with a new fragment instance, and only HomeFragment
     * is given a tag, "home". The drawer closes after every item, and returning true marks the
     * item as checked.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_history:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new CallHistoryFragment()).commit();
                break;
            case R.id.nav_followups:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new FollowupListFragment()).commit();
                break;
            case R.id.nav_freshprospects:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new FreshProspectsFragment()).commit();
                break;
            case R.id.nav_status:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new StatuswiseProspectsFragment()).commit();
                break;
            case R.id.nav_confirmLead:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ConfirmLeadListFragment()).commit();
                break;
            case R.id.nav_searchprosects:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new SearchProspectsFragment()).commit();
                break;
            case R.id.nav_break:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new BreakFragment()).commit();
                break;
            case R.id.nav_callduration:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new CallDurationFragment()).commit();
                break;
            case R.id.nav_statistics:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ProspectStatisticsFragment()).commit();
                break;
            case R.id.nav_home:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new HomeFragment(), "home").commit();
                break;
            case R.id.nav_templates:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new TemplatesFragment()).commit();
                break;
            case R.id.nav_faqs:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new FaqsFragment()).commit();
                break;
            case R.id.nav_support:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new SupportFragment()).commit();
                break;
            // Logout clears the stored user data and the login flag first. CheckLoginStatus then
            // skips its request, because the empty user id makes it return early.
            case R.id.nav_logout:
                preferenceHelper.clearUserData();
                PrefHandler prefHandler = new PrefHandler(this);
                prefHandler.setIsLogin(false);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task, so Back
                // cannot return to this screen. finish then ends this instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Exit is blocked while PreferenceHelper still holds unsynced call records. Otherwise the
        // second press must come within 2000 ms of the first: presses at 0 ms and 1500 ms exit,
        // while presses at 0 ms and 2500 ms only show the toast again.
        if (PreferenceHelper.getCallDataList(MainActivity.this).size() != 0) {
            Toast.makeText(this, "Please Sync Calls First", Toast.LENGTH_SHORT).show();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Read and reset by onBackPressed and by the delayed task it posts, both on the main thread.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Runs again on every invalidateOptionsMenu, so the action view, tvBadge and all listeners are
     * recreated each time and match the fragment that is in frame_layout at that moment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem notificationItem = menu.findItem(R.id.action_notifications);
        // Setting the custom layout inflates a fresh action view, so tvBadge below points at this
        // new copy and starts hidden until updateNotificationBadge runs.
        notificationItem.setActionView(R.layout.custom_notification_action);
        View notificationView = notificationItem.getActionView();
        ImageView ivNotification = notificationView.findViewById(R.id.iv_notification);
        tvBadge = notificationView.findViewById(R.id.tv_badge);
        tvBadge.setVisibility(View.GONE); // Hide initially
        // Ensure the layout handles the click
        notificationView.setClickable(true);
        notificationView.setFocusable(true);
        // Set click listener on the whole view
        notificationView.setOnClickListener(v -> {
            // Opens notifications in place of the current screen, without a back stack entry.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new NotificationFragment()).commit();
        });
        // Search Item
        MenuItem searchItem = menu.findItem(R.id.action_search);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");
        // Check current fragment in container
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // HomeFragment is checked first and gets a click listener that leaves for call history. A
        // SearchableFragment gets text listeners. Any other fragment gets a search view with no
        // listener, so typed text goes nowhere.
        if (currentFragment instanceof HomeFragment) {
            // On the home screen, tapping search opens the call history instead
            searchItem.setOnMenuItemClickListener(item -> {
                openCallsFragmentAndFocusSearch();
                return true;
            });
        } else if (currentFragment instanceof SearchableFragment) {
            // Handle search query changes
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Both submit and every text change are forwarded, so fragments see each
                    // keystroke, including an empty string when the box is cleared.
                    sendSearchQueryToActiveFragment(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    sendSearchQueryToActiveFragment(newText);
                    return true;
                }
            });
        }
        updateNotificationBadge(); // the rebuilt menu keeps the badge
        return true;
    }

    /**
     * Switches to CallHistoryFragment and refreshes the options menu.
     */
    public void openCallsFragmentAndFocusSearch() {
        // Switch to CallHistoryFragment
        CallHistoryFragment searchFragment = new CallHistoryFragment();
        // Added to the back stack, so when Back reaches super.onBackPressed it pops to the
        // previous screen instead of finishing.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment).addToBackStack(null).commit();
        // The 200 ms delay gives the commit time to run before the menu is rebuilt;
        // onFragmentResumed also triggers a rebuild when the fragment resumes.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            invalidateOptionsMenu();
        }, 200);
    }

    /**
     * Sends the search query to the currently active fragment implementing SearchableFragment.
     *
     * @param query The search query text
     */
    private void sendSearchQueryToActiveFragment(String query) {
        // Looked up at call time, so the query goes to whichever fragment is shown now; fragments
        // that do not implement SearchableFragment are ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment instanceof SearchableFragment) {
            ((SearchableFragment) fragment).onSearchQueryChanged(query);
        }
    }

    /**
     * Called from the scheduler thread and from onResume. It returns early when no user id is
     * stored, and otherwise posts the login_status action with the user id and the persistent
     * device id.
     */
    private void CheckLoginStatus() {
        if (TextUtils.isEmpty(preferenceHelper.getUserId())) return;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String deviceId = PreferenceHelper.getPersistentDeviceId(this);
        Call<GetFollouplistResponse> call = apiInterface.loginStatus(getString(R.string.login_status), preferenceHelper.getUserId(), deviceId);
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetFollouplistResponse loginResponse = response.body();
                    // A success value of 1 leaves the session alone. Any other value in a
                    // successful response clears the user data and the login flag, then shows the
                    // server message or a default one and opens LoginActivity. HTTP errors, empty
                    // bodies and network failures change nothing.
                    if (loginResponse.getSuccess() == 1) {
                        Log.e("s", "Success : Session active");
                    } else {
                        String message = loginResponse.getMsg();
                        preferenceHelper.clearUserData();
                        PrefHandler prefHandler = new PrefHandler(MainActivity.this);
                        prefHandler.setIsLogin(false);
                        // Retrofit delivers callbacks on the main thread on Android, and there
                        // runOnUiThread runs the block at once.
                        runOnUiThread(() -> {
                            Toast.makeText(MainActivity.this, (message != null) ? message : "Session reset by admin. Please login again.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a check that is already running finish but starts no further ones.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (callEndReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped and the field is still cleared afterwards.
            try {
                unregisterReceiver(callEndReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callEndReceiver = null;
        }
    }


    /**
     * Reads the count from preferences rather than taking a parameter, so callers store a new
     * total with putNotificationBadge first. It returns early until the menu is inflated and
     * tvBadge is bound.
     */
    public void updateNotificationBadge() {
        // Ensure toolbar and badge view are valid
        if (toolbar == null || toolbar.getMenu() == null) return;
        MenuItem notificationItem = toolbar.getMenu().findItem(R.id.action_notifications);
        if (notificationItem == null) return;
        View actionView = notificationItem.getActionView();
        if (actionView == null || tvBadge == null) return;
        // Post to ensure UI updates happen on the main thread (optional)
        actionView.post(() -> {
            // "0" hides the badge, and any other non-null value is shown as-is, for example "7". A
            // null stored value leaves the badge in its current state.
            if (preferenceHelper.getNotificationBadge() != null) {
                if (preferenceHelper.getNotificationBadge().equals("0")) {
                    tvBadge.setVisibility(View.GONE); // Hide badge
                } else {
                    tvBadge.setText(String.valueOf(preferenceHelper.getNotificationBadge()));
                    tvBadge.setVisibility(View.VISIBLE); // Show badge
                }
            }
        });
    }

    /**
     * Shows the progress dialog until a reply arrives. A successful response stores getTotal as a
     * string, so a total of 3 is stored as "3", and then redraws the badge. A non-2xx response
     * shows the wrong_credentials toast, and a network failure only logs.
     */
    private void getNotificationList() {
        openProgressDialog();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> call = api.getNotification(getString(R.string.notification), preferenceHelper.getUserId());
        call.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    cancelProgressDialog();
                    preferenceHelper.putNotificationBadge(String.valueOf(response.body().getTotal()));
                    updateNotificationBadge();
                } else {
                    cancelProgressDialog();
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                cancelProgressDialog();
            }
        });
    }

    /**
     * Returns without a request when no helper or user id is available. Failures are only logged,
     * so previously stored settings stay in use.
     */
    private void fetchCampaignSettings() {
        if (preferenceHelper == null || TextUtils.isEmpty(preferenceHelper.getUserId())) {
            return;
        }

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignSettingsResponse> call = apiInterface.getCampaignSettings("get_campaign_settings", preferenceHelper.getUserId());
        
        call.enqueue(new Callback<CampaignSettingsResponse>() {
            @Override
            public void onResponse(Call<CampaignSettingsResponse> call, Response<CampaignSettingsResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    CampaignSettingsData data = response.body().getData();
                    // Only a non-empty template, a non-empty brochure URL and a positive daily
                    // target overwrite stored values. A target of 0 or a blank field from the
                    // server therefore keeps the earlier stored setting.
                    if (!TextUtils.isEmpty(data.getWhatsappTemplate())) {
                        preferenceHelper.putWhatsAppTemplate(data.getWhatsappTemplate());
                    }
                    if (!TextUtils.isEmpty(data.getBrochureUrl())) {
                        preferenceHelper.putBrochureUrl(data.getBrochureUrl());
                    }
                    if (data.getDailyCallTarget() > 0) {
                        preferenceHelper.putDailyCallTarget(data.getDailyCallTarget());
                    }
                }
            }

            @Override
            public void onFailure(Call<CampaignSettingsResponse> call, Throwable t) {
                Log.e("MainActivity", "Failed to fetch campaign settings: " + t.getMessage());
            }
        });
    }
}
