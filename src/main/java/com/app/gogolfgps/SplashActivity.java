package com.app.gogolfgps;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.gogolfgps.login.LoginActivity;

/**
 * The launcher. It opens LoginActivity, which goes on to MainActivity when a user is stored.
 * SettingFragment restarts the app through it after a language change.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
}
