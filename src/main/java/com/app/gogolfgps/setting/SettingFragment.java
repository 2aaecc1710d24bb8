/*
 * Settings screen that shows stored preferences in switches and a language spinner, and writes
 * each change straight back through Preferences. onCreateView reads the measurement, voice gender
 * and spoken-distance values and decides whether the change-password card shows. It then fills the
 * spinner from the locales that MainActivity supplies. Picking a language stores its key and
 * passes it to GoGolfGPSApp. After the first selection callback, a pick also changes the resource
 * locale and restarts the app at SplashActivity.
 */
package com.app.gogolfgps.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.app.gogolfgps.GoGolfGPSApp;
import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.SplashActivity;
import com.app.gogolfgps.changepassword.ChangePasswordActivity;
import com.app.gogolfgps.setting.adapter.LinkedHashMapAdapter;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.widget.Switch;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class SettingFragment extends Fragment  implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    private Toolbar toolbar;
    private CardView cardChangePassword;
    private Spinner spLanguage;
    private Switch  swchSpeakShotDistance,genderSwitch;
    private LinkedHashMapAdapter<String, String> adapter;
    private ImageView voice_selected_img, imgMarker;
    private CardView cardChangeCategory, cardChangeLocation;
    private Switch swchMeasurement;
    BannerView bannerView;
    List<String> localeContryList = new ArrayList<String>();
    /**
     * Maps a Locale.toString() key such as "en_US" to a display label; the spinner is backed by
     * this map, so key order is spinner position order.
     */
    LinkedHashMap<String, String> mapContry = new LinkedHashMap<>();
    /**
     * Same keys as mapContry, but with labels taken from string resources where one matches the
     * language name.
     */
    LinkedHashMap<String, String> mapLocaleChangeContry = new LinkedHashMap<>();
    List<Locale> localeList = new ArrayList<>();
    /**
     * Stays true until the first onItemSelected call, so that call stores the language without
     * restarting the app.
     */
    private boolean isFirst = true;

    public SettingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        spLanguage = view.findViewById(R.id.spLanguage);
        cardChangePassword = view.findViewById(R.id.cardChangePassword);
        swchMeasurement = (Switch) view.findViewById(R.id.swchMeasurement);
        genderSwitch= (Switch) view.findViewById(R.id.genderSwitch);
        swchSpeakShotDistance= (Switch) view.findViewById(R.id.swchSpeakShotDistance);
        voice_selected_img = view.findViewById(R.id.voice_selected_img);

        // IS_SKIPED defaults to "true", so with nothing stored the card is hidden; the USER_ID and
        // Login_type checks further down decide the final visibility.
        if (Preferences.readString(getActivity(), "IS_SKIPED", "true").equals("true")) {
            cardChangePassword.setVisibility(View.GONE);
        }else {
            cardChangePassword.setVisibility(View.VISIBLE);
        }
        // A missing value counts as Meters, which turns the toggle on.
        if (Preferences.readString(getActivity(), "SELECTED_MESUREMENT", "Meters").equals("Meters")) {
            swchMeasurement.setToggleSwitch(true);
        } else {
            swchMeasurement.setToggleSwitch(false);
        }
        // Female is the default; it shows settingsimg, and Male shows settingsimg2.
        if (Preferences.readString(getActivity(), "SELECTED_GENDER", "Female").equals("Female")) {
            genderSwitch.setToggleSwitch(true);
            voice_selected_img.setImageDrawable(getResources().getDrawable(com.app.gogolfgps.R.drawable.settingsimg));
            Log.e("Male", "Male=====FeMale");
        } else {
            genderSwitch.setToggleSwitch(false);
            voice_selected_img.setImageDrawable(getResources().getDrawable(com.app.gogolfgps.R.drawable.settingsimg2));
            Log.e("Male", "Male=====FeMale");
        }

        if (Preferences.readString(getActivity(), "SELECTED_LAST_DISTANCE_HIT", "On").equals("On")) {
            swchSpeakShotDistance.setToggleSwitch(true);
        }else {
            swchSpeakShotDistance.setToggleSwitch(false);
        }
        // States are compared by enum name: LEFT stores Meters and RIGHT stores Yards; any other
        // state writes nothing.
        swchMeasurement.setSwitchToggleListener(state -> {
            if (state.name().equals("LEFT")) {
                Preferences.writeString(getActivity(), "SELECTED_MESUREMENT", "Meters");
            } else if (state.name().equals("RIGHT")) {
                Preferences.writeString(getActivity(), "SELECTED_MESUREMENT", "Yards");
            }
        });

        // Besides storing the gender, the listener swaps the voice image to the one onCreateView
        // would show on the next visit.
        genderSwitch.setSwitchToggleListener(state -> {
            if (state.name().equals("LEFT")) {
                Preferences.writeString(getActivity(), "SELECTED_GENDER", "Female");
                voice_selected_img.setImageDrawable(getResources().getDrawable(com.app.gogolfgps.R.drawable.settingsimg));
            } else if (state.name().equals("RIGHT")) {
                Preferences.writeString(getActivity(), "SELECTED_GENDER", "Male");
                voice_selected_img.setImageDrawable(getResources().getDrawable(com.app.gogolfgps.R.drawable.settingsimg2));
            }
        });

        // LEFT stores On and RIGHT stores Off, the same values read above, where On is the
        // default.
        swchSpeakShotDistance.setSwitchToggleListener(new Switch.SwitchToggleListener() {
            @Override
            public void onSwitchToggle(Switch.SwitchToggleState state) {
                if (state.name().equals("LEFT")) {
                    Preferences.writeString(getActivity(), "SELECTED_LAST_DISTANCE_HIT", "On");
                } else if (state.name().equals("RIGHT")) {
                    Preferences.writeString(getActivity(), "SELECTED_LAST_DISTANCE_HIT", "Off");
                }
            }
        });

        // Replaces the IS_SKIPED decision: an empty USER_ID hides the card and any other value
        // shows it.
        if (Preferences.readString(getActivity(), "USER_ID", "").equals("")) {
            cardChangePassword.setVisibility(View.GONE);
        }else {
            cardChangePassword.setVisibility(View.VISIBLE);
        }
        // Login_type has the last word: "1" and "2" hide the card, "0" shows it, and any other
        // value, empty included, keeps the USER_ID result.
        if (Preferences.readString(getActivity(), "Login_type", "").equals("1")) {
            cardChangePassword.setVisibility(View.GONE);
        }else if (Preferences.readString(getActivity(), "Login_type", "").equals("2")) {
            cardChangePassword.setVisibility(View.GONE);
        }else if (Preferences.readString(getActivity(), "Login_type", "").equals("0")) {
            cardChangePassword.setVisibility(View.VISIBLE);
        }
        cardChangePassword.setOnClickListener(this);
        // The host is cast to MainActivity, so this fragment works only inside that activity.
        localeList = ((MainActivity) getActivity()).getLocaleList();
        Log.e("locale","==>"+localeList.size());
        // With a LinkedHashMap, a duplicate key replaces the earlier label but keeps its first
        // position.
        for (Locale locale : localeList) {
            // Norwegian Bokmål gets a fixed resource string, since other languages are looked up
            // by their display name as a resource name.
            if (locale.getDisplayLanguage().equals("Norwegian Bokmål")) {
                mapLocaleChangeContry.put(locale.toString(), getString(R.string.Norwegian_Bokmal) + " (" + locale.getDisplayCountry() + ")");
            }else {
                mapLocaleChangeContry.put(locale.toString(), getStringResourceByName(locale.getDisplayLanguage()) + " (" + locale.getDisplayCountry() + ")");
            }
            // Labels use language and country names in the device locale, for example "English
            // (United States)" for en_US.
            mapContry.put(locale.toString(), locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")");
        }

        adapter = new LinkedHashMapAdapter(getActivity(), android.R.layout.simple_spinner_item, mapContry);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setAdapter(adapter);

        if (!Preferences.readString(getActivity(), "SELECTED_LANGUANGE_FOR_TTY", "").equals("")) {
            // Key order in keySet matches the adapter's item order, so a key's index is its
            // spinner position.
            List<String> listKey = new ArrayList<>(mapContry.keySet());
            Log.e("abc", "====index" + Preferences.readString(getActivity(), "SELECTED_LANGUANGE_FOR_TTY", ""));
            spLanguage.setSelection(listKey.indexOf(Preferences.readString(getActivity(), "SELECTED_LANGUANGE_FOR_TTY", "")));
        } else {
            List<String> listKey = new ArrayList<>(mapContry.keySet());
            spLanguage.setSelection(listKey.indexOf(Locale.getDefault().toString()));
        }
        spLanguage.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cardChangePassword) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }
    /**
     * Finds a string resource whose name equals the given text; getIdentifier returns 0 when there
     * is none, and the text itself is returned instead, so "French" shows as is unless a resource
     * named French exists.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        int resId = getResources()
                .getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;

        } else {
            return getString(resId);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        // The key is stored and GoGolfGPSApp updated on every callback, the first included, so the
        // saved language follows the spinner even when no restart happens.
        spLanguage.setSelection(position);
        // The adapter's items are map entries, so getKey gives the locale string such as "en_US".
        Map.Entry<String, String> selectedObject = (Map.Entry) spLanguage.getSelectedItem();
        Preferences.writeString(getActivity(), "SELECTED_LANGUANGE_FOR_TTY", selectedObject.getKey());
        GoGolfGPSApp.setsDefSystemLanguage(selectedObject.getKey());
        // The first callback comes from the initial selection, not from the user
        if (isFirst) {
            isFirst = !isFirst;
            return;
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only the part before the underscore becomes the language. For example, "en_US" gives
        // "en".
        conf.locale = new Locale(selectedObject.getKey().split("_")[0]);
        // This changes the locale of the app's resources in place; finishing this activity and
        // opening SplashActivity rebuilds the screens with the new strings.
        res.updateConfiguration(conf, dm);
        getActivity().finish();

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
