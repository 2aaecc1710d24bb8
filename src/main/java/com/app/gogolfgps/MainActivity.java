/*
 * Runs the app's main screen: a navigation drawer over a fragment container, a banner ad, and GPS
 * tracking that hands each position to the application object, the preferences and a local
 * broadcast. onCreate wires the drawer, the shared TextToSpeech engine, the preference listeners
 * and the location pipeline. That pipeline runs a permission check, then a settings check answered
 * in onResult, then requestLocationUpdates, after which onLocationChanged pushes every fix onward.
 * Media button callbacks from MediaButtonReceiver change holes and speak distances on
 * HomeFragment, using mCurrentLocation and mEndLocation as the two ends of a measured shot. Audio
 * focus and the remote control registration are refreshed on resume and then every five seconds by
 * a handler loop that onPause cancels.
 */
package com.app.gogolfgps;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.gogolfgps.bluetooth.BluetoothTimerServiceForground;
import com.app.gogolfgps.bluetooth.MediaButtonReceiver;
import com.app.gogolfgps.bluetooth.RemoteControl;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.homefragment.HomeFragment;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.markerlist.MarkerListFragment;
import com.app.gogolfgps.setting.SettingFragment;
import com.app.gogolfgps.setting.SupportFragment;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;
import com.app.gogolfgps.util.InternetConnection;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Utility;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for drawer items, back stack changes, Play services connection
 * events, location fixes, location settings results, media buttons and TextToSpeech startup, so
 * most callbacks below are invoked by those libraries rather than called from inside this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        FragmentManager.OnBackStackChangedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<LocationSettingsResult>, MediaButtonReceiver.Delegate, TextToSpeech.OnInitListener {
    /**
     * Request codes for the runtime permission dialog; onRequestPermissionsResult gives both codes
     * the same handling, and checkPermissionCurrentForLocation asks with the second one.
     */
    private static final int CONTACT_REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 0x21;
    private static final int CURRENT_LOCATION_REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 0x37;
    /**
     * mCurrentLocation is the latest fix. mEndLocation is the spot marked by the last play or
     * pause press and is the start point of the next measured shot; a hole change sets it back to
     * null.
     */
    public Location mCurrentLocation, mEndLocation;
    BannerView bannerView;
    Toolbar toolbar;
    /**
     * Parameters passed to every speak call; onCreate puts the utterance id "done" into the map
     * before any speech is queued.
     */
    HashMap<String, String> params = new HashMap<>();
    AudioManager audioManager;
    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    protected final String TAG = this.getClass().getName();
    /**
     * Constant used in the location settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Requested gap between location updates, 10000 ms; the fastest interval below is derived as
     * half of it, 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value, but they may be less frequent.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Created once in onCreate and re-initialized by registerForBlueTooth on every resume and on
     * every tick of the five-second handler loop.
     */
    RemoteControl.Client mRemoteControlClient;
    /**
     * Keys for storing activity state in the Bundle.
     */
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * These keys are written in onSaveInstanceState and read back, one by one, in
     * updateValuesFromBundle.
     */
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;
    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    /**
     * The fragment currently shown in content_main. Media button handlers and the
     * location-settings handling test it with instanceof HomeFragment, so every path that changes
     * the content fragment must also update this field, or those handlers act on a stale fragment.
     */
    Fragment fragment = null;
    /**
     * localeList, localeContryList, mapContry and mapLangContryCode are filled by
     * speechCompleteListener from the male voices the engine reports; getLocaleList hands out
     * localeList.
     */
    List<Locale> localeList = new ArrayList<>();
    List<String> localeContryList = new ArrayList<>();
    /**
     * Keyed by Locale.toString, for example "en_US", with a value built from display language and
     * display country, such as "English(United States)" under an English default locale.
     */
    LinkedHashMap<String, String> mapContry = new LinkedHashMap<>();
    /**
     * Maps a language code to a country code; when several voices share a language, the last one
     * scanned wins, so "en" then "US" followed by "en" then "GB" leaves "GB".
     */
    LinkedHashMap<String, String> mapLangContryCode = new LinkedHashMap<>();
    private ActionBarDrawerToggle toggle;
    /**
     * True while the back stack holds at least one entry; set when the activity is recreated and
     * in onBackStackChanged.
     */
    private boolean mShowingBack = false;
    private ImageView imgSetting;
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();
    /**
     * Time of the last back press at the root screen, in milliseconds; 0 means no earlier press,
     * which onBackPressed treats as "not a second press".
     */
    private long lastPress;
    /**
     * Request code passed when a fragment launches LoadCoursesActivity; nothing in this class
     * assigns it, so it holds Java's default of 0.
     */
    private int INTENT_FOR_ACIVITY_RESULT;
    /**
     * Set after each drawer selection to whether the fragment field then holds a HomeFragment.
     */
    private boolean homeFrag;
    private SqliteDatabase dbHandler;
    /**
     * Starts true and flips to false once updateLocationUI has stored a first fix, so within one
     * activity instance only the first fix is written to the SELECTED_CITY preferences.
     */
    private boolean isAlreadyUpdatedLocation = true;
    /**
     * The handler is created in onCreate on the main thread, so its runnables run on the main
     * looper; runnable is rebuilt by getAudioFocus on each resume and removed in onPause.
     */
    private Handler timerHandler;
    private Runnable runnable;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so other classes can read it without a reference to the activity; set true in
     * onCreate and false in onDestroy.
     */
    public static boolean isAvailability = true;
    /**
     * Kept in a field because SharedPreferences holds registered change listeners only weakly; a
     * listener held by a local variable alone could be garbage collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private TextView txtDrawerUserName;
    /**
     * This listener, not the activity's own onBackStackChanged, is the one onCreate registers, so
     * each push or pop on the back stack refreshes the toolbar icon and drawer lock through
     * setNavIcon.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            setNavIcon();
        }
    };
    /**
     * Focus changes are only logged; losing focus does not pause or silence the speech engine.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(TAG, "AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(TAG, "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };

    /**
     * Clears the login session held by the Facebook SDK's LoginManager singleton; the caller wraps
     * this in try/catch.
     */
    public static void callFacebookLogout(Context context) {
        LoginManager.getInstance().logOut();
    }

    /**
     * Builds a fresh sign-in client with the default options plus email, revokes its access, then
     * signs out through mGoogleApiClient. The logout caller catches any exception here, so a
     * failure only prints a stack trace and logout still continues.
     */
    public void callGoogleLogout(Context context) {
        {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess();
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
        }

    }

    /**
     * Setup order matters here: the TextToSpeech engine must exist before changeLanguage, the
     * location request must exist before the settings request built from it, and the
     * GoogleApiClient must be built before checkLocationSettings uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Marks the activity as alive for code that reads the static flag; onDestroy clears it.
        isAvailability = true;
        // Registers this instance with the application object so other code can reach the current
        // activity; onResume repeats it so the newest instance in front is the one registered.
        GoGolfGPSApp.getmInstance().setActivity(MainActivity.this);
        bannerView = (BannerView) findViewById(R.id.bannerView);
        // The banner becomes visible only when an ad loads; a failed load is only logged, so the
        // view keeps the visibility the layout gave it. The ad itself is requested in onResume.
        bannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                bannerView.setVisibility(View.VISIBLE);
                Log.e("ads", "banner ad loaded in MainActivity==>");
            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                Log.e("ads", "banner ad failed o load in mainactivity==>" + bannerError);
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {

            }
        });
        // The receiver's delegate is static, so media button events go to whichever instance set
        // it last; onDestroy clears it only if it still points here.
        MediaButtonReceiver.delegate = this;
        mRemoteControlClient = new RemoteControl().getClient(this);
        // From Android O on, a service meant to run in the foreground has to be started with
        // startForegroundService, which obliges it to call startForeground soon after; older
        // versions use startService. Both branches send the same action string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent startIntent = new Intent(this, BluetoothTimerServiceForground.class);
            startIntent.setAction("com.app.gogolfgps.action.startforeground");
            startForegroundService(startIntent);
        } else {
            Intent startIntent = new Intent(this, BluetoothTimerServiceForground.class);
            startIntent.setAction("com.app.gogolfgps.action.startforeground");
            startService(startIntent);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shared database handle from the app singleton, used to clear the course list on back,
        // login and logout.
        dbHandler = GoGolfGPSAppSingleton.getInstance(this).getDatabaseHandler();
        timerHandler = new Handler();
        // The engine is built on the application context and stored on the app singleton, so it
        // outlives this activity. Passing this as the listener routes engine startup to onInit. It
        // must be created before changeLanguage runs below, because changeLanguage calls
        // setLanguage on it.
        // An engine left by an earlier instance, as after a rotation, is shut down first.
        if (GoGolfGPSApp.getmInstance().texttospeech != null) {
            GoGolfGPSApp.getmInstance().texttospeech.shutdown();
        }
        GoGolfGPSApp.getmInstance().texttospeech = new TextToSpeech(GoGolfGPSApp.getmInstance(), MainActivity.this, "com.google.android.tts");
        // Every speak call passes this map, so each utterance carries the id "done".
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar; the navigation icon is then replaced with
        // the custom menu drawable, and the click listener below replaces the toggle's own click
        // handling.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationIcon(R.drawable.ic_drawer_menu);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // With fragments on the back stack the toolbar button acts as back; at the root it opens
        // the drawer on the left side.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        // HomeFragment is added only on a fresh start. On recreation the FragmentManager restores
        // the fragments, and the fragment field takes the one restored in the content area.
        if (savedInstanceState == null) {
            fragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_main, fragment).commit();
        } else {
            // Recomputes the back-stack flag from the restored FragmentManager, since the field
            // itself is not saved in the bundle.
            mShowingBack = (getSupportFragmentManager().getBackStackEntryCount() > 0);
            fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        }
        // Registered after the initial fragment transaction; a plain add without addToBackStack
        // does not change the back stack, so setNavIcon is first triggered by a later push or pop.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The header is the first header view of the NavigationView; it holds the settings icon
        // and the user name shown at the top of the drawer.
        View header = navigationView.getHeaderView(0);

        imgSetting = (ImageView) header.findViewById(R.id.imgSetting);
        txtDrawerUserName = (TextView) header.findViewById(R.id.txtDrawerUserName);
        // A non-empty USER_ID means a signed-in user, whose FIRST_NAME and LAST_NAME are joined
        // with one space; otherwise the generic user_name string is shown.
        if (!Preferences.readString(MainActivity.this, "USER_ID", "").equals("")) {
            txtDrawerUserName.setText(Preferences.readString(MainActivity.this, "FIRST_NAME", "") + " " + Preferences.readString(MainActivity.this, "LAST_NAME", ""));
        } else {
            txtDrawerUserName.setText(getString(R.string.user_name));
        }
        // Keeps the header name in step with later profile edits and reapplies the UI and speech
        // language whenever the selected speech language preference changes.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
                if (key.equals("FIRST_NAME") || key.equals("LAST_NAME")) {
                    txtDrawerUserName.setText(Preferences.readString(MainActivity.this, "FIRST_NAME", "") + " " + Preferences.readString(MainActivity.this, "LAST_NAME", ""));
                }
                if (key.equals("SELECTED_LANGUANGE_FOR_TTY")) {
                    changeLanguage();
                }
            }
        };
        // Applies the stored language once before the listener is registered, so startup does not
        // depend on a preference change event.
        changeLanguage();
        Preferences.getPreferences(MainActivity.this).registerOnSharedPreferenceChangeListener(listener);
        // finish only schedules the activity to close; the rest of onCreate still runs in this
        // call, including the client and location setup below.
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }
        // Defaults that updateValuesFromBundle overwrites when a saved bundle contains the
        // matching keys.
        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";
        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);
        // Kick off the process of building a GoogleApiClient and requesting the LocationServices API.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Without an internet connection the settings screen is opened and neither the permission
        // check nor the location settings check is started in this onCreate.
        if (!InternetConnection.checkConnection(this)) {
            Utility.openSetting(this);
        }else {
            // Runtime permissions exist from Android M on; older versions hold location permission
            // from install and go straight to the settings check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissionCurrentForLocation();
            } else {
                checkLocationSettings();
            }
        }
        // The drawer menu is replaced to match the login state: signed-in users get the main
        // drawer menu, others the menu that offers login.
        if (!Preferences.readString(MainActivity.this, "USER_ID", "").equals("")) {
            txtDrawerUserName.setText(Preferences.readString(MainActivity.this, "FIRST_NAME", "") + " " + Preferences.readString(MainActivity.this, "LAST_NAME", ""));
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        } else {
            txtDrawerUserName.setText(getString(R.string.user_name));
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_main_nav_drawer_logout);
        }
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            String version = info.versionName;
            Menu menu = navigationView.getMenu();
            MenuItem versionMenuItem = menu.findItem(R.id.navi_item_gogolf_version);
            TextView txtVersion = (TextView) versionMenuItem.getActionView().findViewById(R.id.txtVersion);
            Calendar calendar = Calendar.getInstance();
            txtVersion.setText(getString(R.string.version_text) + " " + version + " " + '\u00A9' + " " + calendar.get(Calendar.YEAR) + " ");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Asks for long-term music-stream audio focus once at startup; onResume asks again.
        updateRequestFocus();
    }

    private void wakeUpLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        wl.acquire();
    }

    /**
     * On any status other than SUCCESS a Play services error dialog is shown, with request code 0,
     * and false is returned so onCreate can finish.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Each key is checked separately, so a bundle lacking one key keeps the default that
        // onCreate set just before this call (false or the empty time string).
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }

        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        // The activity receives both connection callbacks; the client only adds the
        // LocationServices API, and connecting happens in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with the update intervals and high accuracy priority.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS );
        // High accuracy priority lets the provider use GPS, which fits measuring distances on a
        // course.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Builds a list of only the location permissions not yet granted. For example, with coarse
     * granted and fine denied only fine is requested; with both granted no dialog appears and the
     * settings check starts at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionCurrentForLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int locationPermissionCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            final int locationPermissionFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            List<String> permissions = new ArrayList<String>();

            if (locationPermissionCoarse != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (locationPermissionFine != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), CURRENT_LOCATION_REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                checkLocationSettings();
            }
        }
    }

    /**
     * Any single denial in the result turns the flag false, which shows a non-cancelable dialog
     * whose button closes the activity. If the request was interrupted and the arrays are empty,
     * the loop never runs, the flag stays true and the settings check starts anyway.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Stays true unless at least one requested permission was denied.
        boolean isContactRelatedPermissionsGranted = true;
        switch (requestCode) {
            // Both cases end with return, so control never falls through into the next case or
            // into the default branch.
            case CONTACT_REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Log.d("Permissions", "Permission Denied: " + permissions[i]);
                            isContactRelatedPermissionsGranted = false;
                        }
                    }
                    if (isContactRelatedPermissionsGranted) {
                        checkLocationSettings();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission Denied")
                                .setMessage("Please provide permission to get your location.!!")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                    return;
                }

            }
            // Same handling as the case above, for the request made by
            // checkPermissionCurrentForLocation.
            case CURRENT_LOCATION_REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Log.d("Permissions", "Permission Denied: " + permissions[i]);
                            isContactRelatedPermissionsGranted = false;
                        }
                    }
                    if (isContactRelatedPermissionsGranted) {
                        checkLocationSettings();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission Denied")
                                .setMessage("Please provide permission to get your location.!!")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                    return;
                }

            }
            // Any other request code is passed up so fragments and the support library can receive
            // their own permission results.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        // The settings request wraps the same high accuracy request used for updates, so the check
        // asks exactly what startLocationUpdates will need.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }


    /**
     * Re-initializes the remote control client created in onCreate; it is called on each resume
     * and on each tick of the handler loop.
     */
    public void registerForBlueTooth() {
        mRemoteControlClient.initializeRemote();
    }

    /**
     * Points the receiver's delegate at this instance and unregisters through a client obtained
     * from a new RemoteControl rather than through mRemoteControlClient.
     */
    public void unregisterForBlueTooth() {
        MediaButtonReceiver.delegate = this;
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.getClient(this).unregisterRemote();
    }

    /**
     * With an empty back stack the drawer is unlocked and the menu icon shown; with entries, for
     * example one after changeFragment with addBackStack true, the drawer is locked closed and the
     * up arrow enabled.
     */
    protected void setNavIcon() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        toggle.setDrawerIndicatorEnabled(backStackEntryCount == 0 ? true : false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (backStackEntryCount == 0) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toolbar.setNavigationIcon(R.drawable.ic_drawer_menu);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The up arrow is hidden before the pop; setNavIcon, run by the back stack
                // listener, sets the final toolbar state for the resulting stack size.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // popBackStackImmediate runs the pop synchronously, so the fragment lookup right
                // after it already sees the fragment now shown.
                getSupportFragmentManager().popBackStackImmediate();
                // The fragment field is set to the fragment shown after the pop. Later instanceof
                // checks then use that fragment.
                fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
            } else {
                long currentTime = System.currentTimeMillis();
                // If it's been less than 5 seconds since last back press
                // finish the Activity
                if (lastPress != 0 && currentTime - lastPress <= 5000) {
                    super.onBackPressed();
                } else {
                    // Otherwise, prompt user to press again
                    Toast.makeText(getBaseContext(),
                            "Press back again to exit", Toast.LENGTH_LONG).show();
                    lastPress = currentTime;
                }
                // Runs on every back press at the root: when the user skipped login, the stored
                // course list is deleted and the flag is rewritten.
                if (Preferences.readString(MainActivity.this, "IS_SKIPED", " ").equals("true")) {
                    int deleteRow = dbHandler.deleteAllCourseList();
                    Log.e("delete", "===hfhjfjf==>" + deleteRow);
                    Preferences.writeString(MainActivity.this, "IS_SKIPED", " false");

                }
            }
        }
    }

    /**
     * Replaces the content fragment, tagged by its simple class name, and optionally pushes it on
     * the back stack under that same name. Only MarkerListFragment gets fade animations, for
     * enter, exit and both pop directions. commit only schedules the transaction, so the new
     * fragment is not yet attached when this method returns.
     */
    public void changeFragment(Fragment fragment, boolean addBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment instanceof MarkerListFragment) {
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        ft.replace(R.id.content_main, fragment, fragment.getClass().getSimpleName());
        if (addBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        ft.commit();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // While the drawer indicator is active the toggle gets the first chance to consume the
        // item; otherwise the item IDs below decide.
        if (toggle.isDrawerIndicatorEnabled() && toggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Home replaces the content without a back stack entry, while settings and support push
        // one, which locks the drawer and shows the up arrow through setNavIcon.
        if (id == R.id.nav_home) {
            fragment = new HomeFragment();
            changeFragment(fragment, false);
        } else if (id == R.id.nav_setting) {
            toolbar.setTitle(getString(R.string.GoGolfSettings));
            fragment = new SettingFragment();
            changeFragment(fragment, true);
        } else if (id == R.id.nav_support) {
            toolbar.setTitle(getString(R.string.support));
            fragment = new SupportFragment();
            changeFragment(fragment, true);
        } else if (id == R.id.nav_login) {
            Preferences.writeString(MainActivity.this, "IS_SKIPED", "");
            Preferences.writeString(MainActivity.this, "USER_ID", "");
            Preferences.writeString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", "");
            int deleteRow = dbHandler.deleteAllCourseList();
            Log.e("delete", "=====>" + deleteRow);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        } else if (id == R.id.nav_logout) {
            Preferences.writeString(MainActivity.this, "USER_ID", "");
            Preferences.writeString(MainActivity.this, "SELECTED_CITY_LATITUDE", "");
            Preferences.writeString(MainActivity.this, "SELECTED_CITY_LONGITUDE", "");
            Preferences.writeString(MainActivity.this, "Login_type", "");
            Preferences.writeString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", "");
            try {
                callFacebookLogout(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                callGoogleLogout(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int deleteRow = dbHandler.deleteAllCourseList();
            Log.e("delete", "=====>" + deleteRow);
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        // For login and logout the fragment field is left unchanged, so this flag then reflects
        // the fragment chosen before.
        if (fragment instanceof HomeFragment) {
            homeFrag = true;
        } else {
            homeFrag = false;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackStackChanged() {
        mShowingBack = (getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * The check is asynchronous; its answer arrives in onResult(LocationSettingsResult), because
     * this activity is passed as the callback.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    /**
     * Handles the Start Updates button by checking the location settings.
     */
    public void startUpdatesButtonHandler(View view) {
        checkLocationSettings();
    }

    /**
     * Requests removal of location updates.
     */
    protected void stopLocationUpdates() {
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                this
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoGolfGPSApp.getmInstance().setActivity(MainActivity.this);
        oldRequestFocus();
        updateRequestFocus();
        getAudioFocus();
        // Resume receiving location updates if they were requested before.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
        registerForBlueTooth();
        bannerView.loadAd(getString(R.string.smaato_adspace_id), BannerAdSize.XX_LARGE_320x50);
    }

    /**
     * Wraps the audio focus request with this activity as the context; its boolean result is not
     * used by the callers.
     */
    private void updateRequestFocus() {
        requestAudioFocusForMyApp(MainActivity.this);
    }

    /**
     * The runnable reschedules itself first, inside the try, so the loop keeps going even if
     * registration throws. For example, after a resume at t=0 it runs at 1 s, 6 s, 11 s and so on,
     * until onPause removes it.
     */
    private void getAudioFocus() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    timerHandler.postDelayed(runnable, 5000);
                    registerForBlueTooth();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timerHandler.postDelayed(runnable, 1000);
        Log.d("---", "get Audio focus");
    }

    /**
     * Requests long-term focus on the music stream with the logging listener attached, and returns
     * true only when the request is granted at once.
     */
    private boolean requestAudioFocusForMyApp(Context applicationContext) {
        AudioManager am = (AudioManager) applicationContext.getSystemService(AUDIO_SERVICE);
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "Audio focus received");
            return true;
        } else {
            Log.d(TAG, "Audio focus NOT received");
            return false;
        }

    }

    /**
     * On Android O and later, plays the bundled silent_sound clip, releasing the player when it
     * completes, then requests transient focus, reapplies the language and queues the welcome
     * phrase. Below O nothing happens, and any exception is only printed.
     */
    private void oldRequestFocus() {
        Log.d("On resume main", "On resume main ");
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.O) {
            try {
                final MediaPlayer mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent_sound);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mMediaPlayer.release();
                    }
                });
                mMediaPlayer.start();

                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                changeLanguage();
                TextToSpeechSpeak(getString(R.string.welcome_text));
                Log.d("----- current version ", " " + currentapiVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does what oldRequestFocus does, plus the app-activity registration, the location update
     * restart and the remote control registration from onResume, all in one call.
     */
    private void setAudioFocus() {
        GoGolfGPSApp.getmInstance().setActivity(MainActivity.this);
        Log.d("On resume main", "On resume main ");
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.O) {
            try {
                final MediaPlayer mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent_sound);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mMediaPlayer.release();
                    }
                });
                mMediaPlayer.start();

                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                changeLanguage();
                TextToSpeechSpeak(getString(R.string.welcome_text));
                Log.d("----- current version ", " " + currentapiVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resume receiving location updates if they were requested before.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
        registerForBlueTooth();
    }

    @Override
    protected void onPause() {
        // Removes the pending tick so the five-second loop stops while the activity is paused;
        // onResume starts a new one.
        super.onPause();
        // onResume posts a new runnable.
        timerHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop location updates and disconnect the GoogleApiClient.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        mGoogleApiClient.disconnect();
        Log.d("onStop main activity", "onStop main activity");
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = true;
            }
        });
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        startLocationUpdates();

        // Without a restored location, fall back to the last known one.
        if (mCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The last known location can be null, and updateLocationUI ignores a null location.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateLocationUI();
        }
    }

    /**
     * The callback invoked when
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings} is called. Examines the
     * {@link com.google.android.gms.location.LocationSettingsResult} object and determines if
     * location settings are adequate. If they are not, begins the process of presenting a location
     * settings dialog to the user.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                if (Preferences.readString(MainActivity.this, "SELECTED_COURSE_ID", "").equals("")) {
                    Preferences.writeString(MainActivity.this, "CURRENT_HOLE_VALUE", "");
                    Preferences.writeInteger(MainActivity.this, "CURRENT_HOLE_INDEX", -1);
                    Preferences.writeString(MainActivity.this, "SELECTED_COURSE_NAME", "");
                    if (fragment instanceof HomeFragment) {
                        Intent returnIntent = new Intent(MainActivity.this, LoadCoursesActivity.class);
                        fragment.startActivityForResult(returnIntent, INTENT_FOR_ACIVITY_RESULT);
                    }
                }
                break;
            // The dialog's answer comes back to onActivityResult with REQUEST_CHECK_SETTINGS.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            // Nothing further happens in this case: no dialog is shown and no updates are started.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Agreeing to the settings change repeats the SUCCESS handling of onResult;
                    // refusing closes the activity.
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        if (Preferences.readString(MainActivity.this, "SELECTED_COURSE_ID", "").equals("")) {
                            Preferences.writeString(MainActivity.this, "CURRENT_HOLE_VALUE", "");
                            Preferences.writeInteger(MainActivity.this, "CURRENT_HOLE_INDEX", -1);
                            Preferences.writeString(MainActivity.this, "SELECTED_COURSE_NAME", "");
                            if (fragment instanceof HomeFragment) {
                                Intent returnIntent = new Intent(MainActivity.this, LoadCoursesActivity.class);
                                fragment.startActivityForResult(returnIntent, INTENT_FOR_ACIVITY_RESULT);
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Callback that fires when the location changes.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        ((GoGolfGPSApp)getApplication()).setLocation(mCurrentLocation);
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("Latitude", mCurrentLocation.getLatitude());
        intent.putExtra("Longitude", mCurrentLocation.getLongitude());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updateLocationUI();
    }

    /**
     * Stores the first known location in the preferences and the application.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null && isAlreadyUpdatedLocation) {
            isAlreadyUpdatedLocation = false;
            Preferences.writeString(MainActivity.this, "SELECTED_CITY_LATITUDE", mCurrentLocation.getLatitude() + "");
            Preferences.writeString(MainActivity.this, "SELECTED_CITY_LONGITUDE", mCurrentLocation.getLongitude() + "");
            ((GoGolfGPSApp)getApplication()).setLocation(mCurrentLocation);
        }
    }

    /**
     * Runs when the GoogleApiClient is 'suspended'. Only logs the event.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }

    /**
     * Runs when the GoogleApiClient is attempting to connect but repeatedly fails to do so.
     * Only logs the error code.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * distanceTo gives meters. When the SELECTED_MESUREMENT setting is anything but the meters
     * string, the value is multiplied by 1.093613298 to give yards; either way it is cut down to
     * an int. For example, 150 m in yards gives 164.04, returned as 164. An unset setting counts
     * as meters.
     */
    private int getDist(Location mCurrentLocation, Location mEndLocation) {
        double distance = mCurrentLocation.distanceTo(mEndLocation);
        if (!Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {
            return (int) (distance * 1.093613298);
        } else {
            return (int) (distance);
        }
    }

    @Override
    public void onMediaButtonNext() {
        if (fragment instanceof HomeFragment && fragment != null && fragment.isVisible()) {
            if (Preferences.readInteger(MainActivity.this, "CURRENT_HOLE_INDEX", -1) != -1) {
                ((HomeFragment) fragment).nextHoleCall();
                GoGolfGPSApp.getmInstance().texttospeech.stop();
                Utility.stopmusic(getActContext());
                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                TextToSpeechSpeak(getString(R.string.golfHole) + " " + (Preferences.readInteger(MainActivity.this, "CURRENT_HOLE_INDEX", 0) + 1));
                // Clearing the mark means the next play or pause press starts a new shot from the
                // spot where it is pressed, instead of measuring across holes.
                mEndLocation = null;
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).setLastShotDistance("");
                }
                Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "");
            }
        }
    }

    @Override
    public void onMediaButtonPrevious() {
        if (fragment instanceof HomeFragment && fragment != null && fragment.isVisible()) {

            if (Preferences.readInteger(MainActivity.this, "CURRENT_HOLE_INDEX", -1) != -1) {
                ((HomeFragment) fragment).previousHoleCall();
                GoGolfGPSApp.getmInstance().texttospeech.stop();
                Utility.stopmusic(getActContext());
                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).setLastShotDistance("");
                }

                TextToSpeechSpeak(getString(R.string.golfHole) + " " + (Preferences.readInteger(MainActivity.this, "CURRENT_HOLE_INDEX", 0) + 1));
                mEndLocation = null;
                Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "");
            }
        }
    }

    @Override
    public void onMediaButtonPlay() {
        if (!Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "").equals("")) {
            GoGolfGPSApp.getmInstance().texttospeech.stop();
            Utility.stopmusic(getActContext());
            AudioManager audioManager = (AudioManager) getSystemService(
                    Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (mEndLocation != null) {
                // The shot length is the distance from the marked spot to the current position, as
                // computed by Utility.distance and made non-negative.
                int tempDistance = Math.abs(Utility.distance(MainActivity.this, mCurrentLocation, mEndLocation));
                Log.d("---- temp disatnace", "" + tempDistance);
                // A move of at least 1 unit counts as a shot. For example, a result of 143 moves
                // the mark to the current position, stores "143" as the previous value and, with
                // the last-distance setting on (its default), speaks the last shot and then the
                // center distance and shows the shot on the fragment. Pause uses more than 1, so a
                // result of exactly 1 counts here but not there.
                if (tempDistance >= 1) {
                    mEndLocation = mCurrentLocation;
                    Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", String.valueOf(tempDistance));
                    if (Preferences.readString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", getString(R.string.left_switch_on)).equals(getString(R.string.left_switch_on))) {
                        try {
                            if (!GoGolfGPSApp.getmInstance().texttospeech.isSpeaking()) {
                                if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0").equals("0")) {
                                    TextToSpeechSpeak(getString(R.string.last_shot) + " " + Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", ""));
                                    // Both phrases are queued with QUEUE_ADD and play in order;
                                    // the calling thread waits 3000 ms after queueing the first.
                                    Thread.sleep(3000);
                                }
                                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (fragment instanceof HomeFragment) {
                            ((HomeFragment) fragment).setLastShotDistance(Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + "\n" + getString(R.string.lastshot));
                        }
                    } else {
                        if (fragment instanceof HomeFragment) {
                            ((HomeFragment) fragment).setLastShotDistance("");
                        }
                        TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                    }
                } else if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "").equals("")) {
                    if (Preferences.readString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", getString(R.string.left_switch_on)).equals(getString(R.string.left_switch_on))) {
                        try {
                            if (!GoGolfGPSApp.getmInstance().texttospeech.isSpeaking()) {
                                Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0");
                                if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0").equals("0")) {
                                    TextToSpeechSpeak(getString(R.string.last_shot) + " " + Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", ""));
                                    Thread.sleep(3000);
                                }
                                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The label is updated only while the app is in the foreground.
                        if (fragment instanceof HomeFragment && !Utility.isAppIsInBackground(MainActivity.this)) {
                            ((HomeFragment) fragment).setLastShotDistance(Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + "\n" + getString(R.string.lastshot));
                        }
                    } else {
                        if (fragment instanceof HomeFragment && !Utility.isAppIsInBackground(MainActivity.this)) {
                            ((HomeFragment) fragment).setLastShotDistance("");
                        }
                        TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                    }
                } else {
                    mEndLocation = mCurrentLocation;
                    TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                }
            } else {
                mEndLocation = mCurrentLocation;
                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
            }
        }
    }

    @Override
    public void onMediaButtonPause() {
        if (!Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "").equals("")) {
            GoGolfGPSApp.getmInstance().texttospeech.stop();
            Utility.stopmusic(getActContext());
            AudioManager audioManager = (AudioManager) getSystemService(
                    Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (mEndLocation != null) {
                int tempDistance = Math.abs(Utility.distance(MainActivity.this, mCurrentLocation, mEndLocation));
                Log.d("---- temp disatnace", "" + tempDistance);
                if (tempDistance > 1) {
                    mEndLocation = mCurrentLocation;
                    Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", String.valueOf(tempDistance));
                    if (Preferences.readString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", getString(R.string.left_switch_on)).equals(getString(R.string.left_switch_on))) {
                        try {
                            if (!GoGolfGPSApp.getmInstance().texttospeech.isSpeaking()) {
                                if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0").equals("0")) {
                                    TextToSpeechSpeak(getString(R.string.last_shot) + " " + Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", ""));
                                    Thread.sleep(3000);
                                }
                                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // As in Play, the label is updated only while the app is in the
                        // foreground.
                        if (fragment instanceof HomeFragment && !Utility.isAppIsInBackground(MainActivity.this)) {
                            ((HomeFragment) fragment).setLastShotDistance(Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + "\n" + getString(R.string.lastshot));
                        }
                    } else {
                        TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                    }
                } else if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "").equals("")) {
                    if (Preferences.readString(MainActivity.this, "SELECTED_LAST_DISTANCE_HIT", getString(R.string.left_switch_on)).equals(getString(R.string.left_switch_on))) {
                        try {
                            if (!GoGolfGPSApp.getmInstance().texttospeech.isSpeaking()) {
                                Preferences.writeString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0");
                                if (!Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "0").equals("0")) {
                                    TextToSpeechSpeak(" " + getString(R.string.last_shot) + " " + Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", ""));
                                    Thread.sleep(3000);
                                }
                                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (fragment instanceof HomeFragment && !Utility.isAppIsInBackground(MainActivity.this)) {
                            ((HomeFragment) fragment).setLastShotDistance(Preferences.readString(MainActivity.this, "PREVIOUS_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + "\n" + getString(R.string.lastshot));
                        }
                    } else {
                        TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                    }
                } else {
                    mEndLocation = mCurrentLocation;
                    TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
                }
            } else {
                mEndLocation = mCurrentLocation;
                TextToSpeechSpeak(" " + Preferences.readString(MainActivity.this, "CURRENT_HOLE_VALUE", "") + " " + Preferences.readString(MainActivity.this, "SELECTED_MESUREMENT", "") + " " + getString(R.string.to_center));
            }
        }
    }

    /**
     * With the gender setting at anything but female (female is the default when unset), a male
     * voice matching the selected language is applied with speech rate 0.8. If none is found, the
     * engine keeps its current voice and rate. Speech is always appended with QUEUE_ADD, so
     * callers stop the engine first when they need to interrupt.
     */
    private void TextToSpeechSpeak(String value) {
        if (!Preferences.readString(getActContext(), "SELECTED_GENDER", getActContext().getString(R.string.left_switch_female)).equals(getActContext().getString(R.string.left_switch_female))) {
            Voice voice=GetMaleVoice();
            if(voice!=null) {
                GoGolfGPSApp.getmInstance().texttospeech.setVoice(voice);
                GoGolfGPSApp.getmInstance().texttospeech.setSpeechRate(0.8f);
            }
        }
        GoGolfGPSApp.getmInstance().texttospeech.speak(value, TextToSpeech.QUEUE_ADD, params);
    }

    /**
     * Returns the first voice whose name contains "#male" and whose language and country, joined
     * by an underscore, match the stored selection without regard to case; for example, locale
     * en/US gives "en_US", which matches "en_us". Returns null when no voice qualifies.
     */
    private Voice GetMaleVoice(){
        String selectedLocale=Preferences.readString(MainActivity.this, "SELECTED_LANGUANGE_FOR_TTY", "");
        for (Voice voice : GoGolfGPSApp.getmInstance().texttospeech.getVoices()) {
            String strLocal=voice.getLocale().getLanguage() +"_"+voice.getLocale().getCountry();
            Log.d(MainActivity.class.getName(), "::"+strLocal+"::"+selectedLocale+"::"+voice.getName());
            if (voice.getName().contains("#male") && strLocal.equalsIgnoreCase(selectedLocale)) {
                Log.d(MainActivity.class.getName(), "::"+voice.getName()+"::");
                return voice;
            }
        }
        return null;
    }

    public void changeLanguage() {
        // Only the language part of the stored value, before the underscore, sets the UI locale.
        // For example, "en_US" gives Locale("en"); the default comes from R.string.tty_lang.
        String[] parts = Preferences.readString(MainActivity.this, "SELECTED_LANGUANGE_FOR_TTY", getString(R.string.tty_lang)).split("_");
        Locale locale = new Locale(parts[0]);
        // Resource strings fetched after this call use the new locale; text already set on views
        // is not changed by it.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        // Unlike the resource locale above, the speech engine receives the country too, for
        // example Locale("en", "US") for "en_US". This line requires the shared TextToSpeech to
        // exist already.
        GoGolfGPSApp.getmInstance().texttospeech.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
    }

    /**
     * Called by the engine once it is bound; the voice scan and the optional welcome phrase run
     * only when startup succeeded.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            speechCompleteListener();
        }
    }

    /**
     * Registers an empty completion listener, then collects the locale of every male voice. Any
     * exception during the scan is printed and the welcome step below is skipped.
     */
    public void speechCompleteListener() {
        GoGolfGPSApp.getmInstance().texttospeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {
            }
        });
        try {
            // Only localeList is cleared before the scan; the other collections keep entries from
            // earlier scans, and the maps overwrite a key that appears again.
            localeList.clear();
            String selectedLocale=Preferences.readString(MainActivity.this, "SELECTED_LANGUANGE_FOR_TTY", "");
            for (Voice voice : GoGolfGPSApp.getmInstance().texttospeech.getVoices()) {
                String strLocal=voice.getLocale().getLanguage() +"_"+voice.getLocale().getCountry();
                Log.d("xyz", ":1:"+strLocal+"::"+selectedLocale+"::"+voice.getName());
                if (voice.getName().contains("#male")) {
                    Locale local = voice.getLocale();
                    Log.d("xyz", ":2:"+voice.getName()+"::");
                    localeList.add(local);
                    localeContryList.add(local.getDisplayLanguage());
                    mapContry.put(local.toString(), local.getDisplayLanguage() + "(" + local.getDisplayCountry() + ")");
                    mapLangContryCode.put(local.getLanguage(), local.getCountry());
                    if (Preferences.readString(MainActivity.this, "SELECTED_LANGUANGE_FOR_TTY", "").equals(local.toString())) {

                    }
                }
            }
            // Speaks the welcome phrase only when the stored connected device name equals the
            // deviceName string resource, after taking transient focus and reapplying the
            // language.
            if (Preferences.readString(MainActivity.this, "CONNECTED_DEVICE_NAME", "").equals(getString(R.string.deviceName))) {
                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                changeLanguage();
                TextToSpeechSpeak(getString(R.string.welcome_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers see later refills made by
     * speechCompleteListener.
     */
    public List<Locale> getLocaleList() {
        return localeList;
    }

    @Override
    protected void onDestroy() {
        isAvailability = false;
        if (MediaButtonReceiver.delegate == this) {
            MediaButtonReceiver.delegate = null;
        }
        super.onDestroy();

    }
    /**
     * Returns this activity as a Context, for calls made inside anonymous classes and helpers.
     */
    Context getActContext(){
        return this;
    }
}
