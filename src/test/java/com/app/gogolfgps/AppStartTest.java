/*
 * Starts the launcher SplashActivity under Robolectric, checks that the activity it starts is
 * LoginActivity, then builds LoginActivity from that same intent and checks that its seven fields
 * are shown. describe walks the login window's view tree depth first, and the test prints what it
 * returns: one line per visible text or hint.
 */
package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.gogolfgps.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the launcher SplashActivity opens the login screen. README's start command runs
 * this test, which prints what the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensLoginWithItsFields() {
        // setup() runs the splash through create, start and resume, so any activity it starts by
        // then is recorded on its shadow for getNextStartedActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent, so the login screen gets whatever extras the splash put
        // on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        for (int id : new int[]{R.id.edt_email, R.id.edt_password, R.id.act_login_chk_remember_me,
                R.id.act_login_bt_login, R.id.act_login_bt_skip, R.id.act_login_tv_forgot_password,
                R.id.act_login_tv_register}) {
            // isShown holds only when the view and every ancestor are visible and attached, so a
            // field inside a hidden container fails here.
            assertTrue(login.findViewById(id).isShown());
        }
        System.out.println(describe(login.getWindow().getDecorView(), ""));
    }

    /** What the screen shows: each visible text or hint, indented by its depth in the view tree. */
    static String describe(View view, String indent) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view returns empty at once, so its whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is used if there is any, otherwise the hint in brackets, otherwise nothing:
            // an empty field with hint "X" prints as "[X]".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                        .append(shown).append('\n');
            }
        }
        // A ViewGroup's children are described with two more spaces of indent, one level per
        // depth.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
