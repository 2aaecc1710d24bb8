/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user's id, e-mail and names. */
package com.google.android.gms.auth.api.signin;

/**
 * Holds values GoogleSignIn copies from a sign-in result or saved preferences; all but the id may
 * be null.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String givenName, String familyName, String displayName) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
