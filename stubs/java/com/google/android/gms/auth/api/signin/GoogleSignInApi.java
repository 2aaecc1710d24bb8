/* Stand-in for Google Sign-In's GoogleSignInApi: signs the user out (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final int STATUS_SUCCESS = 0;

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.forgetAccount(client.getContext());
        return new PendingResult<>(new Status(STATUS_SUCCESS));
    }
}
