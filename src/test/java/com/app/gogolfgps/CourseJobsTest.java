/*
 * Drives LoadCoursesActivity end to end under Robolectric, against a course server reached through
 * CommonUtilities.API_BASE_URL. The setup enters MainActivity as a guest and feeds it a GPS fix.
 * Each test then opens the courses screen through the toolbar action and works its nearby, search
 * and My Courses lists by tapping rows, menu items, tabs and dialog buttons. Results are checked
 * in the encrypted course files, in the database's course rows and in the Preferences keys for the
 * selected course. The helpers read list rows, the ProgressLayout state and the latest dialogs,
 * and wait for loads and downloads to finish.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.Dialogs.SearchDialogFragment;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.stubserver.CourseServer;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.CommonUtilities;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.view.custom.ProgressLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The course jobs of LoadCoursesActivity, each from the app's start: login skipped, a first
 * position fix at Maple Hollow (40.0, -75.0), where the course server finds Maple Hollow (1001) and
 * Quarry Ridge (1002) nearby, then HomeFragment's courses action.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * The application context that the preferences, colours, database and course folder are all
     * resolved against.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The MainActivity built in setup: openCourses starts from its toolbar, and returnToMain hands
     * results back to it.
     */
    private MainActivity main;

    @Before
    public void skipLoginAtMapleHollow() throws Exception {
        // Called first so requests go to the course server; a test that points API_BASE_URL
        // elsewhere calls it again to come back.
        TestSupport.useCourseServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();
        // getNextStartedActivity removes the intent it returns. So the check that follows also
        // clears MainActivity's own start of the courses screen, and each later courses screen
        // comes from a tap.
        main = TestSupport.startNext(login, MainActivity.class);
        // With no course selected, MainActivity has already opened the courses for HomeFragment.
        assertEquals(LoadCoursesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The fix is at Maple Hollow's coordinates and carries the current time. simulateLocation
        // hands it to registered listeners, and idling the main looper runs what they post.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(-75.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the jobs ----

    /** On a short screen, so that the four rows are more than the list shows and it can scroll. */
    @Test
    @Config(qualifiers = "h200dp")
    public void nearbyCoursesComeUnderLetterHeadersAndTheSideBarScrollsToALetter() {
        LoadCoursesActivity courses = openCourses();
        RecyclerView list = loadedList(courses, R.id.recycler_view_course);

        assertEquals("content", state(courses, R.id.frg_get_corse_list_layout));
        // Each letter heads its courses, so the nearby courses sit at positions 1 and 3. Other
        // tests tap these positions to mean 1001 and 1002.
        assertEquals(Arrays.asList("[M]", "Maple Hollow Golf Club", "[Q]", "Quarry Ridge Links"), rows(list));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Checked before the touch, so the later jump is known to come from the side bar.
        assertEquals(0, layout.findFirstVisibleItemPosition());

        View sideBar = courses.findViewById(R.id.side_view);
        // The side bar is taken as 26 equal bands from A to Z. Q is the seventeenth, so 16.5/26 of
        // the height is the middle of its band: a 260 px bar gives 165 px.
        float letterQ = sideBar.getHeight() * 16.5f / 26;
        // One ACTION_DOWN at x 5 is enough. After the looper runs, the first visible row is
        // position 2, the [Q] header.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterQ, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void tappingANearbyCourseDownloadsItsFileAndRow() throws IOException {
        LoadCoursesActivity courses = openCourses();
        RecyclerView list = loadedList(courses, R.id.recycler_view_course);

        // Position 1 is Maple Hollow (1001), the row under [M].
        tap(list, 1);
        awaitDownload();

        // The stored file is encrypted; only the Encoder.Decrypt text holds the course's name
        // attribute.
        assertTrue(Encoder.Decrypt(read(courseFile("1001"))).contains("name=\"Maple Hollow Golf Club\""));
        Course row = db().retrieveAllCourseInformationByID("1001").get(0);
        assertEquals("Maple Hollow Golf Club", row.getMarkerName());
        assertEquals(courseFile("1001").getAbsolutePath(), row.getFilePath());
        // A downloaded course's name turns holo red, while Quarry Ridge at position 3, not
        // downloaded, stays black.
        assertEquals(app.getColor(android.R.color.holo_red_dark), nameColour(list, 1));
        assertEquals(app.getColor(R.color.black), nameColour(list, 3));
    }

    @Test
    public void aStoredCourseIsChosenFromMyCoursesAndShownOnHome() {
        LoadCoursesActivity courses = openCourses();
        RecyclerView nearby = loadedList(courses, R.id.recycler_view_course);
        // Quarry Ridge is downloaded before Maple Hollow, yet My Courses lists Maple Hollow first,
        // so that list is not in download order.
        tap(nearby, 3);
        awaitDownload();
        tap(nearby, 1);
        awaitDownload();

        RecyclerView mine = myCourses(courses);
        assertEquals(Arrays.asList("Maple Hollow Golf Club", "Quarry Ridge Links"), rows(mine));
        // My Courses has no letter headers, so position 1 is Quarry Ridge (1002).
        tap(mine, 1);

        // Choosing a stored course finishes the courses screen. returnToMain then lets
        // MainActivity take the result, store the selection and show the course at its first hole.
        assertTrue(courses.isFinishing());
        returnToMain(courses);
        assertEquals("1002", Preferences.readString(app, "SELECTED_COURSE_ID", ""));
        assertEquals("Quarry Ridge Links", main.getTitle().toString());
        assertEquals("Hole 1", ((TextView) main.findViewById(R.id.act_login_tv_hole_index)).getText().toString());
    }

    @Test
    public void editModeDeletesAStoredCourseWithItsFile() {
        LoadCoursesActivity courses = openCourses();
        tap(loadedList(courses, R.id.recycler_view_course), 1);
        awaitDownload();
        RecyclerView mine = myCourses(courses);

        // Deleting the only stored course removes its row and its file and leaves My Courses in
        // its empty state.
        deleteRow(courses, mine, 0);

        assertTrue(db().retrieveAllCourseInformation().isEmpty());
        assertFalse(courseFile("1001").exists());
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals("No courses found.", state(courses, R.id.frg_get_my_corse_list_layout));
    }

    @Test
    public void searchSendsNameCityAndStateAndItsResultDownloads() throws IOException {
        LoadCoursesActivity courses = openCourses();
        loadedList(courses, R.id.recycler_view_course);
        // clickMenuItem opens the search dialog; the idle lets its fragment commit so that search
        // can find it by tag.
        shadowOf(courses).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();

        search(courses, "Heron", "Saltwick", "Maryland");
        // Right after Done, the nearby layout shows its progress while the reply is pending; the
        // results then arrive in a list with its own id.
        assertEquals("loading", state(courses, R.id.frg_get_corse_list_layout));
        RecyclerView found = loadedList(courses, R.id.recycler_view);
        assertEquals(Arrays.asList("[H]", "Heron Marsh Country Club"), rows(found));

        // Position 1 is Heron Marsh (1003), under its [H] header.
        tap(found, 1);
        awaitDownload();
        assertTrue(Encoder.Decrypt(read(courseFile("1003"))).contains("name=\"Heron Marsh Country Club\""));
        assertEquals("Heron Marsh Country Club", db().retrieveAllCourseInformationByID("1003").get(0).getMarkerName());
        assertEquals(app.getColor(android.R.color.holo_red_dark), nameColour(found, 1));
    }

    @Test
    public void searchDialogKeptThroughARecreatedScreenStillSearches() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_load_course).getActionView().performClick();
        // Built here instead of through openCourses, so the controller is kept for recreate.
        ActivityController<LoadCoursesActivity> screen = Robolectric.buildActivity(LoadCoursesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        loadedList(screen.get(), R.id.recycler_view_course);
        shadowOf(screen.get()).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, and the saved state carries the open search
        // dialog into the new instance.
        LoadCoursesActivity courses = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The search list opens a new dialog over the one the framework restored: cancel the new
        // one, then search in the restored one.
        List<Fragment> dialogs = courses.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchDialogFragment).collect(Collectors.toList());
        // The restored dialog comes first in the fragment list and the newly opened one second.
        assertEquals(2, dialogs.size());
        ((DialogFragment) dialogs.get(1)).getDialog().findViewById(R.id.tv_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog restored = ((DialogFragment) dialogs.get(0)).getDialog();
        ((TextView) restored.findViewById(R.id.edt_course_name)).setText("Heron");
        restored.findViewById(R.id.tv_done).performClick();
        RecyclerView found = loadedList(courses, R.id.recycler_view);
        assertEquals(Arrays.asList("[H]", "Heron Marsh Country Club"), rows(found));
    }

    // ---- the rules they rest on ----

    @Test
    public void aStoredCourseAsksBeforeOverwritingButAMissingFileDownloadsAtOnce() throws IOException {
        LoadCoursesActivity courses = openCourses();
        RecyclerView list = loadedList(courses, R.id.recycler_view_course);
        tap(list, 1);
        awaitDownload();
        // The file is overwritten with plain text, so a later read shows whether the download
        // replaced it.
        Files.write(courseFile("1001").toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        tap(list, 1);
        // The course already has a row and a file, so tapping it asks before downloading.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Course already downloaded", shadowOf(ask).getTitle().toString());
        // Declining leaves the file as it was, still reading "kept".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("kept", read(courseFile("1001")));

        tap(list, 1);
        // Accepting downloads again. The row count stays at 1, so the course's row is replaced
        // rather than added.
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDownload();
        assertTrue(Encoder.Decrypt(read(courseFile("1001"))).contains("Maple Hollow"));
        assertEquals(1, db().retrieveAllCourseInformation().size());

        // A stored course whose file is gone downloads again without asking.
        assertTrue(courseFile("1001").delete());
        // The last alert is held so that the identity check after the tap proves no new alert was
        // shown.
        AlertDialog lastAsked = ShadowAlertDialog.getLatestAlertDialog();
        tap(list, 1);
        awaitDownload();
        assertTrue(courseFile("1001").exists());
        assertTrue(lastAsked == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deletingTheSelectedCourseClearsTheSelectionAndOthersKeepIt() {
        LoadCoursesActivity courses = openCourses();
        RecyclerView nearby = loadedList(courses, R.id.recycler_view_course);
        tap(nearby, 1);
        awaitDownload();
        tap(nearby, 3);
        awaitDownload();
        // My Courses position 0 is Maple Hollow; choosing it and returning makes it the selection.
        tap(myCourses(courses), 0);
        returnToMain(courses);
        assertEquals("1001", Preferences.readString(app, "SELECTED_COURSE_ID", ""));

        courses = openCourses();
        RecyclerView mine = myCourses(courses);
        // Deleting Quarry Ridge at position 1 leaves the selection on Maple Hollow.
        deleteRow(courses, mine, 1);
        assertEquals("1001", Preferences.readString(app, "SELECTED_COURSE_ID", ""));
        assertEquals("Maple Hollow Golf Club", Preferences.readString(app, "SELECTED_COURSE_NAME", ""));

        // With one row left, position 0 is the selected Maple Hollow. Its keys are set to empty
        // strings, not removed, or the "none" default would come back.
        deleteRow(courses, mine, 0);
        assertEquals("", Preferences.readString(app, "SELECTED_COURSE_ID", "none"));
        assertEquals("", Preferences.readString(app, "SELECTED_COURSE_NAME", "none"));
        assertFalse(courseFile("1001").exists());
    }

    @Test
    public void aStoredCourseWithoutItsFileOffersToDownloadItAndIsThenChosen() {
        LoadCoursesActivity courses = openCourses();
        tap(loadedList(courses, R.id.recycler_view_course), 1);
        awaitDownload();
        assertTrue(courseFile("1001").delete());
        RecyclerView mine = myCourses(courses);

        // The row exists but its file is gone, so tapping it offers a download instead of choosing
        // the course.
        tap(mine, 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Course file missing", shadowOf(offer).getTitle().toString());
        // Declining keeps the screen open with no course chosen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(courses.isFinishing());

        tap(mine, 0);
        // Accepting downloads the file and then chooses the course: the screen sets result code
        // 111 with the id in INTENT_STORE_DETAILS.
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDownload();
        assertTrue(courseFile("1001").exists());
        assertEquals(111, shadowOf(courses).getResultCode());
        assertEquals("1001", shadowOf(courses).getResultIntent().getStringExtra("INTENT_STORE_DETAILS"));
    }

    @Test
    public void searchFieldsAreSentApartAndNoMatchShowsTheEmptyState() {
        LoadCoursesActivity courses = openCourses();
        loadedList(courses, R.id.recycler_view_course);
        shadowOf(courses).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();

        // Alderbrook is a city, not a course name.
        search(courses, "Alderbrook", "", "");
        TestSupport.waitFor(() -> !"loading".equals(state(courses, R.id.frg_get_corse_list_layout)));
        assertEquals("No courses found.", state(courses, R.id.frg_get_corse_list_layout));

        shadowOf(courses).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        // The same word in lower case, sent as the city, finds both nearby courses.
        search(courses, "", "alderbrook", "");
        RecyclerView found = loadedList(courses, R.id.recycler_view);
        assertEquals("content", state(courses, R.id.frg_get_corse_list_layout));
        assertEquals(Arrays.asList("[M]", "Maple Hollow Golf Club", "[Q]", "Quarry Ridge Links"), rows(found));
    }

    @Test
    public void nearbyNetworkFailuresShowTheirStateAndNeverLeaveTheProgressUp() throws IOException {
        // The current network is kept so it can be put back after the offline check.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the courses screen shows its offline state before any request is
        // made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadCoursesActivity courses = openCourses();
        assertEquals("No internet connection Settings", state(courses, R.id.frg_get_corse_list_layout));
        // clickButton presses the state's Settings button, which opens the wireless settings.
        clickButton(courses.findViewById(R.id.frg_get_corse_list_layout));
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(courses).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Switching to My Courses and back loads the nearby list again now that the network has
        // returned.
        TabLayout tabs = courses.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        RecyclerView list = loadedList(courses, R.id.recycler_view_course);
        // A socket bound to port 0 gets a free port and closes when the block ends, leaving a port
        // with no listener, so the download's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            CommonUtilities.API_BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        tap(list, 1);
        awaitDownload();
        assertTrue(state(courses, R.id.frg_get_corse_list_layout).startsWith("Failed to connect"));
        assertFalse(courseFile("1001").exists());
        assertTrue(db().retrieveAllCourseInformation().isEmpty());
    }

    @Test
    public void refusedOrUnwritableDownloadsCloseTheProgressAndSayWhy() throws IOException {
        LoadCoursesActivity courses = openCourses();
        // A folder stands where the course file is to be written.
        assertTrue(courseFile("1001").mkdirs());
        // Writing the course onto a folder fails, and the error shown names the file.
        assertTrue(failedDownload(courses, loadedList(courses, R.id.recycler_view_course)).contains("1001.dat"));
        TabLayout tabs = courses.findViewById(R.id.tab_layout);
        // The failure's state has replaced the nearby list, so switching tabs loads the list again
        // for the next tap.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        RecyclerView nearby = loadedList(courses, R.id.recycler_view_course);
        // The course server has since dropped the course.
        CourseServer noCourses = CourseServer.start(0, Files.createTempDirectory("no-courses"));
        // This server runs over an empty folder, so it answers but has no course 1001.
        CommonUtilities.API_BASE_URL = noCourses.baseUrl();
        assertEquals("No course found with id 1001", failedDownload(courses, nearby));

        // Back on the usual server for the search results, which fail in the same two ways for
        // Heron Marsh (1003).
        TestSupport.useCourseServer();
        assertTrue(courseFile("1003").mkdirs());
        assertTrue(failedDownload(courses, searchHeron(courses)).contains("1003.dat"));
        // A second search brings back the result list that the failure's state replaced.
        RecyclerView found = searchHeron(courses);
        CommonUtilities.API_BASE_URL = noCourses.baseUrl();
        assertEquals("No course found with id 1003", failedDownload(courses, found));
        noCourses.stop();
    }

    @Test
    public void aStoredCourseWhoseFileCannotBeWrittenClosesTheProgressAndSaysWhy() throws IOException {
        LoadCoursesActivity courses = openCourses();
        tap(loadedList(courses, R.id.recycler_view_course), 1);
        awaitDownload();
        // The file's place now leads into a folder that is gone, as on storage taken away.
        assertTrue(courseFile("1001").delete());
        // File.exists follows the link and finds nothing, so the app sees the file as missing and
        // offers a download, whose write then fails.
        Files.createSymbolicLink(courseFile("1001").toPath(), new File(app.getCacheDir(), "gone/1001.dat").toPath());

        tap(myCourses(courses), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDownload();
        // The course is not chosen, and the toast names the file.
        assertFalse(courses.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1001.dat"));
    }

    @Test
    public void aRowBeingRemovedIgnoresFurtherTaps() {
        LoadCoursesActivity courses = openCourses();
        tap(loadedList(courses, R.id.recycler_view_course), 1);
        awaitDownload();
        RecyclerView mine = myCourses(courses);
        // The row's view is held before the delete so its buttons can still be clicked after the
        // row is removed.
        View removed = row(mine, 0);

        deleteRow(courses, mine, 0);
        // Tapping the removed row's delete icon and name changes nothing: the screen does not
        // finish and the database stays empty.
        removed.findViewById(R.id.frg_row_my_course_img_delete).performClick();
        removed.findViewById(R.id.frg_row_my_course_list_item).performClick();
        assertFalse(courses.isFinishing());
        assertTrue(db().retrieveAllCourseInformation().isEmpty());
    }

    // ---- helpers ----

    /** HomeFragment's courses action, as the user taps it. */
    private LoadCoursesActivity openCourses() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The tap goes to the menu item's action view, not to the menu item itself.
        toolbar.getMenu().findItem(R.id.action_load_course).getActionView().performClick();
        return TestSupport.startNext(main, LoadCoursesActivity.class);
    }

    /** Hands the result the courses screen set back to MainActivity, as the system does on finish. */
    private void returnToMain(LoadCoursesActivity courses) {
        // courses.getIntent() is the intent main started, which lets the shadow match it to its
        // request before calling onActivityResult.
        shadowOf(main).receiveResult(courses.getIntent(), shadowOf(courses).getResultCode(),
                shadowOf(courses).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView myCourses(LoadCoursesActivity courses) {
        ((TabLayout) courses.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return courses.findViewById(R.id.rlViewMyCourseList);
    }

    private static RecyclerView loadedList(Activity activity, int id) {
        // Waits until the list exists, has an adapter and has laid out at least one row; an empty
        // list never meets this condition.
        TestSupport.waitFor(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        // Looked up again, since the lookup inside the wait stays within the lambda.
        return activity.findViewById(id);
    }

    private static void search(LoadCoursesActivity courses, String name, String city, String state) {
        // The dialog is found by its fragment tag; a field passed as "" is left blank.
        Dialog dialog = ((DialogFragment) courses.getSupportFragmentManager()
                .findFragmentByTag("SearchDialogFragment")).getDialog();
        ((TextView) dialog.findViewById(R.id.edt_course_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.edt_city)).setText(city);
        ((TextView) dialog.findViewById(R.id.edt_state)).setText(state);
        dialog.findViewById(R.id.tv_done).performClick();
    }

    /** Taps the list's first course; the download fails, and its progress closes with nothing stored. */
    private String failedDownload(LoadCoursesActivity courses, RecyclerView list) {
        // Position 1 is the first course under its letter header.
        tap(list, 1);
        awaitDownload();
        assertTrue(db().retrieveAllCourseInformation().isEmpty());
        return state(courses, R.id.frg_get_corse_list_layout);
    }

    private static RecyclerView searchHeron(LoadCoursesActivity courses) {
        shadowOf(courses).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        search(courses, "Heron", "", "");
        // Waits for the result list to take the place of the loading state.
        TestSupport.waitFor(() -> "content".equals(state(courses, R.id.frg_get_corse_list_layout)));
        return courses.findViewById(R.id.recycler_view);
    }

    private static void deleteRow(LoadCoursesActivity courses, RecyclerView mine, int position) {
        // Edit mode is switched on to show the row's delete icon and switched off again after the
        // delete, so each call starts outside edit mode.
        shadowOf(courses).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = row(mine, position).findViewById(R.id.frg_row_my_course_img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete course", shadowOf(ask).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(courses).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest alert; its listener runs from the main looper. */
    private static void answer(int button) {
        // Expects DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the download's progress dialog has closed. It is the last dialog shown; a fast
     * reply may already have closed it.
     */
    private static void awaitDownload() {
        // The action just taken must have shown a progress dialog; if the latest dialog is
        // anything else, such as an alert not yet answered, the assertion fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private static View row(RecyclerView list, int position) {
        // Only rows laid out on screen have a holder; any other position comes back null and fails
        // with its number named.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void tap(RecyclerView list, int position) {
        // The nearby, search and My Courses rows all use this id for the course name, so one
        // helper taps a row in any of these lists.
        row(list, position).findViewById(R.id.frg_row_my_course_list_item).performClick();
    }

    /** The rows as the adapter draws them: a letter header as [X], a course by its name. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for each position, so rows off the screen are read too; on
            // the 200dp screen all four rows still come back.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            View heading = row.findViewById(R.id.llHeading);
            // A row whose heading is visible is a header: position 0 of the nearby list gives [M].
            rows.add(heading != null && heading.getVisibility() == View.VISIBLE
                    ? "[" + ((TextView) row.findViewById(R.id.city_tip)).getText() + "]"
                    : ((TextView) row.findViewById(R.id.frg_row_my_course_list_item)).getText().toString());
        }
        return rows;
    }

    private static int nameColour(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.frg_row_my_course_list_item)).getCurrentTextColor();
    }

    /** "loading", "content" (the list), or the texts of the empty or error state. */
    private static String state(Activity activity, int progressLayoutId) {
        // Visible children are scanned in order. The first ProgressBar or RecyclerView decides the
        // state; otherwise the texts of every visible child are joined.
        ProgressLayout layout = activity.findViewById(progressLayoutId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ProgressBar) {
                return "loading";
            }
            if (child instanceof RecyclerView) {
                return "content";
            }
            collectTexts(child, texts);
        }
        // Offline, this gives the message followed by its button as "No internet connection
        // Settings".
        return texts.toString().trim();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews, so their labels join the text; a TextView's own children are
            // not searched.
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void clickButton(View view) {
        // Clicks every visible Button in the tree, not just the first one found.
        if (view instanceof android.widget.Button && view.getVisibility() == View.VISIBLE) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private File courseFile(String id) {
        // The course's file in the app's external files folder, named by its id with .dat, as the
        // download assertions expect.
        return new File(AppUtility.AppExternalFilesDir(app), id + ".dat");
    }

    private SqliteDatabase db() {
        // The database handler of the app-wide singleton, the one whose rows the screens are
        // checked against.
        return GoGolfGPSAppSingleton.getInstance(app).getDatabaseHandler();
    }

    private static String read(File file) throws IOException {
        // Read as UTF-8, matching how the "kept" marker was written.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
