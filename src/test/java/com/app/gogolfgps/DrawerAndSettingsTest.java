/*
 * Drives MainActivity under Robolectric from the app's start, either skipping login or logging in
 * a user registered on the course server, then checks the navigation drawer, the Settings switches
 * and language spinner, the Support page, back handling and timer cleanup. Each test reaches Home
 * through skipToMain or logInToMain, taps drawer items through drawer(), and reads results from
 * stored Preferences, views and the shadow text-to-speech engine. Every action helper idles the
 * main looper afterwards so posted work has run before the assertions. A class-wide system
 * property makes spinner selection behave as on a device and is cleared once all tests have run.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.gogolfgps.bluetooth.MediaButtonReceiver;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;
import com.app.gogolfgps.util.Preferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * MainActivity's drawer, the Settings and Support screens, the ad slot and what the settings
 * change on Home, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndSettingsTest {

    /**
     * Voices given to the shadow speech engine in setUp; the gender and language tests expect
     * MALE_US to be picked as the male voice and the two voices named with a male marker to fill
     * the language spinner.
     */
    private static final Voice MALE_US = voice("en-us-x-iom#male_1-local", Locale.US);
    private static final Voice MALE_FR = voice("fr-fr-x-frd#male_2-local", Locale.FRANCE);

    /**
     * Application context, set fresh in setUp and used for Preferences reads and system services.
     */
    private Context app;

    @BeforeClass
    public static void spinnersAsOnADevice() {
        // Robolectric otherwise reports every setSelection to the listener at once, so a listener
        // that selects again (SettingFragment's) never returns; a device reports a change on layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property so later test classes get Robolectric's default spinner behaviour again.
     */
    @AfterClass
    public static void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() {
        // Location permissions are granted up front so Home can start location updates without a
        // permission prompt.
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The phone's speech engine offers male voices and a female one.
        ShadowTextToSpeech.addVoice(MALE_US);
        ShadowTextToSpeech.addVoice(MALE_FR);
        // A third voice whose name has no male marker; the language test expects the spinner to
        // leave it out and show 2 entries.
        ShadowTextToSpeech.addVoice(voice("de-de-x-deb-local", Locale.GERMANY));
    }

    // ---- one test a job ----

    @Test
    public void guestSeesGenericDrawerLogsInAndNoAd() {
        // Guest path: login skipped, so the drawer shows the default name and the "Log in" item.
        MainActivity main = skipToMain().get();

        assertEquals(app.getString(R.string.user_name), headerName(main));
        assertEquals("Version 1.0 \u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " ",
                ((TextView) menu(main).findItem(R.id.navi_item_gogolf_version).getActionView()).getText().toString());
        // assertMenu compares titles in order, so an added, hidden or reordered item fails this
        // line.
        assertMenu(main, "Home", "Settings", "Support", "Log in");
        // The ad service has no ad: the slot stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bannerView).getVisibility());

        // The '?' defaults differ from the expected '', so these reads fail if logging in from the
        // drawer leaves either key at its default instead of storing it empty.
        drawer(main, R.id.nav_login);
        assertEquals("", Preferences.readString(app, "IS_SKIPED", "?"));
        assertEquals("", Preferences.readString(app, "SELECTED_LAST_DISTANCE_HIT", "?"));
        assertTrue(main.isFinishing());
        // Starting the queued LoginActivity and finding no further start shows that the login
        // screen stays rather than forwarding to Home.
        LoginActivity login = TestSupport.startNext(main, LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userSeesNameInDrawerAndLogsOut() throws IOException {
        // Registers a fresh user on the course server and logs in, so the header shows that user's
        // first and last name.
        MainActivity main = logInToMain("Ada", "Lovelace");

        assertEquals("Ada Lovelace", headerName(main));
        assertMenu(main, "Home", "Settings", "Support", "Log out");

        drawer(main, R.id.nav_logout);
        assertEquals("", Preferences.readString(app, "USER_ID", "?"));
        assertEquals("", Preferences.readString(app, "Login_type", "?"));
        assertEquals("", Preferences.readString(app, "SELECTED_CITY_LATITUDE", "?"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).peekNextStartedActivity();
        // Compared with assertEquals, so any extra flag on the logout intent fails, not only a
        // missing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // The login screen stays: no user is stored any more.
        LoginActivity login = TestSupport.startNext(main, LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unitSettingIsStoredAndShownOnHome() {
        // Skipping login stores yards as the unit, which Home shows before Settings is touched.
        MainActivity main = skipToMain().get();
        // Skipping stores yards.
        assertEquals(app.getString(R.string.yds), measurement(main));

        drawer(main, R.id.nav_setting);
        // The left half of the unit switch stores "Meters"; back() returns to Home, which then
        // shows the meter label.
        tapSwitch(main, R.id.swchMeasurement, true);
        assertEquals("Meters", Preferences.readString(app, "SELECTED_MESUREMENT", ""));
        back(main);
        assertEquals(app.getString(R.string.mtr), measurement(main));
    }

    @Test
    public void genderSettingSwapsImageAndHomeSpeaksWithMaleVoice() {
        // The silent clip plays, so the welcome phrase is spoken each time Home comes back.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<MainActivity> controller = skipToMain();
        MainActivity main = controller.get();
        // Until onInit reports success nothing is spoken; no voice has been chosen yet, so
        // getCurrentVoice is still null.
        engineReady();
        assertEquals(app.getString(R.string.welcome_text), tts().getLastSpokenText());
        assertNull(tts().getCurrentVoice());

        drawer(main, R.id.nav_setting);
        ImageView image = main.findViewById(R.id.voice_selected_img);
        // getCreatedFromResId shows which drawable the image was built from, so the swap from
        // settingsimg to settingsimg2 can be checked.
        assertEquals(R.drawable.settingsimg, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The right half of the gender switch stores "Male".
        tapSwitch(main, R.id.genderSwitch, false);
        assertEquals("Male", Preferences.readString(app, "SELECTED_GENDER", ""));
        assertEquals(R.drawable.settingsimg2, shadowOf(image.getDrawable()).getCreatedFromResId());
        back(main);

        // Clearing the last text and cycling pause/resume proves the phrase is spoken again, now
        // with MALE_US, the first male voice added.
        tts().clearLastSpokenText();
        controller.pause().resume();
        assertEquals(app.getString(R.string.welcome_text), tts().getLastSpokenText());
        assertEquals(MALE_US, tts().getCurrentVoice());
    }

    @Test
    public void lastShotSettingOffLeavesOnlyTheDistanceToSpeak() {
        MainActivity main = skipToMain().get();
        // First fix at 51.5, -0.1; moveTo(0.001) later moves about 111 m north, a shot the app
        // would otherwise measure.
        moveTo(0);

        drawer(main, R.id.nav_setting);
        tapSwitch(main, R.id.swchSpeakShotDistance, false);
        assertEquals("Off", Preferences.readString(app, "SELECTED_LAST_DISTANCE_HIT", ""));
        back(main);
        // Writes the centre distance "150" that Home would store once a course is shown.
        holeDistance();
        play();
        moveTo(0.001);
        play();
        // With the setting off, the play key speaks only the distance, with its leading space, and
        // the last-shot line stays blank.
        assertEquals(" 150 Yards to center", tts().getLastSpokenText());
        assertFalse(tts().getSpokenTextList().toString().contains("Last shot"));
        assertEquals("", ((TextView) main.findViewById(R.id.frg_home_txt_last_shot_distance)).getText().toString());
    }

    @Test
    public void laterLanguageChoiceRestartsInThatLanguage() throws IOException {
        // Logging in matters here: the restart chain below goes through login straight back to
        // Home only with a stored user.
        MainActivity main = logInToMain("Lin", "Wei");
        engineReady();

        drawer(main, R.id.nav_setting);
        Spinner spinner = main.findViewById(R.id.spLanguage);
        // Only the male voices are offered; the first selection is stored without a restart.
        assertEquals(2, spinner.getCount());
        assertEquals("en_US", Preferences.readString(app, "SELECTED_LANGUANGE_FOR_TTY", ""));
        assertFalse(main.isFinishing());

        // Spinner items are Map.Entry objects keyed by a locale string; the loop selects the entry
        // whose key is "fr_FR".
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Map.Entry<?, ?>) spinner.getItemAtPosition(i)).getKey().equals("fr_FR")) {
                spinner.setSelection(i);
            }
        }
        // With real spinner selection the listener runs only on the next layout pass, which this
        // idle drives.
        idle();
        assertEquals("fr_FR", Preferences.readString(app, "SELECTED_LANGUANGE_FOR_TTY", ""));
        // The choice changes the default locale and the speech engine's language, then finishes
        // MainActivity to restart.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals(Locale.FRANCE, tts().getCurrentLanguage());
        assertTrue(main.isFinishing());

        // Restart path: splash, then login, which forwards to Home for the stored user; Home's
        // configuration is French.
        SplashActivity splash = TestSupport.startNext(main, SplashActivity.class);
        LoginActivity login = TestSupport.startNext(splash, LoginActivity.class);
        MainActivity again = TestSupport.startNext(login, MainActivity.class);
        assertEquals("fr", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(Locale.FRANCE, tts().getCurrentLanguage());
    }

    @Test
    public void supportPageLoadsTheSupportAddress() {
        MainActivity main = skipToMain().get();

        drawer(main, R.id.nav_support);
        assertEquals(app.getString(R.string.support), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        WebView webView = main.findViewById(R.id.webView);
        // The Support screen loads the support page URL into its WebView, with the toolbar titled
        // from the support string.
        assertEquals("https://fairway-app.example/pages/support", shadowOf(webView).getLastLoadedUrl());
    }

    // ---- rules ----

    @Test
    public void backPopsThenAsksThenFinishes() {
        MainActivity main = skipToMain().get();
        // A course row is stored so the second back press can be seen to delete a guest's courses.
        SqliteDatabase db = GoGolfGPSAppSingleton.getInstance(main).getDatabaseHandler();
        Course course = new Course();
        course.setMarkerID("7");
        course.setMarkerName("Test course");
        course.setFilePath("7.dat");
        db.insertCourseDetails(course);

        // First back leaves Settings for Home, shown by the unit text being visible, without
        // finishing the activity.
        drawer(main, R.id.nav_setting);
        back(main);
        assertTrue(main.findViewById(R.id.txtMeasurement).isShown());
        assertFalse(main.isFinishing());

        // Second back only warns with a toast, yet already clears the courses and stores " false"
        // as the skip flag.
        back(main);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A guest's courses go when the app is left.
        assertTrue(db.retrieveAllCourseInformation().isEmpty());
        assertEquals(" false", Preferences.readString(app, "IS_SKIPED", ""));

        // Third back, after the warning, finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void noTimerOutlivesTheScreen() {
        // While shown, MainActivity renews the media button registration every five seconds.
        ActivityController<MainActivity> controller = skipToMain();
        // Two pause/resume cycles check that repeated resumes do not stack extra five-second
        // tasks.
        controller.pause().resume().pause().resume();
        controller.pause().stop().destroy();
        // After destroy, idling a minute runs anything still due; a next scheduled task time of
        // zero means the looper holds no pending task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // ---- helpers ----

    private static Voice voice(String name, Locale locale) {
        // Normal quality and latency, no network needed and no feature set, which is all the
        // shadow engine needs.
        return new Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null);
    }

    /** Starts the app, skips the login and builds MainActivity. */
    private static ActivityController<MainActivity> skipToMain() {
        // TestSupport.startApp returns the first screen, which for a fresh install is
        // LoginActivity.
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, using the intent
        // the skip button sent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        // Without a course Home opens the course list; these tests leave it unopened.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return controller;
    }

    /** Registers a user on the course server, then starts the app and logs in as that user. */
    private static MainActivity logInToMain(String firstName, String lastName) throws IOException {
        // nanoTime makes the user name unique, so repeated registrations on the same server do not
        // clash.
        String name = firstName.toLowerCase(Locale.ROOT) + System.nanoTime();
        // Form-encoded POST to the server's user_register endpoint; anything but HTTP 200 fails
        // the test before the app is touched.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                TestSupport.useCourseServer().baseUrl() + "user_register").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("uname=" + name + "&fname=" + firstName + "&lname=" + lastName + "&email=" + name
                    + "@example.com&password=secret1").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        LoginActivity login = (LoginActivity) TestSupport.startApp();
        ((TextView) login.findViewById(R.id.edt_email)).setText(name);
        ((TextView) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.act_login_bt_login).performClick();
        // Login completes asynchronously; waitFor polls until LoginActivity has queued its next
        // start.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = TestSupport.startNext(login, MainActivity.class);
        idle();
        // Drains starts Home queued during setup, as in skipToMain.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The speech engine reports that it is ready. */
    private static void engineReady() {
        // Calls the app-wide engine's init listener directly, standing in for the platform's
        // asynchronous callback.
        shadowOf(GoGolfGPSApp.getmInstance().texttospeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static ShadowTextToSpeech tts() {
        return shadowOf(GoGolfGPSApp.getmInstance().texttospeech);
    }

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String headerName(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.txtDrawerUserName)).getText().toString();
    }

    /**
     * Builds "Title,Title," from visible items with non-empty titles and compares it with the
     * expected titles joined the same way, trailing comma included, so order and count both
     * matter.
     */
    private static void assertMenu(MainActivity main, String... titles) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < menu(main).size(); i++) {
            if (menu(main).getItem(i).isVisible() && menu(main).getItem(i).getTitle().length() > 0) {
                shown.append(menu(main).getItem(i).getTitle()).append(',');
            }
        }
        assertEquals(String.join(",", titles) + ",", shown.toString());
    }

    /** Taps a drawer item. */
    private static void drawer(MainActivity main, int itemId) {
        // performIdentifierAction runs the drawer item's handler as a tap would; idle lets the
        // fragment change settle.
        menu(main).performIdentifierAction(itemId, 0);
        idle();
    }

    /** Taps the left or the right half of a Settings switch. */
    private static void tapSwitch(MainActivity main, int switchId, boolean left) {
        // The custom switch holds one child view per half, found by these ids; clicking one stands
        // in for a tap on that side.
        main.findViewById(switchId).findViewById(left ? R.id.fill_vertical : R.id.messenger_send_button).performClick();
    }

    private static void back(MainActivity main) {
        // Calls onBackPressed directly, then idles so fragment pops and posted work finish before
        // assertions.
        main.onBackPressed();
        idle();
    }

    private static String measurement(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtMeasurement)).getText().toString();
    }

    /** A GPS fix, moved north from the first by the given degrees of latitude. */
    private void moveTo(double north) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5 + north);
        location.setLongitude(-0.1);
        location.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager, reaching every listener the app
        // registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /**
     * The centre distance of the current hole, as Home stores it once a course is shown (loading a
     * course is another job; without one Home clears it whenever it is shown).
     */
    private void holeDistance() {
        Preferences.writeString(app, "CURRENT_HOLE_VALUE", "150");
    }

    /** The headset's play button. */
    private void play() {
        // Calls the receiver's key handler directly with a play key-down event, skipping the media
        // button broadcast.
        MediaButtonReceiver.processKey(app, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        idle();
    }

    private static void idle() {
        // idle runs only tasks due now; delayed tasks need idleFor, as in the timer test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
