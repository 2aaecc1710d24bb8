/*
 * Signs a user in by one of four routes and then opens MainActivity: email and password posted
 * through a Retrofit service, a Google Sign-In result, a Facebook Graph "me" request, or a skip
 * button that proceeds with an empty user id. Each successful route writes the same group of
 * Preferences keys (user id, names, email, hole index, selected course and measurement) before
 * leaving, so MainActivity reads one layout no matter how the user got in. onCreate wires the
 * views and jumps straight to MainActivity when a USER_ID is already stored, and onStart does the
 * same when Google reports a signed-in account. Google and Facebook results both come back through
 * onActivityResult, told apart by request code, and the pending login call is cancelled in
 * onDestroy.
 */
package com.app.gogolfgps.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.forgotpassword.ForgotPasswordActivity;
import com.app.gogolfgps.register.RegisterActivity;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.services.loginModel.LoginModuleResponseApiData;
import com.app.gogolfgps.util.GeneralFunctions;
import com.app.gogolfgps.util.Preferences;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private Button btLogin;
    private TextInputEditText edtEmail;
    private TextInputEditText edt_password;
    /**
     * Profile fields copied from the Google account in onActivityResult before they are written to
     * Preferences.
     */
    private String socialId = "";
    private String eemail = "";
    private String firstName = "";
    private String lastName = "";
    private String displayName = "";
    private AppCompatCheckBox chkRememberMe;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    public LinearLayoutCompat llProgressView;
    private LoginButton loginButton;
    private ImageView txtGoogleLogin;
    private ImageView txtFBLogin;
    /**
     * Receives the Facebook SDK's activity result; onActivityResult hands every request code other
     * than RC_SIGN_IN to it, and that is what fires the callback registered in clickFacebookLogin.
     */
    CallbackManager callbackManager;
    GeneralFunctions generalFunctions;
    public String email;
     /**
      * Request code for the Google sign-in intent; onActivityResult compares against it to keep
      * Google results apart from Facebook ones.
      */
     private static int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    LoginManager loginManager;

    private AppCompatButton btSkip;
    private TextView forrgot_password;
    private Button txtRegister;

    @SuppressLint({"ClickableViewAccessibility", "ApplySharedPref"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the no-title request and the fullscreen flags are set before setContentView, since
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        AppEventsLogger.activateApp(getApplication());

        Log.e("abc", "user name==>"+Preferences.readString(LoginActivity.this, "USER_NAME", " "));
        Log.e("abc", "user id==>"+Preferences.readString(LoginActivity.this, "USER_ID", " "));

        // The charging warning appears only until its Ok button stores WARNING_MESSAGE as true.
        if(!Preferences.readBoolean(LoginActivity.this, "WARNING_MESSAGE", false))
        {
            showWarningMessage();
        }
        edtEmail = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);


        txtGoogleLogin = findViewById(R.id.txtGoogleLogin);
        loginButton = findViewById(R.id.login_button);
        txtFBLogin = findViewById(R.id.txtFBLogin);
        txtFBLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFacebookLogin();
            }
        });

        llProgressView = findViewById(R.id.llProgressView);

        generalFunctions = new GeneralFunctions(LoginActivity.this);

        sharedPref = getApplicationContext().getSharedPreferences(
                "GoGolfGPSPreference", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        chkRememberMe = findViewById(R.id.act_login_chk_remember_me);
        // A non-empty stored USER_ID means a previous login succeeded, so the screen is skipped.
        // finish() does not end onCreate, so the setup below still runs on this closing instance.
        // Skip stores an empty id, so a skipped session lands here again next launch.
        if (!Preferences.readString(LoginActivity.this, "USER_ID", "").equals("")) {
            Log.e("abc", "====yes in login actvity");
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        // Prefill happens only when both remembered values are non-empty; loginMethod writes or
        // clears them according to the checkbox.
        if(!Preferences.readString(LoginActivity.this, "USER_NAME", "").equals("") && !Preferences.readString(LoginActivity.this, "USER_PASSWORD", "").equals(""))
        {
            edtEmail.setText(Preferences.readString(LoginActivity.this, "USER_NAME",""));
            edt_password.setText(Preferences.readString(LoginActivity.this, "USER_PASSWORD",""));
            chkRememberMe.setChecked(true);
        }

        // Created once here so the callback registered later and the results forwarded from
        // onActivityResult go through the same manager.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        txtGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleSignIn();
            }
        });

        txtRegister = findViewById(R.id.act_login_tv_register);
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });

        forrgot_password = findViewById(R.id.act_login_tv_forgot_password);
        forrgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
            }
        });

        btLogin = findViewById(R.id.act_login_bt_login);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValidAll shows the field error itself, so an invalid form just stops here
                // without a network call.
                if (isValidAll() == false) {
                    return;
                }
                loginMethod();
            }
        });

        btSkip = findViewById(R.id.act_login_bt_skip);
        btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest state: USER_ID is cleared so the auto-redirect in onCreate will not fire,
                // and CURRENT_HOLE_INDEX is -1 here where the login routes write 1.
                Preferences.writeString(LoginActivity.this, "IS_SKIPED", "true");
                Preferences.writeString(LoginActivity.this, "USER_ID", "");
                Preferences.writeInteger(LoginActivity.this, "CURRENT_HOLE_INDEX", -1);
                Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_ID", "");
                Preferences.writeString(LoginActivity.this, "SELECTED_MESUREMENT", getString(R.string.right_switch_yards));
                Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_NAME", getString(R.string.app_name));
                Preferences.writeString(LoginActivity.this, "CURRENT_HOLE_VALUE", "");
                Preferences.writeString(LoginActivity.this, "SELECTED_LAST_DISTANCE_HIT", getString(R.string.left_switch_on));
                // Login_type is "1" for a skipped session; loginMethod stores "0", and the Google
                // and Facebook routes leave it as it was.
                Preferences.writeString(LoginActivity.this, "Login_type", String.valueOf(1));
                Intent ii = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(ii);
               finish();
            }
        });

    }

    /**
     * Non-cancelable dialog, so the user can close it only with Ok, which is what records it as
     * seen.
     */
    public void showWarningMessage() {
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle("CAUTION/IMPORTANT")
                .setMessage("Please charge fully your GoGolf GPS unit before you attempt to turn on or pair to your smart phone. This will take approximately 45 minutes and the LED will change from red to green.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Preferences.writeBoolean(LoginActivity.this, "WARNING_MESSAGE", true);
                    }
                })
                .show();
    }

    /**
     * Starts Facebook login through the layout's LoginButton: permissions and a callback are set
     * on it and then a click is simulated, so the custom txtFBLogin image triggers the SDK's own
     * flow. The callback is registered again on every tap.
     */
    void clickFacebookLogin() {
        loginButton.setPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // On success the access token feeds a Graph "me" request; its JSON is read in this
                // lambda once the async request completes.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {

                    Log.v("LoginActivity", response.toString());
                    // A null object means the Graph request gave no user data; returning here
                    // leaves the user on this screen with nothing stored.
                    if (object == null) {
                        return;
                    }
                    // optString returns an empty string for a missing field, so an account without
                    // an email still proceeds with an empty USER_EMAIL_ID.
                    String id = object.optString("id");
                    String email = object.optString("email");
                    String name = object.optString("name");

                    Log.e("user", "user=  " + email);
                    Log.e("user", "user=  " + name);
                    Log.e("user", "user=  " + id);

                    // write data

                    Preferences.writeString(LoginActivity.this, "USER_ID", id );
                    Preferences.writeString(LoginActivity.this, "USER_EMAIL_ID", email );
                    Preferences.writeString(LoginActivity.this, "FIRST_NAME", name);
                    // The Graph reply supplies only the full name, so it goes into both FIRST_NAME
                    // and USER_NAME while LAST_NAME stays empty.
                    Preferences.writeString(LoginActivity.this, "LAST_NAME", "");
                    Preferences.writeString(LoginActivity.this, "USER_NAME", name);
                    Preferences.writeInteger(LoginActivity.this, "CURRENT_HOLE_INDEX", 1);
                    Preferences.writeString(LoginActivity.this, "USER_IMAGE","");
                    Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_ID", "");
                    Preferences.writeString(LoginActivity.this, "SELECTED_MESUREMENT", getString(R.string.right_switch_yards));
                    Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_NAME", getString(R.string.app_name));
                    Preferences.writeString(LoginActivity.this, "CURRENT_HOLE_VALUE", "");
                    goToMainActivity();
                });
                // The fields parameter limits which profile fields Graph returns; only id, email
                // and name are read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
        // The simulated click is what opens the Facebook login; the registration above has to come
        // first or the result would have no callback.
        loginButton.performClick();
    }

    /**
     * Builds a Bundle from a Graph user object, with a picture URL built from the id plus
     * whichever optional fields are present. For id "42" profile_pic is the
     * graph.facebook.com/42/picture URL with width 200 and height 150.
     */
    private Bundle getFacebookData(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL gives null rather than a Bundle without a picture.
                return null;
            }

            bundle.putString("idFacebook", object.getString("id"));
            if (object.has("first_name"))
                bundle.putString("first_name", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("last_name", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
            if (object.has("birthday"))
                bundle.putString("birthday", object.getString("birthday"));
            // location is a nested object; only its "name" is kept, and a missing name throws
            // JSONException, which ends in null.
            if (object.has("location"))
                bundle.putString("location", object.getJSONObject("location").getString("name"));

            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result comes back in onActivityResult under RC_SIGN_IN.
     */
    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Set from GoogleSignIn in onStart; onActivityResult uses its own local account rather than
     * this field.
     */
    GoogleSignInAccount account = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        account = GoogleSignIn.getLastSignedInAccount(this);

        // A Google session that is still active goes straight to MainActivity, even if no USER_ID
        // is stored.
        if (account != null) {
            // session is already active
            goToMainActivity();
        }
    }

    /**
     * Posts the trimmed credentials with login type "0" and, on a success flag of 1, stores the
     * user's profile and opens MainActivity. The remember-me values are written before the call,
     * so they change even when the login then fails.
     */
    private void loginMethod() {

        if(chkRememberMe.isChecked())
        {
            Preferences.writeString(LoginActivity.this, "USER_NAME", edtEmail.getText().toString().trim());
            Preferences.writeString(LoginActivity.this, "USER_PASSWORD", edt_password.getText().toString().trim());
        }
        else
        {
            Preferences.writeString(LoginActivity.this, "USER_NAME", "");
            Preferences.writeString(LoginActivity.this, "USER_PASSWORD", "");
        }
        final String email=edtEmail.getText().toString().trim();
        final String password=edt_password.getText().toString().trim();
        final String loginType="0";

        // The progress view stays visible until onResponse or a non-cancelled onFailure hides it.
        llProgressView.setVisibility(View.VISIBLE);
        // Kept in a field so onDestroy can cancel a request still in flight when the activity goes
        // away.
        callApiService = ServiceGenerator.createService(GoGolfGPSService.class).getLoginUser(email, password, loginType);
        callApiService.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                llProgressView.setVisibility(View.GONE);

                // A null body covers error HTTP statuses and empty replies; both show the generic
                // server error.
                if (response.body() != null) {
                    LoginModuleResponseApiData loginRes = (LoginModuleResponseApiData) response.body();

                    // Only success == 1 counts as logged in; any other value shows the server's
                    // message as a toast.
                    if (loginRes.loginApiResponse.success == 1) {
                        Preferences.writeString(LoginActivity.this, "USER_ID", loginRes.loginApiResponse.user_data.id);
                        Preferences.writeString(LoginActivity.this, "USER_EMAIL_ID", loginRes.loginApiResponse.user_data.email);
                        Preferences.writeString(LoginActivity.this, "FIRST_NAME", loginRes.loginApiResponse.user_data.fname);
                        Preferences.writeString(LoginActivity.this, "LAST_NAME", loginRes.loginApiResponse.user_data.lname);
                        // USER_NAME now holds the server's uname, replacing the typed value that
                        // remember-me stored above, and onCreate prefills from this key.
                        Preferences.writeString(LoginActivity.this, "USER_NAME", loginRes.loginApiResponse.user_data.uname);
                        Preferences.writeInteger(LoginActivity.this, "CURRENT_HOLE_INDEX",1);
                        Preferences.writeString(LoginActivity.this, "USER_IMAGE","");
                        Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_ID", "");
                        Preferences.writeString(LoginActivity.this, "SELECTED_MESUREMENT", getString(R.string.right_switch_yards));
                        Preferences.writeString(LoginActivity.this, "Login_type", loginType);
                        Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_NAME", getString(R.string.app_name));
                        Preferences.writeString(LoginActivity.this, "CURRENT_HOLE_VALUE", "");

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), loginRes.loginApiResponse.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error_msg), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Cancellation comes from onDestroy, so the UI is not touched for a screen that is
                // already closing.
                if (call.isCanceled()) {
                    return;
                }
                llProgressView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


    }

    private Call callApiService;

    @Override
    protected void onDestroy() {
        // Null until the first login attempt, which is why the guard is needed.
        if (callApiService != null) {
            callApiService.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shared exit for the Google, Facebook and onStart routes; finish() removes this screen so
     * Back does not return to it.
     */
    private void goToMainActivity() {
        Log.e("fb", "=====> from fb to goToMain");
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Both social flows finish here: RC_SIGN_IN carries the Google result and any other code goes
     * to the Facebook callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, so the catch
                // below is the failure path.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully, store the account details.
                eemail = account.getEmail();
                socialId = account.getId();
                firstName = account.getGivenName();
                lastName = account.getFamilyName();
                displayName = account.getDisplayName();


                // The Google account id becomes USER_ID, so the auto-redirect in onCreate fires
                // for this user on the next launch.
                Preferences.writeString(LoginActivity.this, "USER_ID", socialId);
                Preferences.writeString(LoginActivity.this, "USER_EMAIL_ID", eemail);
                Preferences.writeString(LoginActivity.this, "FIRST_NAME", firstName);
                Preferences.writeString(LoginActivity.this, "LAST_NAME", lastName);
                Preferences.writeString(LoginActivity.this, "USER_NAME", displayName);
                Preferences.writeInteger(LoginActivity.this, "CURRENT_HOLE_INDEX", 1);
                Preferences.writeString(LoginActivity.this, "USER_IMAGE", "");
                Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_ID", "");
                Preferences.writeString(LoginActivity.this, "SELECTED_MESUREMENT", getString(R.string.right_switch_yards));
                Preferences.writeString(LoginActivity.this, "SELECTED_COURSE_NAME", getString(R.string.app_name));
                Preferences.writeString(LoginActivity.this, "CURRENT_HOLE_VALUE", "");

                goToMainActivity();

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.v("ApiException", "signInResult:failed code=" + e.getStatusCode());
                // Hides the progress view in case it was shown, then reports the failure with a
                // short toast.
                llProgressView.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "Error on Login with GMAIL.", Toast.LENGTH_SHORT).show();

            }
        } else {

            // Without this call the FacebookCallback registered in clickFacebookLogin would never
            // receive the login result.
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * Checks the fields in order and reports only the first problem: empty email, then empty
     * password, then a password shorter than 6. Both values are trimmed first, so "  abcde "
     * becomes "abcde", length 5, and fails the length check, while "abcdef" passes.
     */
    private boolean isValidAll() {

        String email=edtEmail.getText().toString().trim();
        String password=edt_password.getText().toString().trim();
        if(email.equals(""))
        {
            edtEmail.setError(getString(R.string.validation_email_username));
            edtEmail.requestFocus();
        }
        else if(password.equals(""))
        {
            edt_password.setError(getString(R.string.validation_password));
            edt_password.requestFocus();
        }
        else if(password.length()<6)
        {
            // The error is set on the field and focus moved there; the method then returns false.
            edt_password.setError(getString(R.string.validation_password_more));
            edt_password.requestFocus();
        }
        else {
            return true;
        }
        return false;
    }

}
