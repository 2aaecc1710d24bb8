/*
 * Drives the app's account screens under Robolectric by clicking their real views. Replies are
 * awaited with TestSupport.waitFor, and each test then checks stored preferences, toasts, dialogs
 * and the next started activity. Users a test needs already on the server are added first with
 * addUser, through the same service the app calls. Form tests rely on firstError and errorShown.
 * These find the single field error after a submit and clear it, so several wrong inputs can be
 * tried in turn on one screen.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.gogolfgps.changepassword.ChangePasswordActivity;
import com.app.gogolfgps.forgotpassword.ForgotPasswordActivity;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.register.RegisterActivity;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.util.Preferences;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The account jobs, each from the app's start (SplashActivity, then the login screen) against the
 * course server's stand-in: log in, skip, register, forgot and change password, Google and
 * Facebook sign-in; then the rules they rest on (validation order, wrong password, taken name).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The same preference store the app writes, which the tests read to see what a screen saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.useCourseServer();
        prefs = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        // Both location permissions are granted before each test, so the app sees them as already
        // held from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void logInByUserNameRemembersTheFieldsForTheNextStart() throws IOException {
        addUser("alice", "alice@example.com", "secret1");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        AlertDialog caution = (AlertDialog) ShadowDialog.getLatestDialog();
        // The caution dialog appears on this first start. Its OK sets WARNING_MESSAGE, and the
        // later login screen is expected to show no dialog at all.
        assertTrue(messageOf(caution).startsWith("Please charge fully your GoGolf GPS unit"));
        clickOk(caution);
        assertTrue(prefs.getBoolean("WARNING_MESSAGE", false));

        type(login, R.id.edt_email, "alice");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.act_login_chk_remember_me).performClick();
        // submit returns the MainActivity that the login reply starts, so the preferences below
        // have already been written.
        MainActivity main = submit(login, R.id.act_login_bt_login, MainActivity.class);
        assertEquals("alice@example.com", prefs.getString("USER_EMAIL_ID", ""));
        // A user-name login stores type "0", while skipping as a guest stores "1".
        assertEquals("0", prefs.getString("Login_type", ""));
        assertFalse(prefs.getString("USER_ID", "").isEmpty());

        // Log out from the drawer: the next login screen is filled in and shows no caution.
        int dialogs = ShadowDialog.getShownDialogs().size();
        navigationView(main).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        LoginActivity next = TestSupport.startNext(main, LoginActivity.class);
        assertEquals("alice", text(next, R.id.edt_email));
        assertEquals("secret1", text(next, R.id.edt_password));
        assertTrue(((CheckBox) next.findViewById(R.id.act_login_chk_remember_me)).isChecked());
        // The dialog count was taken before logout. Equal counts mean the new login screen showed
        // no caution again, because WARNING_MESSAGE was already set.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void logInByEmailWithoutRememberMe() throws IOException {
        addUser("bob", "bob@example.com", "secret2");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        type(login, R.id.edt_email, "bob@example.com");
        type(login, R.id.edt_password, "secret2");
        submit(login, R.id.act_login_bt_login, MainActivity.class);
        assertEquals("bob", prefs.getString("USER_NAME", ""));
        // The default "x" tells a missing key apart from a stored empty one. Passing here means
        // that without remember-me the password is stored as empty.
        assertEquals("", prefs.getString("USER_PASSWORD", "x"));
    }

    @Test
    public void loginChecksNameThenPasswordThenLengthThenTheServer() throws IOException {
        addUser("carol", "carol@example.com", "secret3");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        assertEquals(R.string.validation_email_username, firstError(login, R.id.act_login_bt_login,
                R.id.edt_email, "", R.id.edt_password, "secret3"));
        assertEquals(R.string.validation_password, firstError(login, R.id.act_login_bt_login,
                R.id.edt_email, "carol", R.id.edt_password, ""));
        // Only the password is typed here. The user name "carol" stays from the previous call
        // because errorShown clears only the error, not the text. So five characters fail the
        // length rule.
        assertEquals(R.string.validation_password_more, firstError(login, R.id.act_login_bt_login,
                R.id.edt_password, "abc12"));

        // Seven characters pass the length check, so this attempt reaches the server, which
        // rejects the password.
        type(login, R.id.edt_password, "wrong12");
        login.findViewById(R.id.act_login_bt_login).performClick();
        TestSupport.waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started and USER_ID stays empty, so a rejected login leaves the user
        // logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs.getString("USER_ID", ""));
    }

    @Test
    public void skipOpensMainAsGuestWithoutThePasswordCard() {
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_bt_skip).performClick();
        // Skip stores the guest defaults: no user id, type "1", yards, and the "left switch on"
        // string for the last distance hit.
        assertEquals("true", prefs.getString("IS_SKIPED", ""));
        assertEquals("", prefs.getString("USER_ID", "x"));
        assertEquals("1", prefs.getString("Login_type", ""));
        assertEquals(login.getString(R.string.right_switch_yards), prefs.getString("SELECTED_MESUREMENT", ""));
        assertEquals(login.getString(R.string.left_switch_on), prefs.getString("SELECTED_LAST_DISTANCE_HIT", ""));
        assertTrue(login.isFinishing());

        MainActivity main = TestSupport.startNext(login, MainActivity.class);
        // For a guest, the Settings screen hides the change-password card.
        assertEquals(View.GONE, openSettings(main).getVisibility());
    }

    @Test
    public void registerOpensMainWithTheUserStored() {
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_tv_register).performClick();
        RegisterActivity register = TestSupport.startNext(login, RegisterActivity.class);
        fillRegister(register, "dave", "Dave", "Doe", "dave@example.com", "secret4", "secret4");
        submit(register, R.id.act_register_bt_register, MainActivity.class);
        assertFalse(prefs.getString("USER_ID", "").isEmpty());
        assertEquals("dave", prefs.getString("USER_NAME", ""));
        assertEquals("Dave", prefs.getString("FIRST_NAME", ""));
        assertEquals("dave@example.com", prefs.getString("USER_EMAIL_ID", ""));
        assertEquals("0", prefs.getString("Login_type", ""));
    }

    @Test
    public void registerChecksTheFieldsInFormOrderThenTheTakenName() throws IOException {
        addUser("erin", "erin@example.com", "secret5");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_tv_register).performClick();
        RegisterActivity r = TestSupport.startNext(login, RegisterActivity.class);
        // Each row has the six fields and then the expected error. Only the earliest field in form
        // order is wrong, so a row proves the checks before it pass and that its own check comes
        // before the later ones. For example, "er in" holds a space and gets the no-space
        // user-name error.
        Object[][] cases = {
                {"", "E", "F", "e2@example.com", "secret5", "secret5", R.string.validation_user_name},
                {"er in", "E", "F", "e2@example.com", "secret5", "secret5", R.string.validation_without_space_username},
                {"erin", "", "F", "e2@example.com", "secret5", "secret5", R.string.validation_first_name},
                {"erin", "E", "", "e2@example.com", "secret5", "secret5", R.string.validation_last_name},
                {"erin", "E", "F", "", "secret5", "secret5", R.string.validation_email},
                {"erin", "E", "F", "e2@", "secret5", "secret5", R.string.validation_valid_email},
                {"erin", "E", "F", "e2@example.com", "", "secret5", R.string.validation_password},
                {"erin", "E", "F", "e2@example.com", "abc12", "secret5", R.string.validation_password_more},
                {"erin", "E", "F", "e2@example.com", "secret5", "", R.string.validation_retry_pass},
                {"erin", "E", "F", "e2@example.com", "secret5", "secret6", R.string.validation_password_same},
        };
        for (Object[] c : cases) {
            fillRegister(r, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4], (String) c[5]);
            r.findViewById(R.id.act_register_bt_register).performClick();
            // The user-name cell is the assertion message, so a failing row can be identified.
            // fillRegister retypes all six fields, so no row depends on the one before.
            assertEquals(c[0].toString(), r.getString((Integer) c[6]), errorShown(r));
        }
        // None of the ten invalid submits started an activity.
        assertNull(shadowOf(r).getNextStartedActivity());

        // All fields are valid now, but "erin" was added at the start of the test, so only the
        // server can reject this one.
        fillRegister(r, "erin", "E", "F", "e2@example.com", "secret5", "secret5");
        r.findViewById(R.id.act_register_bt_register).performClick();
        TestSupport.waitFor(() -> "The user name erin is already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals("", prefs.getString("USER_ID", ""));
    }

    @Test
    public void forgotPasswordConfirmsAndReturnsToLogin() throws IOException {
        addUser("frank", "frank@example.com", "secret6");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = TestSupport.startNext(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edt_email, "frank@example.com");
        // Dialogs are counted first, so the wait below detects only the new reply dialog and not
        // the earlier caution dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        forgot.findViewById(R.id.act_forgot_password_bt_submit).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A password reset link has been sent to frank@example.com", messageOf(sent));
        clickOk(sent);
        // OK on the confirmation leads back to the login screen and finishes the forgot-password
        // screen.
        TestSupport.startNext(forgot, LoginActivity.class);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordLeftBeforeTheReplyShowsNoDialog() throws IOException, InterruptedException {
        addUser("kara", "kara@example.com", "secret8");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_tv_forgot_password).performClick();
        // The screen is built through a controller rather than startNext, so the test can run its
        // lifecycle through to destroy.
        ActivityController<ForgotPasswordActivity> forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        type(forgot.get(), R.id.edt_email, "kara@example.com");
        int dialogs = ShadowDialog.getShownDialogs().size();
        forgot.get().findViewById(R.id.act_forgot_password_bt_submit).performClick();
        // The screen is destroyed right after the submit, before the server's reply can arrive.
        forgot.pause().stop().destroy();
        // The server answers well within this time.
        for (int i = 0; i < 75; i++) {
            // 75 passes of 20 ms give about 1.5 s. Idling the main looper each pass runs any reply
            // posted by then, and the dialog count must still be unchanged.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenTheServer() {
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.act_login_tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = TestSupport.startNext(login, ForgotPasswordActivity.class);
        // Spaces only count as an empty e-mail and not as a badly formed one.
        assertEquals(R.string.validation_email, firstError(forgot, R.id.act_forgot_password_bt_submit,
                R.id.edt_email, "   "));
        assertEquals(R.string.validation_valid_email, firstError(forgot, R.id.act_forgot_password_bt_submit,
                R.id.edt_email, "nobody@"));

        type(forgot, R.id.edt_email, "nobody@example.com");
        forgot.findViewById(R.id.act_forgot_password_bt_submit).performClick();
        // An unknown address gets the server's message as a toast, and the screen stays open.
        TestSupport.waitFor(() -> "No account found with that e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void changePasswordFromTheSettingsCard() throws IOException {
        addUser("gina", "gina@example.com", "secret7");
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        type(login, R.id.edt_email, "gina");
        type(login, R.id.edt_password, "secret7");
        MainActivity main = submit(login, R.id.act_login_bt_login, MainActivity.class);
        View card = openSettings(main);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        ChangePasswordActivity change = TestSupport.startNext(main, ChangePasswordActivity.class);

        // These calls build on each other, because each keeps the text of fields it does not
        // retype. "wrong77" passes the local checks, since only the server knows the old password,
        // and it stays in place for the server attempt below.
        assertEquals(R.string.validation_change_old, firstError(change, R.id.act_chng_pass_bt_save,
                R.id.edt_old_password, "", R.id.edt_new_password, "newpass1", R.id.edt_conf_password, "newpass1"));
        assertEquals(R.string.validation_add_new_password, firstError(change, R.id.act_chng_pass_bt_save,
                R.id.edt_old_password, "wrong77", R.id.edt_new_password, ""));
        assertEquals(R.string.validation_password_more, firstError(change, R.id.act_chng_pass_bt_save,
                R.id.edt_new_password, "new12"));
        assertEquals(R.string.validation_add_conf_password, firstError(change, R.id.act_chng_pass_bt_save,
                R.id.edt_new_password, "newpass1", R.id.edt_conf_password, ""));
        assertEquals(R.string.validation_both_password_same, firstError(change, R.id.act_chng_pass_bt_save,
                R.id.edt_conf_password, "newpass2"));

        // A wrong old password keeps the screen with the server's message.
        type(change, R.id.edt_new_password, "newpass1");
        type(change, R.id.edt_conf_password, "newpass1");
        change.findViewById(R.id.act_chng_pass_bt_save).performClick();
        // The server's reply shows in a snackbar. shownText gives "" until the snackbar's text
        // view exists, so the wait simply polls.
        TestSupport.waitFor(() -> shownText(change, R.id.snackbar_text).equals("The old password is incorrect"));
        assertFalse(change.isFinishing());

        type(change, R.id.edt_old_password, "secret7");
        type(change, R.id.edt_new_password, "newpass1");
        type(change, R.id.edt_conf_password, "newpass1");
        change.findViewById(R.id.act_chng_pass_bt_save).performClick();
        // A successful change closes the screen.
        TestSupport.waitFor(change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Logging in through the service with the new password succeeds, which shows the server
        // stored the change.
        assertEquals(1, service().getLoginUser("gina", "newpass1", "0").execute().body().loginApiResponse.success);
    }

    @Test
    public void googleFailureShowsItsErrorThenAnAccountOpensMain() {
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.txtGoogleLogin).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // A cancelled sign-in result gives the Google error toast and starts nothing.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("Error on Login with GMAIL.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.txtGoogleLogin).performClick();
        signIn = shadowOf(login).getNextStartedActivity();
        // USER_ID takes the account id "g-42" and USER_NAME the display name. Checking LAST_NAME
        // shows the family name is kept separately.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-42").putExtra(GoogleSignIn.EXTRA_EMAIL, "hana@example.com")
                .putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Hana").putExtra(GoogleSignIn.EXTRA_FAMILY_NAME, "Ito")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Hana Ito"));
        TestSupport.startNext(login, MainActivity.class);
        assertEquals("g-42", prefs.getString("USER_ID", ""));
        assertEquals("hana@example.com", prefs.getString("USER_EMAIL_ID", ""));
        assertEquals("Ito", prefs.getString("LAST_NAME", ""));
        assertEquals("Hana Ito", prefs.getString("USER_NAME", ""));
    }

    @Test
    public void facebookAccountOpensMain() {
        LoginActivity login = (LoginActivity) TestSupport.startApp();
        login.findViewById(R.id.txtFBLogin).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, facebook.getAction());
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ID, "fb-7").putExtra(LoginManager.EXTRA_NAME, "Ivan Ek")
                .putExtra(LoginManager.EXTRA_EMAIL, "ivan@example.com"));
        // Unlike the Google path above, the test waits here until the next activity has been
        // started before building it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        TestSupport.startNext(login, MainActivity.class);
        assertEquals("fb-7", prefs.getString("USER_ID", ""));
        assertEquals("ivan@example.com", prefs.getString("USER_EMAIL_ID", ""));
        assertEquals("Ivan Ek", prefs.getString("USER_NAME", ""));
    }

    // ---- helpers ----

    /** Registers a user on the server through the app's own service, as a previous run would. */
    private static void addUser(String name, String email, String password) throws IOException {
        // A setup that fails stops the test here, not later in the screen steps. First and last
        // names are fixed, and type "0" marks a user-name account.
        assertEquals(1, service().getRegisterUser(name, "F", "L", email, password, "0").execute()
                .body().loginApiResponse.success);
    }

    private static GoGolfGPSService service() {
        return ServiceGenerator.createService(GoGolfGPSService.class);
    }

    /** Clicks the button and waits for the reply to start the expected activity, which it builds. */
    private static <T extends Activity> T submit(Activity activity, int button, Class<T> expected) {
        activity.findViewById(button).performClick();
        // peek leaves the intent in place, so startNext can still take it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return TestSupport.startNext(activity, expected);
    }

    /** Types the (field id, text) pairs, clicks the button and returns the error string shown. */
    private static int firstError(Activity activity, int button, Object... fieldsAndTexts) {
        // Arguments come in pairs: field id at even indexes, text at odd ones.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            type(activity, (Integer) fieldsAndTexts[i], (String) fieldsAndTexts[i + 1]);
        }
        activity.findViewById(button).performClick();
        String error = errorShown(activity);
        // Only the errors used by the login, forgot-password and change-password forms are listed.
        // Register cases compare errorShown's text directly.
        for (int id : new int[]{R.string.validation_email_username, R.string.validation_password,
                R.string.validation_password_more, R.string.validation_email, R.string.validation_valid_email,
                R.string.validation_change_old, R.string.validation_add_new_password,
                R.string.validation_add_conf_password, R.string.validation_both_password_same}) {
            if (activity.getString(id).equals(error)) {
                return id;
            }
        }
        // Any other message fails the test and names the text shown.
        throw new AssertionError("unexpected error: " + error);
    }

    /** The one error the form shows now; clears it for the next try. */
    private static String errorShown(Activity activity) {
        String shown = null;
        for (int id : new int[]{R.id.edt_email, R.id.edt_password, R.id.edt_old_password, R.id.edt_new_password,
                R.id.edt_conf_password, R.id.act_register_et_user_name, R.id.act_register_et_firstname,
                R.id.act_register_et_lastname, R.id.act_register_et_email, R.id.act_register_et_password,
                R.id.act_register_et_retype_password}) {
            TextView field = activity.findViewById(id);
            if (field != null && field.getError() != null) {
                // Fields not on the current screen are null and skipped. A second field carrying
                // an error fails the test.
                assertNull("two errors shown", shown);
                shown = field.getError().toString();
                // Clearing the error lets the next submit be judged alone.
                field.setError(null);
            }
        }
        assertNotNull("no error shown", shown);
        return shown;
    }

    private static void fillRegister(Activity r, String user, String first, String last, String email,
                                     String password, String retype) {
        type(r, R.id.act_register_et_user_name, user);
        type(r, R.id.act_register_et_firstname, first);
        type(r, R.id.act_register_et_lastname, last);
        type(r, R.id.act_register_et_email, email);
        type(r, R.id.act_register_et_password, password);
        type(r, R.id.act_register_et_retype_password, retype);
    }

    private static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric's activity keeps its own current focus, which a tap on the field would set.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK click posted to the main looper, such as storing
        // WARNING_MESSAGE or starting the next screen, before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shownText(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Gives "" for a view not yet shown, so the test can poll for it without a null
        // dereference.
        return view == null ? "" : view.getText().toString();
    }

    private static NavigationView navigationView(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    /** Opens Settings from the drawer and returns its change-password card. */
    private static View openSettings(MainActivity main) {
        navigationView(main).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // The Settings screen may appear after the menu action returns, so the test waits for the
        // card to exist.
        TestSupport.waitFor(() -> main.findViewById(R.id.cardChangePassword) != null);
        return main.findViewById(R.id.cardChangePassword);
    }
}
