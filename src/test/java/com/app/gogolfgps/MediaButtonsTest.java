package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.CommonUtilities;
import com.app.gogolfgps.util.Preferences;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Media buttons (a headset or the GoGolf unit) sent by the host as ACTION_MEDIA_BUTTON broadcasts to
 * the receiver the manifest declares: with MainActivity as delegate, and with MainActivity gone.
 * Under Robolectric the app's MediaSession has no system session service behind it (a
 * MediaController's dispatchMediaButtonEvent returns false and never reaches the session's
 * callback), so the broadcast is the host's way in; the callback hands the key to the same
 * MediaButtonReceiver.processKey.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonsTest {

    // Maple Hollow, hole 1: the tee, a point on the fairway, and hole 2's green centre.
    private static final double[] TEE = {39.991538, -75.002022};
    private static final double[] FAIRWAY = {39.991589, -75.003078};
    private static final double[] HOLE_2_CENTER = {39.994045, -75.009575};

    @Test
    public void playAndPauseSpeakTheCentreDistanceAndTheLastShot() throws IOException {
        MainActivity main = startOnMapleHollow().get();
        feed(TEE);
        String center = text(main, R.id.frg_home_tv_center_distance);

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(" " + center + " Yards to center", lastSpoken());

        // The golfer hits and walks to the ball; the next press measures the shot.
        feed(FAIRWAY);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        int shot = yards(TEE, FAIRWAY);
        List<String> spoken = spoken();
        assertEquals("Last shot " + shot + " Yards", spoken.get(spoken.size() - 2));
        assertEquals(" " + text(main, R.id.frg_home_tv_center_distance) + " Yards to center", spoken.get(spoken.size() - 1));
        assertEquals(shot + " Yards\nLast shot", text(main, R.id.frg_home_txt_last_shot_distance));
    }

    @Test
    public void nextAndPreviousChangeTheHoleAndSpeakIt() throws IOException {
        MainActivity main = startOnMapleHollow().get();
        feed(TEE);
        String holeOneCenter = text(main, R.id.frg_home_tv_center_distance);

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Hole 2", lastSpoken());
        assertEquals("Hole 2", text(main, R.id.act_login_tv_hole_index));
        assertAbout(yards(TEE, HOLE_2_CENTER), text(main, R.id.frg_home_tv_center_distance));

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Hole 1", lastSpoken());
        assertEquals("Hole 1", text(main, R.id.act_login_tv_hole_index));
        assertEquals(holeOneCenter, text(main, R.id.frg_home_tv_center_distance));
    }

    @Test
    public void withMainActivityGoneTheButtonsStepTheStoredHoleAndSpeakIt() throws IOException {
        ActivityController<MainActivity> controller = startOnMapleHollow();
        feed(TEE);
        String holeOneCenter = text(controller.get(), R.id.frg_home_tv_center_distance);
        controller.pause().stop().destroy();
        assertFalse(MainActivity.isAvailability);

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        List<String> spoken = spoken();
        assertEquals("Hole 2", spoken.get(spoken.size() - 2));
        String distance = spoken.get(spoken.size() - 1);
        assertTrue(distance, distance.matches(" \\d+ Yards to center"));
        assertAbout(yards(TEE, HOLE_2_CENTER), distance.trim().split(" ")[0]);

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        spoken = spoken();
        assertEquals("Hole 1", spoken.get(spoken.size() - 2));
        assertEquals(" " + holeOneCenter + " Yards to center", spoken.get(spoken.size() - 1));

        // Pause and play speak the distance once a press.
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY}) {
            int before = spoken().size();
            pressMediaButton(key);
            assertEquals(before + 1, spoken().size());
            assertEquals(" " + holeOneCenter + " Yards to center", lastSpoken());
        }
        assertEquals(0, Preferences.readInteger(RuntimeEnvironment.getApplication(), "CURRENT_HOLE_INDEX", -1));
    }

    @Test
    public void afterARotationAndAVisitToSettingsTheButtonsStillStepTheHole() throws IOException {
        ActivityController<MainActivity> controller = startOnMapleHollow();
        TextToSpeech engine = GoGolfGPSApp.getmInstance().texttospeech;
        controller.recreate();
        // The new screen brings its own speech engine; the old one is let go.
        assertTrue(shadowOf(engine).isShutdown());
        feed(TEE);

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Hole 2", lastSpoken());
        assertEquals("Hole 2", text(controller.get(), R.id.act_login_tv_hole_index));

        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        TestSupport.waitFor(() -> true);
        controller.get().onBackPressed();
        TestSupport.waitFor(() -> true);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Hole 1", lastSpoken());
    }

    @Test
    public void withoutACourseTheButtonsDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        feed(TEE);

        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PLAY}) {
            pressMediaButton(key);
        }
        assertEquals("Hole", text(controller.get(), R.id.act_login_tv_hole_index));
        controller.pause().stop().destroy();
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PAUSE}) {
            pressMediaButton(key);
        }
        assertTrue(spoken().isEmpty());
        assertEquals(-1, Preferences.readInteger(app, "CURRENT_HOLE_INDEX", 0));
    }

    /**
     * The app started as a guest with Maple Hollow (course 1001) selected, MainActivity resumed on
     * Home. Choosing a course in LoadCoursesActivity is the course screens' job, with its own test;
     * here the state that choice leaves is written after Skip, which clears any selection, and
     * before MainActivity reads it: the server's course_details file as 1001.dat, as the download
     * writes it, and the selection as MyCourseListFragment stores it.
     */
    private static ActivityController<MainActivity> startOnMapleHollow() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.useCourseServer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();

        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(CommonUtilities.API_BASE_URL + "course_details")
                .post(new FormBody.Builder().add("course_id", "1001").build())
                .build()).execute().body().string();
        String file = new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("responsedata")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("file").getAsString();
        File dir = AppUtility.AppExternalFilesDir(app);
        dir.mkdirs();
        Files.write(new File(dir, "1001.dat").toPath(), file.getBytes(StandardCharsets.UTF_8));
        Preferences.writeString(app, "SELECTED_COURSE_ID", "1001");
        Preferences.writeString(app, "SELECTED_COURSE_NAME", "Maple Hollow Golf Club");
        Preferences.writeInteger(app, "CURRENT_HOLE_INDEX", 0);

        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** A GPS fix, relayed by the location stand-in to MainActivity. */
    private static void feed(double[] position) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location(position));
        TestSupport.waitFor(() -> true);
    }

    /** One press as the host sends it: key down, then key up. */
    private static void pressMediaButton(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        TestSupport.waitFor(() -> true);
    }

    private static Location location(double[] position) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(position[0]);
        fix.setLongitude(position[1]);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static int yards(double[] from, double[] to) {
        return (int) (location(from).distanceTo(location(to)) * 1.093613298);
    }

    /** The app measures through the earth's centre, a few yards off the geodesic over a hole. */
    private static void assertAbout(int yards, String shown) {
        assertTrue(shown + " for " + yards, Math.abs(Integer.parseInt(shown) - yards) <= 3);
    }

    private static List<String> spoken() {
        return shadowOf(GoGolfGPSApp.getmInstance().texttospeech).getSpokenTextList();
    }

    private static String lastSpoken() {
        return shadowOf(GoGolfGPSApp.getmInstance().texttospeech).getLastSpokenText();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
