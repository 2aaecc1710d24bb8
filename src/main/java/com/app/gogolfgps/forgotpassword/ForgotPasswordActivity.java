/*
 * Screen where the user enters an email address to request a password reset. Submit first
 * validates the trimmed address, then sends it through the Retrofit service while a progress
 * overlay covers the form. A response with success 1 shows the server's message in a dialog whose
 * OK button opens the login screen and closes this one. Any other outcome shows a toast. The
 * pending call is cancelled in onDestroy, and onFailure ignores that cancellation.
 */
package com.app.gogolfgps.forgotpassword;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.app.gogolfgps.R;
import com.app.gogolfgps.login.LoginActivity;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.services.loginModel.LoginModuleResponseApiData;
import com.app.gogolfgps.util.GeneralFunctions;
import com.app.gogolfgps.util.Validation;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextInputEditText edtEmail;
    private Button btnSubmit;
    /**
     * Progress overlay, shown from the start of a request until a response or a failure that was
     * not a cancellation arrives.
     */
    public LinearLayoutCompat llProgressView;
    GeneralFunctions generalFunctions;
    /**
     * Keeps a reference to the most recent request, cancelled when the screen is destroyed.
     */
    Call callApiService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edtEmail = findViewById(R.id.edt_email);
        btnSubmit = findViewById(R.id.act_forgot_password_bt_submit);

        llProgressView = findViewById(R.id.llProgressView);

        generalFunctions = new GeneralFunctions(ForgotPasswordActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.forgotpassword));
        toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow calls onBackPressed and then finish, so the screen closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.onBackPressed();
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input stops here; isValidAll has already put the error on the field.
                if(!isValidAll()){
                    return;
                }
                forgotPasswordMethod();
            }
        });
    }

    private void forgotPasswordMethod() {
        // Trimmed the same way as in isValidAll, so the value sent is the one that was validated.
        String email = edtEmail.getText().toString().trim();

        llProgressView.setVisibility(View.VISIBLE);
        GoGolfGPSService goGolfGPSService = ServiceGenerator.createService(GoGolfGPSService.class);
        Call<LoginModuleResponseApiData> call = goGolfGPSService.getForgotPasswordUser(email);
        // Stored before enqueue so onDestroy can cancel it. A second tap replaces the reference
        // with the newer call.
        callApiService = call;
        call.enqueue(new Callback<LoginModuleResponseApiData>() {
            @Override
            public void onResponse(Call<LoginModuleResponseApiData> call, Response<LoginModuleResponseApiData> response) {
                // Hidden first, so the overlay clears on every response, success or error.
                llProgressView.setVisibility(View.GONE);
                // Retrofit gives a null body for non-success HTTP codes: the generic server error
                // is shown then.
                if (response.body() != null) {
                    Log.e("abc", "reponse forgot password==" + response);
                    LoginModuleResponseApiData forgotPasswordResponse = response.body();
                    // Only success == 1 counts as sent. Any other value shows the server's message
                    // as a toast and leaves the user on this screen.
                    if (forgotPasswordResponse.loginApiResponse.success == 1){
                        new AlertDialog.Builder(ForgotPasswordActivity.this)
                                .setMessage(forgotPasswordResponse.loginApiResponse.message)
                                .setPositiveButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                    // After OK the login screen opens and this one finishes, so
                                    // back does not return here.
                                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                })
                                .show();
                    }else {
                        Toast.makeText(getApplicationContext(), forgotPasswordResponse.loginApiResponse.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error_msg), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginModuleResponseApiData> call, Throwable t) {
                // Cancellation comes from onDestroy; returning skips view and toast work for a
                // screen being torn down.
                if (call.isCanceled()) {
                    return;
                }
                llProgressView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (callApiService != null) {
            callApiService.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns true only for a non-empty address that Validation accepts. Otherwise it sets an
     * error on the field, focuses it and returns false.
     */
    private boolean isValidAll() {
        String email = edtEmail.getText().toString().trim();

        if(email.equals("")){
            // Clears whitespace-only input, so "   " becomes an empty field with the error shown.
            edtEmail.setText("");
            edtEmail.setError(getString(R.string.validation_email));
            edtEmail.requestFocus();
        }else if(!Validation.isValidEmailAddress(email)){
            edtEmail.setError(getString(R.string.validation_valid_email));
            edtEmail.requestFocus();
        }
        else {
            return true;
        }
        return false;
    }
}
