/*
 * Runs Home under Robolectric against course 1001 downloaded from the course server, feeding GPS
 * fixes through the shadow LocationManager and checking the front, centre and back green
 * distances, hole stepping with wrap-around, and the marker list. startAt skips login and supplies
 * the first fix, selectMapleHollow downloads and selects the course through the courses screen,
 * and feed moves the golfer afterwards. Expected values are computed from the constant coordinates
 * and compared with assertAbout, which allows 1% plus one unit. The last test calls HomeFragment
 * and Course directly for unit conversion, the not-marked case and the rules for selecting a hole
 * index.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.homefragment.HomeFragment;
import com.app.gogolfgps.homefragment.model.Course;
import com.app.gogolfgps.homefragment.model.GpsPoint;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Utility;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home on a course downloaded from the course server's stand-in (Maple Hollow, id 1001), with the
 * golfer's position fed to Robolectric's LocationManager: green distances, hole stepping and the
 * marker list. Expected distances come from Android's own Location.distanceBetween, not from the
 * app's formula, so they are checked to within 1%.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleDistancesTest {

    // Hole 1 of stubs/server/courses/maple-hollow.xml.
    static final double[] TEE_1 = {39.991538, -75.002022};
    /**
     * Hole 1 points in latitude, longitude order; longitude falls from tee to green, so play runs
     * west and each later marker is farther from the tee.
     */
    static final double[] FAIRWAY_START_1 = {39.991589, -75.003078};
    static final double[] FAIRWAY_END_1 = {39.991726, -75.005960};
    static final double[] GREEN_FRONT_1 = {39.991742, -75.006311};
    static final double[] GREEN_CENTER_1 = {39.991751, -75.006487};
    static final double[] GREEN_BACK_1 = {39.991759, -75.006663};
    /**
     * Each bunker is a front point and a back point; the marker list shows both yardages in one
     * row.
     */
    static final double[][] BUNKER_1A = {{39.991461, -75.004559}, {39.991469, -75.004735}};
    static final double[][] BUNKER_1B = {{39.991926, -75.006379}, {39.991935, -75.006567}};
    /**
     * Green centres of holes 2 and 18, used to check the distance after stepping forward and
     * wrapping back.
     */
    static final double[] GREEN_CENTER_2 = {39.994045, -75.009575};
    static final double[] GREEN_CENTER_18 = {39.990268, -75.003310};

    @Test
    public void homeShowsGreenDistancesForThePositionInTheStoredUnit() {
        MainActivity main = startAt(TEE_1);
        // No course yet.
        assertEquals(Arrays.asList("?", "?", "?"), greenTexts(main));

        selectMapleHollow(main);
        assertEquals("Hole 1", text(main, R.id.act_login_tv_hole_index));
        assertEquals("Par 4", text(main, R.id.act_login_tv_hole_par));
        // Skip stores yards.
        assertEquals("yd", text(main, R.id.txtMeasurement));
        assertGreenDistances(main, TEE_1, YARDS);
        // Home stores the shown centre text in CURRENT_HOLE_VALUE, the value the headset play key
        // speaks.
        assertEquals(text(main, R.id.frg_home_tv_center_distance),
                Preferences.readString(main, "CURRENT_HOLE_VALUE", ""));

        feed(FAIRWAY_END_1);
        assertGreenDistances(main, FAIRWAY_END_1, YARDS);
        assertEquals(text(main, R.id.frg_home_tv_center_distance),
                Preferences.readString(main, "CURRENT_HOLE_VALUE", ""));

        // What Settings' unit switch stores; the next fix is shown in meters.
        Preferences.writeString(main, "SELECTED_MESUREMENT", "Meters");
        feed(FAIRWAY_END_1);
        assertGreenDistances(main, FAIRWAY_END_1, 1.0);
    }

    @Test
    public void holeButtonsStepAndWrapBetween1And18() {
        MainActivity main = startAt(TEE_1);
        selectMapleHollow(main);

        // Previous from hole 1 wraps to 18; the stored index is zero-based, so 17.
        main.findViewById(R.id.frg_home_img_prev_hole).performClick();
        assertEquals("Hole 18", text(main, R.id.act_login_tv_hole_index));
        assertEquals("Par 5", text(main, R.id.act_login_tv_hole_par));
        assertEquals(17, Preferences.readInteger(main, "CURRENT_HOLE_INDEX", -1));
        assertAbout(yards(TEE_1, GREEN_CENTER_18), text(main, R.id.frg_home_tv_center_distance));
        assertEquals(text(main, R.id.frg_home_tv_center_distance),
                Preferences.readString(main, "CURRENT_HOLE_VALUE", ""));

        // Next from hole 18 wraps back to hole 1, index 0.
        main.findViewById(R.id.frg_home_img_next_hole).performClick();
        assertEquals("Hole 1", text(main, R.id.act_login_tv_hole_index));
        assertEquals(0, Preferences.readInteger(main, "CURRENT_HOLE_INDEX", -1));

        main.findViewById(R.id.frg_home_img_next_hole).performClick();
        assertEquals("Hole 2", text(main, R.id.act_login_tv_hole_index));
        assertEquals("Par 4", text(main, R.id.act_login_tv_hole_par));
        assertEquals(1, Preferences.readInteger(main, "CURRENT_HOLE_INDEX", -1));
        assertAbout(yards(TEE_1, GREEN_CENTER_2), text(main, R.id.frg_home_tv_center_distance));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void markerListShowsTheHoleMarkersWithTheirDistances() {
        MainActivity main = startAt(TEE_1);
        selectMapleHollow(main);
        main.findViewById(R.id.frg_home_img_marker).performClick();
        // The marker list opens as a fragment, so its view appears only after pending work runs.
        TestSupport.waitFor(() -> main.findViewById(R.id.frg_marker_list_rv_list) != null);
        RecyclerView rows = main.findViewById(R.id.frg_marker_list_rv_list);
        TestSupport.waitFor(() -> rows.getChildCount() == 5);

        // Farthest first; the marker rows show front , back and the green front , centre , back.
        assertRows(rows, TEE_1,
                row("Bunker", BUNKER_1B),
                row("Green", GREEN_FRONT_1, GREEN_CENTER_1, GREEN_BACK_1),
                row("Fairway end", FAIRWAY_END_1),
                row("Bunker", BUNKER_1A),
                row("Fairway start", FAIRWAY_START_1));

        // Walked to the end of the fairway: the markers behind are dropped, the rest follow.
        feed(FAIRWAY_END_1);
        // From the fairway end the bunker A and fairway start rows are dropped, and the fairway
        // end row keeps its name with no value, since its distance is zero.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        assertRows(rows, FAIRWAY_END_1,
                row("Bunker", BUNKER_1B),
                row("Green", GREEN_FRONT_1, GREEN_CENTER_1, GREEN_BACK_1),
                row("Fairway end"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void markerListOnTheGreenDropsWhatIsBehindAndTheZeroDistance() {
        MainActivity main = startAt(TEE_1);
        selectMapleHollow(main);
        // On the green front: every marker before the green is behind; the green's 0 is left out.
        feed(GREEN_FRONT_1);
        main.findViewById(R.id.frg_home_img_marker).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.frg_marker_list_rv_list) != null);
        RecyclerView rows = main.findViewById(R.id.frg_marker_list_rv_list);
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        assertRows(rows, GREEN_FRONT_1, row("Green", GREEN_CENTER_1, GREEN_BACK_1));

        // At the green back two rows remain: the green with front and centre, then bunker B.
        feed(GREEN_BACK_1);
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertRows(rows, GREEN_BACK_1, row("Green", GREEN_FRONT_1, GREEN_CENTER_1), row("Bunker", BUNKER_1B));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void storedCourseWithGreenCentreFirstLoneBunkerFrontAndCentreOnlyHole() throws IOException {
        // This first activity only provides a context to write the course file and preferences
        // before a second MainActivity starts.
        MainActivity first = startAt(FAIRWAY_END_1);
        // A course chosen before the app starts again, stored as a download stores it.
        String xml = "<course name=\"Odd\"><hole index=\"1\" par=\"4\">" + marker("greenCenter", GREEN_CENTER_1)
                + marker("greenFront", GREEN_FRONT_1) + marker("greenBack", GREEN_BACK_1)
                + marker("fairwayEnd", FAIRWAY_END_1) + marker("bunkersFront", BUNKER_1A[0])
                + "</hole><hole index=\"2\" par=\"3\">" + marker("greenCenter", GREEN_CENTER_2) + "</hole></course>";
        // Encrypted with Encoder and written to the app's external files directory as 9001.dat,
        // the way a download stores a course.
        Files.write(new File(AppUtility.AppExternalFilesDir(first), "9001.dat").toPath(), Encoder.Encrypt(xml).getBytes());
        Preferences.writeString(first, "SELECTED_COURSE_ID", "9001");
        Preferences.writeInteger(first, "CURRENT_HOLE_INDEX", 0);
        // The new activity reads SELECTED_COURSE_ID and CURRENT_HOLE_INDEX on start, so the course
        // is shown without the courses screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor with an always-true condition is used as a settle step so start-up work runs
        // before the fix is fed.
        TestSupport.waitFor(() -> true);
        feed(FAIRWAY_END_1);
        TestSupport.waitFor(() -> main.mCurrentLocation != null);

        // Hole 2 has only a green centre.
        main.findViewById(R.id.frg_home_img_next_hole).performClick();
        assertEquals("Hole 2", text(main, R.id.act_login_tv_hole_index));
        assertAbout(yards(FAIRWAY_END_1, GREEN_CENTER_2), text(main, R.id.frg_home_tv_center_distance));

        main.findViewById(R.id.frg_home_img_prev_hole).performClick();
        main.findViewById(R.id.frg_home_img_marker).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.frg_marker_list_rv_list) != null);
        RecyclerView rows = main.findViewById(R.id.frg_marker_list_rv_list);
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // The green row lists front, centre and back despite the file order, and no bunker row
        // appears for the lone bunker point.
        assertRows(rows, FAIRWAY_END_1, row("Green", GREEN_FRONT_1, GREEN_CENTER_1, GREEN_BACK_1), row("Fairway end"));
    }

    @Test
    public void distanceUnitsNotMarkedCentreAndHoleSelectionRules() {
        // Built directly without login; only the fragment's methods are called.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);

        // 100.5 m along a meridian of the app's sphere (radius 6,367,000 m), truncated.
        GpsPoint a = new GpsPoint(40.0, -75.0, 0);
        GpsPoint b = new GpsPoint(40.0 + Math.toDegrees(100.5 / 6367000), -75.0, 0);
        Preferences.writeString(main, "SELECTED_MESUREMENT", "Meters");
        assertEquals(100, home.distance(a, b));
        Preferences.writeString(main, "SELECTED_MESUREMENT", "Yards");
        assertEquals(109, home.distance(a, b));
        // A null point gives -1 rather than a distance.
        assertEquals(-1, home.distance(a, null));

        // A centre of -1 shows the not-marked text, and front and back are blanked even though 120
        // and 140 were passed.
        home.updateDistances(120, -1, 140, "");
        assertEquals(Arrays.asList("", main.getString(R.string.not_marked), ""), greenTexts(main));
        home.updateDistances(120, 130, 140, "");
        assertEquals(Arrays.asList("120", "130", "140"), greenTexts(main));

        // Holes 1 and 18 only, in the format the server serves.
        Course course = new Course();
        // The same encrypted XML format the server serves; only holes 1 and 18 exist.
        course.load(Encoder.Encrypt("<course name=\"Two\">"
                + "<hole index=\"1\" par=\"3\"><greenCenter latitude=\"40.1\" longitude=\"-75.1\" /></hole>"
                + "<hole index=\"18\" par=\"5\"><greenCenter latitude=\"40.2\" longitude=\"-75.2\" /></hole>"
                + "</course>"));
        course.selectHole(0);
        assertEquals("3", course.par);
        // Index -1 selects hole 18 (par 5), and 18 wraps to hole 1 (par 3).
        course.selectHole(-1);
        assertEquals("5", course.par);
        assertEquals(40.2, course.getMarker("greenCenter").latitude, 0);
        course.selectHole(18);
        assertEquals("3", course.par);
        // A hole the file lacks: par "-", the previous hole's markers stay.
        course.selectHole(4);
        assertEquals("-", course.par);
        assertEquals(40.1, course.getMarker("greenCenter").latitude, 0);
    }

    // ---- driving the app ----

    /** Skip login into MainActivity, with the golfer at the given position. */
    static MainActivity startAt(double[] position) {
        // Points the app at the course server before it starts, so the courses screen can list and
        // download.
        TestSupport.useCourseServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();
        MainActivity main = TestSupport.startNext(login, MainActivity.class);
        // Location updates start once the client has connected.
        TestSupport.waitFor(() -> true);
        feed(position);
        // Returns only once Home has taken the fix, so later distances are measured from this
        // position.
        TestSupport.waitFor(() -> main.mCurrentLocation != null);
        return main;
    }

    /**
     * In the courses screen that Home opened: download Maple Hollow from the nearby list, select
     * it in My courses and hand the result to Home.
     */
    static void selectMapleHollow(MainActivity main) {
        // Home opens the courses screen itself when no course is stored; startNext launches that
        // queued intent.
        LoadCoursesActivity load = TestSupport.startNext(main, LoadCoursesActivity.class);
        RecyclerView nearby = load.findViewById(R.id.recycler_view_course);
        TestSupport.waitFor(() -> withText(nearby, "Maple Hollow Golf Club") != null);
        withText(nearby, "Maple Hollow Golf Club").performClick();
        // The course download is done once 1001.dat exists in the app's files.
        TestSupport.waitFor(() -> Utility.checkFileExist("1001.dat", load));

        ((TabLayout) load.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.waitFor(() -> load.findViewById(R.id.rlViewMyCourseList) != null
                && withText(load.findViewById(R.id.rlViewMyCourseList), "Maple Hollow Golf Club") != null);
        withText(load.findViewById(R.id.rlViewMyCourseList), "Maple Hollow Golf Club").performClick();
        assertTrue(load.isFinishing());
        // Robolectric does not route results between activities, so the courses screen's result
        // code and intent are handed to Home by hand.
        shadowOf(main).receiveResult(load.getIntent(), shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        TestSupport.waitFor(() -> true);
    }

    /**
     * One marker element as the course XML expects, latitude then longitude as attributes.
     */
    static String marker(String name, double[] point) {
        return "<" + name + " latitude=\"" + point[0] + "\" longitude=\"" + point[1] + "\" />";
    }

    /** A GPS fix at the position, as the device's receiver would report it. */
    static void feed(double[] position) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(position[0]);
        fix.setLongitude(position[1]);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to every listener registered with the shadow manager;
        // waitFor lets Home handle it.
        shadowOf(manager).simulateLocation(fix);
        TestSupport.waitFor(() -> true);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; null when none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /**
     * Searches from the decor view so views inside fragments and the toolbar are found.
     */
    static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    // ---- expected distances ----

    static final double YARDS = 1 / 0.9144;

    static double meters(double[] from, double[] to) {
        float[] result = new float[1];
        // distanceBetween writes its result into a float array, so expected values carry float
        // precision.
        Location.distanceBetween(from[0], from[1], to[0], to[1], result);
        return result[0];
    }

    static double yards(double[] from, double[] to) {
        return meters(from, to) * YARDS;
    }

    static void assertAbout(double expected, String shown) {
        // parseInt requires an integer display, so "?" or a blank fails; the allowed error is 1%
        // plus 1, e.g. expected 300 accepts 296 to 304.
        assertEquals(shown, expected, Integer.parseInt(shown), expected * 0.01 + 1);
    }

    private static List<String> greenTexts(MainActivity main) {
        return Arrays.asList(text(main, R.id.frg_home_tv_front_distance),
                text(main, R.id.frg_home_tv_center_distance), text(main, R.id.frg_home_tv_back_distance));
    }

    /**
     * Always measures to hole 1's green points, so only fixes on hole 1 fit.
     */
    private static void assertGreenDistances(MainActivity main, double[] from, double unit) {
        List<String> shown = greenTexts(main);
        assertAbout(meters(from, GREEN_FRONT_1) * unit, shown.get(0));
        assertAbout(meters(from, GREEN_CENTER_1) * unit, shown.get(1));
        assertAbout(meters(from, GREEN_BACK_1) * unit, shown.get(2));
    }

    /**
     * Pairs a row name with its points; with no points the row's value must be empty.
     */
    private static Object[] row(String name, double[]... points) {
        return new Object[]{name, points};
    }

    /** The rows on screen, in order: name, and the yards to each point (none: an empty value). */
    private static void assertRows(RecyclerView rows, double[] from, Object[]... expected) {
        List<String> names = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.frg_row_marker_type));
        }
        for (Object[] row : expected) {
            wanted.add((String) row[0]);
        }
        assertEquals(wanted, names);
        for (int i = 0; i < expected.length; i++) {
            double[][] points = (double[][]) expected[i][1];
            String value = text(rows.getChildAt(i), R.id.frg_row_marker_value);
            // Values are joined by " , "; an empty value means zero parts, and the count must
            // match before each part is checked in yards.
            String[] parts = value.isEmpty() ? new String[0] : value.split(" , ");
            assertEquals(value, points.length, parts.length);
            for (int p = 0; p < points.length; p++) {
                assertAbout(yards(from, points[p]), parts[p]);
            }
        }
    }
}
