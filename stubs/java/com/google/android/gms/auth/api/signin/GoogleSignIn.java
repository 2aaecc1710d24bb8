/* Stand-in for Google Sign-In's GoogleSignIn: there is no Google sign-in screen on the host. The
 * intent from GoogleSignInClient.getSignInIntent (action ACTION_SIGN_IN) is answered by whoever
 * plays the sign-in screen (a test): the result Intent carries the account in the EXTRA_* extras.
 * A signed-in account is kept in the app's shared preferences, as a device keeps it across runs,
 * until signOut or revokeAccess. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "com.google.android.gms.auth.extra.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.extra.GIVEN_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.auth.extra.FAMILY_NAME";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    /** Status code of a sign-in the user backed out of (or that returned no account). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String PREFERENCES = "google_sign_in_stand_in";

    /** Where getSignedInAccountFromIntent, which gets no context, keeps the account. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString(EXTRA_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id,
                preferences.getString(EXTRA_EMAIL, null),
                preferences.getString(EXTRA_GIVEN_NAME, null),
                preferences.getString(EXTRA_FAMILY_NAME, null),
                preferences.getString(EXTRA_DISPLAY_NAME, null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME),
                data.getStringExtra(EXTRA_DISPLAY_NAME));
        if (appContext != null) {
            preferences(appContext).edit()
                    .putString(EXTRA_ID, account.getId())
                    .putString(EXTRA_EMAIL, account.getEmail())
                    .putString(EXTRA_GIVEN_NAME, account.getGivenName())
                    .putString(EXTRA_FAMILY_NAME, account.getFamilyName())
                    .putString(EXTRA_DISPLAY_NAME, account.getDisplayName())
                    .apply();
        }
        return new Task<>(account, null);
    }

    static void forgetAccount(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
