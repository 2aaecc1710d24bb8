/* Stand-in for Google Sign-In's GoogleSignInClient: hands out the sign-in intent and forgets the
 * signed-in account (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.forgetAccount(context);
        return new Task<>(null, null);
    }
}
