package com.app.gogolfgps;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The application. It holds what outlives the screens: the current activity, the shared
 * TextToSpeech engine and the last known position.
 */
public class GoGolfGPSApp extends Application {

    private static GoGolfGPSApp mInstance;

    public TextToSpeech texttospeech;
    private Activity activity;
    private Location location;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static GoGolfGPSApp getmInstance() {
        return mInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Applies the chosen speech language, a Locale.toString() value such as "en_US", to the app.
     * The user interface takes its language part, before the underscore, like
     * MainActivity.changeLanguage.
     */
    public static void setsDefSystemLanguage(String language) {
        Locale locale = new Locale(language.split("_")[0]);
        Locale.setDefault(locale);
        Resources res = mInstance.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        if (mInstance.texttospeech != null) {
            String[] parts = language.split("_");
            mInstance.texttospeech.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        }
    }
}
