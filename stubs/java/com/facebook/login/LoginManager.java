/* Stand-in for the Facebook SDK's LoginManager: there is no Facebook login screen on the host.
 * logIn starts an intent with action ACTION_LOGIN for result REQUEST_CODE; whoever plays the
 * login screen (a test) answers RESULT_OK with the EXTRA_* extras (an id at least) for a login,
 * RESULT_CANCELED for a cancel; RESULT_OK without an id is an error. The access token of the
 * login is kept until logOut. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.extra.PERMISSIONS";
    public static final String EXTRA_ID = "com.facebook.login.extra.ID";
    public static final String EXTRA_NAME = "com.facebook.login.extra.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.extra.EMAIL";

    private static LoginManager instance;

    private AccessToken accessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Hands the login screen's answer to the callback.
     */
    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ID) != null) {
            accessToken = new AccessToken(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Login returned no user"));
        }
        return true;
    }

    public void logOut() {
        accessToken = null;
    }

    /**
     * Test hook: the access token of the current login, or null.
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
