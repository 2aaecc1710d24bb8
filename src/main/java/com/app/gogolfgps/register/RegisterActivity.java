/*
 * Collects registration details in a full-screen form, checks them one field at a time and sends
 * them to the registration endpoint through Retrofit. A click on the register button runs
 * isValidAll first. Only when it passes does registerMethod show the progress view and enqueue the
 * call. A success flag of 1 stores the new user's id and profile fields in Preferences, with
 * default course, hole and measurement settings, then opens MainActivity and finishes. Any other
 * reply, an empty body or a failed request hides the progress view and shows a toast.
 */
package com.app.gogolfgps.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.services.loginModel.LoginModuleResponseApiData;
import com.app.gogolfgps.util.GeneralFunctions;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Validation;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    private Button btRegister;
    private SharedPreferences sharedPref;
    /**
     * A raw Call, so the callback receives an untyped body that must be cast.
     */
    Call callApiService;
    private Button txtSignInRegister;
    private TextInputEditText etEmail,etPassword,etRetypePAssword,etFistName,etLastName,etUserName;
    GeneralFunctions generalFunctions;
    public LinearLayoutCompat llProgressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);

        sharedPref = getApplicationContext().getSharedPreferences("GoGolfGPSPreference", Context.MODE_PRIVATE);
        etEmail = (TextInputEditText) findViewById(R.id.act_register_et_email);
        etFistName = (TextInputEditText) findViewById(R.id.act_register_et_firstname);
        etLastName = (TextInputEditText) findViewById(R.id.act_register_et_lastname);
        etPassword = (TextInputEditText) findViewById(R.id.act_register_et_password);
        etRetypePAssword = (TextInputEditText) findViewById(R.id.act_register_et_retype_password);
        etUserName = (TextInputEditText) findViewById(R.id.act_register_et_user_name);
        llProgressView=(LinearLayoutCompat)findViewById(R.id.llProgressView);

        generalFunctions=new GeneralFunctions(this);

        btRegister = (Button) findViewById(R.id.act_register_bt_register);
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isValidAll()){
                    return;
                }else {
                    registerMethod();
                }
            }
        });

        txtSignInRegister = (Button) findViewById(R.id.act_Signin_tv_register);
        txtSignInRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                // This screen is not finished, so it stays on the back stack under LoginActivity.
                startActivity(mIntent);
            }
        });
    }

    /**
     * Reads the trimmed field values again instead of reusing those from isValidAll. They are
     * final so the callback can capture them. The password is trimmed too, so leading and trailing
     * spaces are never sent.
     */
    private void registerMethod() {
        final String username = etUserName.getText().toString().trim();
        final String  firstName = etFistName.getText().toString().trim();
        final String  lastName = etLastName.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();

        // Shown before the request and hidden in both callbacks, so it disappears whatever the
        // outcome.
        llProgressView.setVisibility(View.VISIBLE);
        // The same "0" is stored under "Login_type" on success.
        String loginType="0";
        GoGolfGPSService goGolfGPSService=ServiceGenerator.createService(GoGolfGPSService.class);
        callApiService=goGolfGPSService.getRegisterUser(username,firstName,lastName,email,password,loginType);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        callApiService.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                llProgressView.setVisibility(View.GONE);
                // body() is null for a non-2xx response, which shows the generic server error
                // instead.
                if(response.body()!=null){
                    LoginModuleResponseApiData loginModuleResponseApiData=(LoginModuleResponseApiData) response.body();
                    // Only a success value of exactly 1 counts; any other value shows the message
                    // sent by the server.
                    if(loginModuleResponseApiData.loginApiResponse.success==1) {

                        // Only the id comes from the server. The other profile fields are the
                        // values the user typed.
                        Preferences.writeString(RegisterActivity.this, "USER_ID",
                                loginModuleResponseApiData.loginApiResponse.user_data.id);
                        Preferences.writeString(RegisterActivity.this, "USER_EMAIL_ID", email);
                        Preferences.writeString(RegisterActivity.this, "FIRST_NAME", firstName);
                        Preferences.writeString(RegisterActivity.this, "LAST_NAME", lastName);
                        Preferences.writeString(RegisterActivity.this, "USER_NAME", username);
                        // A new account starts at hole index 1, with no selected course or hole
                        // value, and the measurement set to the right_switch_yards string.
                        Preferences.writeInteger(RegisterActivity.this, "CURRENT_HOLE_INDEX", 1);
                        Preferences.writeString(RegisterActivity.this, "USER_IMAGE", "");
                        Preferences.writeString(RegisterActivity.this, "SELECTED_COURSE_ID", "");
                        Preferences.writeString(RegisterActivity.this, "SELECTED_MESUREMENT", getString(R.string.right_switch_yards));
                        Preferences.writeString(RegisterActivity.this, "Login_type", "0");
                        Preferences.writeString(RegisterActivity.this, "SELECTED_COURSE_NAME",getString(R.string.app_name));
                        Preferences.writeString(RegisterActivity.this, "CURRENT_HOLE_VALUE","");

                        Intent intentActivity = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intentActivity);
                        // Finishing removes this screen, so Back from MainActivity does not return
                        // to the form.
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), loginModuleResponseApiData.loginApiResponse.message, Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error_msg), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                llProgressView.setVisibility(View.GONE);
                // A failed request shows the message of the throwable as given.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error and the
     * focus on that field only. It returns true only when every check passes. For example, an
     * empty first name together with a bad email flags only the first name.
     */
    private boolean isValidAll() {
        boolean isValid = false;
        final String username = etUserName.getText().toString().trim();
        final String  firstName = etFistName.getText().toString().trim();
        final String  lastName = etLastName.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        final String retypePassword = etRetypePAssword.getText().toString().trim();
        if (username.equals("")) {
            etUserName.setError(getString(R.string.validation_user_name));
            etUserName.requestFocus();
        } else if (Validation.isStringContainSpace(username)) {
            etUserName.setError(getString(R.string.validation_without_space_username));
            etUserName.requestFocus();
        }  else if (firstName.equals("")) {
            etFistName.setError(getString(R.string.validation_first_name));
            etFistName.requestFocus();
        }  else if (lastName.equals("")) {
            etLastName.setError(getString(R.string.validation_last_name));
            etLastName.requestFocus();
        } else if (email.equals("")) {
            etEmail.setError(getString(R.string.validation_email));
            etEmail.requestFocus();
        } else if (!Validation.isValidEmailAddress(email)) {
            etEmail.setError(getString(R.string.validation_valid_email));
            etEmail.requestFocus();
        } else if (password.equals("")) {
            etPassword.setError(getString(R.string.validation_password));
            etPassword.requestFocus();
        } else if (password.length() < 6) {
            etPassword.setError(getString(R.string.validation_password_more));
            etPassword.requestFocus();
        } else if (retypePassword.equals("")) {
            etRetypePAssword.setError(getString(R.string.validation_retry_pass));
            etRetypePAssword.requestFocus();
        } else if (!retypePassword.equals(password)) {
            etPassword.setError(getString(R.string.validation_password_same));
            etPassword.requestFocus();
        } else
            isValid = true;
        return isValid;
    }
}
