/*
 * Lets a signed-in user change their password from a three-field form. Tapping save runs
 * isValidAll, which checks the fields in a fixed order and stops at the first problem. On success
 * the keyboard is hidden, a non-cancelable progress dialog appears, and changePassword sends the
 * stored email with the trimmed old and new passwords through the Retrofit service. The
 * asynchronous callback passes a body to showChangePasswordReponse and a missing body or a failure
 * to showError. Both handlers dismiss the dialog before showing a Snackbar on the main layout.
 */
package com.app.gogolfgps.changepassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.gogolfgps.R;
import com.app.gogolfgps.models.ResponseBase;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.util.Preferences;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private RelativeLayout rlMainView;
    private TextInputEditText edtOldPassword;
    private TextInputEditText edtNewPassword;
    private TextInputEditText edtConfPassword;
    private ProgressDialog pDialog;
    private Button btnSaveChangePassword;
    /**
     * Holds the most recent request; each save replaces it with a new call.
     */
    Call callGetChangePasswordDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon runs the default back handling and then finishes, closing
                // this screen.
                onBackPressed();
                finish();
            }
        });

        edtOldPassword = (TextInputEditText) findViewById(R.id.edt_old_password);
        edtNewPassword = (TextInputEditText) findViewById(R.id.edt_new_password);
        edtConfPassword = (TextInputEditText) findViewById(R.id.edt_conf_password);

        rlMainView = (RelativeLayout) findViewById(R.id.mainView);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.string_getting_json_title));
        // The dialog is not cancelable, so the form can't be used while a request is in flight;
        // only the response handlers dismiss it.
        pDialog.setCancelable(false);
        btnSaveChangePassword = (Button) findViewById(R.id.act_chng_pass_bt_save);
        btnSaveChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.act_chng_pass_bt_save:
                if (isValidAll()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                    pDialog.show();
                    // The account is identified by the email saved in Preferences, and an empty
                    // string is sent if none is stored.
                    String userEmailid = Preferences.readString(ChangePasswordActivity.this, "USER_EMAIL_ID", "");

                    // These values are trimmed the same way as in isValidAll, so the values sent
                    // are the ones that passed validation.
                    String oldPassword = edtOldPassword.getText().toString().trim();
                    String newPassword = edtNewPassword.getText().toString().trim();

                    changePassword(userEmailid, oldPassword, newPassword);
                }
                break;
        }
    }

    private boolean isValidAll() {
        String oldPassword = edtOldPassword.getText().toString().trim();
        String newPassword = edtNewPassword.getText().toString().trim();
        String confPassword = edtConfPassword.getText().toString().trim();

        // Checks run in the order old, new, length, confirm, match. The first failure sets an
        // error on its field, focuses it and returns false. A field holding only spaces trims to
        // empty and is cleared.
        if (oldPassword.equals("")) {
            edtOldPassword.setText("");
            edtOldPassword.setError(getString(R.string.validation_change_old));
            edtOldPassword.requestFocus();
            return false;
        }
        if (newPassword.equals("")) {
            edtNewPassword.setText("");
            edtNewPassword.setError(getString(R.string.validation_add_new_password));
            edtNewPassword.requestFocus();
            return false;
        }
        // The new password must be at least 6 characters after trimming, so "abc12" (5) fails and
        // "abc123" (6) passes.
        if(!(newPassword.length()>=6)){
            edtNewPassword.setError(getString(R.string.validation_password_more));
            edtNewPassword.requestFocus();
            return false;
        }
        if (confPassword.equals("")) {
            edtConfPassword.setText("");
            edtConfPassword.setError(getString(R.string.validation_add_conf_password));
            edtConfPassword.requestFocus();
            return false;
        }
        // On a mismatch both new and confirm are cleared so the user retypes the pair, and the
        // error is shown on the new-password field.
        if (!confPassword.equals(newPassword)) {
            edtNewPassword.setText("");
            edtConfPassword.setText("");
            edtNewPassword.setError(getString(R.string.validation_both_password_same));
            edtNewPassword.requestFocus();
            return false;
        }

        return true;
    }

    public void changePassword(String userEmailId, String oldPassword,String newPassword) {

        // A service is built on each save. The call runs asynchronously, and on Android Retrofit
        // posts its callbacks to the main thread, where they touch views.
        GoGolfGPSService apiService =
                ServiceGenerator.createService(GoGolfGPSService.class);

        callGetChangePasswordDetails = apiService.doGetChangePasswordDetails(userEmailId,oldPassword,newPassword);

        callGetChangePasswordDetails.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body, which Retrofit gives for a non-2xx status, is reported as "No
                // Response".
                if (response.body() != null) {
                    ResponseBase responseBase = (ResponseBase) response.body();
                    showChangePasswordReponse(responseBase);
                } else {
                    showError("No Response");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showError(t.getMessage());
            }
        });
    }

    public void showChangePasswordReponse(ResponseBase responseBase) {
        Log.d("RegisterActivity", "Response base" + responseBase.getResponsedata().getMessage());


        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (responseBase != null) {

            // A success value of 1 means the change went through, so a toast is shown and the
            // activity finishes. Any other value keeps the form open and shows the server's
            // message.
            if (responseBase.getResponsedata().getSuccess().intValue() == 1) {
                Toast.makeText(this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                Snackbar.make(rlMainView, responseBase.getResponsedata().getMessage(), Snackbar.LENGTH_LONG).show();

                finish();
            } else {

                Snackbar.make(rlMainView, responseBase.getResponsedata().getMessage(), Snackbar.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Shared by the null-body and network-failure paths; the dialog is closed first so the form
     * becomes usable again.
     */
    public void showError(String errorMessage) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Snackbar.make(rlMainView, errorMessage, Snackbar.LENGTH_LONG).show();

    }
}
