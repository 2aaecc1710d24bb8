package com.app.gogolfgps.util;

import android.util.Patterns;

/**
 * Checks for the text typed into the register and forgot-password forms.
 */
public class Validation {

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isStringContainSpace(String text) {
        return text != null && text.contains(" ");
    }
}
