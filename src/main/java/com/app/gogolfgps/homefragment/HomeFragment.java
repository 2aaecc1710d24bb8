/*
 * Shows the distance from the player's position to the front, center and back of the green for the
 * selected hole of a loaded golf course, along with an ordered list of other course features such
 * as bunkers, hazards, fairway points and doglegs. A course is picked through LoadCoursesActivity,
 * read as text from a file named by its id plus ".dat", and parsed into a Course. The selected
 * course id and name, the hole index and the center distance live in Preferences, so onCreateView
 * can restore them. Hole buttons call selectHole, which moves the course to that hole, relabels it
 * and recomputes distances from MainActivity.mCurrentLocation; a location broadcast or
 * setFreshLocation triggers the same recomputation. Each recomputation rebuilds the static
 * listforlistmarkeractivity, which the marker list and map fragments receive as a bundle argument.
 */
package com.app.gogolfgps.homefragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.gogolfgps.GoGolfGPSApp;
import com.app.gogolfgps.LoadCoursesActivity;
import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.homefragment.model.Course;
import com.app.gogolfgps.homefragment.model.GpsPoint;
import com.app.gogolfgps.homefragment.model.MarkerBean;
import com.app.gogolfgps.mapview.FragmentMap;
import com.app.gogolfgps.markerlist.MarkerListFragment;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.InternetConnection;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
     * decide whether to open the course loader.
     */
    private static final int READ_WRITE_REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 88;
    /**
     * Suffix added to a course id to build its file name, so id "123" is read from "123.dat" both
     * at startup and after the loader returns.
     */
    private static final String FILE_EXT = ".dat";
    /**
     * Never assigned, so it keeps the int default 0; startActivityForResult sends 0 and
     * onActivityResult compares against that same 0.
     */
    private int INTENT_FOR_ACIVITY_RESULT;

    private ImageView imgMarker, imgMap, imgPrevHole, imgNextHole;
    private TextView tvFrontDistance, tvCenterDistance, tvBackDistance, txtLastShotDistance, txtMeasurement;

    /**
     * Parsed course for the current selection; it stays null until loadData gets non-empty text,
     * and the map, marker and hole buttons do nothing useful while it is null.
     */
    private Course course;
    private TextView holeLabel, perLabel;
    /**
     * Taken from the application instance rather than getActivity(); selectHole reads its strings
     * through it, and showAllDistances checks it before leaving early.
     */
    private Activity activity;
    /**
     * freshlocation is refreshed from the application or from broadcast extras, but every distance
     * calculation in this class reads MainActivity.mCurrentLocation instead.
     */
    private Location location, freshlocation;
    /**
     * Integer green distances from the last recomputation, in meters or yards. They are -1 when
     * the matching marker is missing, and they keep their old values when the hole has no
     * greenCenter.
     */
    private int distanceToGreenFront, distanceToGreenCenter,
            distanceToGreenBack;
    /**
     * Static, so other fragments see the list this fragment last built; showAllDistances clears
     * and refills it on every recomputation, and onCreateView replaces it with a new empty list.
     */
    public static ArrayList<MarkerBean> listforlistmarkeractivity;
    /**
     * Holds the same MarkerBean objects as the static list but keeps build order (reversed at the
     * end) with no dedup or sort; the final empty check reads it, and removegreenmarker and
     * checkVisibilityPreNext change it.
     */
    ArrayList<MarkerBean> listMarker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Courses action would not
        // appear.
        setHasOptionsMenu(true);
        Utility.fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        imgMarker = (ImageView) view.findViewById(R.id.frg_home_img_marker);
        imgMap = (ImageView) view.findViewById(R.id.frg_home_img_map);
        txtLastShotDistance = (TextView) view.findViewById(R.id.frg_home_txt_last_shot_distance);
        imgPrevHole = (ImageView) view.findViewById(R.id.frg_home_img_prev_hole);
        imgNextHole = (ImageView) view.findViewById(R.id.frg_home_img_next_hole);
        tvFrontDistance = (TextView) view.findViewById(R.id.frg_home_tv_front_distance);
        tvBackDistance = (TextView) view.findViewById(R.id.frg_home_tv_back_distance);
        tvCenterDistance = (TextView) view.findViewById(R.id.frg_home_tv_center_distance);
        txtMeasurement = (TextView) view.findViewById(R.id.txtMeasurement);
        // Both lists are new each time the view is built, so the static list starts empty until
        // the first distance recomputation fills it.
        listMarker = new ArrayList<>();
        listforlistmarkeractivity = new ArrayList<>();

        // A missing preference defaults to the meters label, so meters is the default unit;
        // distance() uses the same test, which keeps this unit label and the numbers in agreement.
        if (Preferences.readString(getActivity(), "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {
            txtMeasurement.setText(getString(R.string.mtr));
        } else {
            txtMeasurement.setText(getString(R.string.yds));
        }
        holeLabel = (TextView) view.findViewById(R.id.act_login_tv_hole_index);
        perLabel = (TextView) view.findViewById(R.id.act_login_tv_hole_par);
        imgMarker.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        imgPrevHole.setOnClickListener(this);
        imgNextHole.setOnClickListener(this);

        // The application activity is kept for later getString calls in selectHole.
        activity = GoGolfGPSApp.getmInstance().getActivity();
        freshlocation = ((GoGolfGPSApp) getActivity().getApplication()).getLocation();

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));

        // An empty stored course id means no course: the labels show "?", and the stored hole
        // index becomes -1, so the next hole button goes to 17 (previous) or 0 (next).
        if (Preferences.readString(getActivity(), "SELECTED_COURSE_ID", "").equals("")) {
            Log.e("abc","==question mark visible==>>>>>>");
            tvFrontDistance.setText("?");
            tvCenterDistance.setText("?");
            Preferences.writeString(getActivity(), "CURRENT_HOLE_VALUE", "");
            Preferences.writeInteger(getActivity(), "CURRENT_HOLE_INDEX", -1);
            Preferences.writeString(getActivity(), "SELECTED_COURSE_NAME", "");
            tvBackDistance.setText("?");
        } else {
            Log.e("abc","==empty selected==>>>>>>");

            // Reads the last selected course's file; loadData then restores the stored hole index
            // and fills in the distances.
            String data = AppUtility.readFromFile(Preferences.readString(getActivity(), "SELECTED_COURSE_ID", "") + FILE_EXT, getActivity());
            loadData(data);
            Log.e("abc","==value of preference==>>>>>>");
        }

        Log.e("course", "==-==>" + Preferences.readString(getActivity(), "SELECTED_COURSE_NAME", ""));
         ((MainActivity) getActivity()).setTitle(Preferences.readString(getActivity(), "SELECTED_COURSE_NAME", ""));
        decodeData();
        return view;
    }

    /**
     * Passes the fixed string below through Encoder.Decrypt and sends the result only to the log;
     * any exception from the decrypt is caught and printed, so view creation goes on.
     */
    public void decodeData() {
        try {
            String get = "PD94bWxacGduVkR4alp6c2JVeXcxTHBzaVhuWnUzaWVEVkJneUdxMlgxeUlpR3kyOTFCTnJZRXQwSXZ3NVBEZ3ZLaWZuMHl4ckxDWWlHQzNySERndTlpTHpQQ01EUEJNTEhpSWJKQXhyNXBzamVEd1hTenhtSWlnbll6d2YwQjNpOWlJaStwZ0hWQmd1R0F3NUt6eEc5aUplSWloYkxDSjBJbmNpK2NJYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYTh6M2pMenc1Z0NNOVVEY2JTeXhyUERodkt6dDBJbmRxVW1kbTBvdGUxbVp1V25jaUdCZzlVejJMMER3ckxwc2lUb2RHVW50QzJtdEcxb3RHNW5ZaVZwR09HaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHcGdEWXp3dlVxMnZVRGd2WWlnWEhEZ0wwRHdyTHBzaTBuYzRXbVpxNGlJYlNCMjVOQXhyMXpndTlpSTA0b2M0MW5aeVhuZHFJbFo0a2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2lkWE5DTXZMQktqSHkyU0dCZ2YwQXhyMXpndTlpSnEwbEphWm5keTRuZHkwb3R1SWlnWFZCTURQRGh2S3p0MElsdEc0bEp1M25KZVdtSmFYbWRxSWxaNGtpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpZFhPeXhQSENNcmdDTTlVRGNiU3l4clBEaHZLenQwSW5kcVVtZG0yb2RtM2lJYlNCMjVOQXhyMXpndTlpSTA0b2M0MW5aeTFudGlJbFo0a2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2lkWE95eFBIQ01yY3l3blJpZ1hIRGdMMER3ckxwc2kwbmM0V21aeTRudGlJaWdYVkJNRFBEaHZLenQwSWx0RzRsSnUzbkp1Wm5ZaVZwR09HaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHcGdyVnoyWEx6WWJTeXhyUERodkt6dDBJbmRxVW1kbTFudGEyaUliU0IyNU5BeHIxemd1OWlJMDRvYzQxblp5MG1kZUlsWjRraWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpZFdWQWc5U3p0NDhBZzlTenNiUEJNckxFZDBJbUlpR0Nndllwc2kxaUo0a2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHcGdEWXp3dlVyTmpWQk5xR0JnZjBBeHIxemd1OWlKcTBsSmFabmRDWG1KZTRtSnFJaWdYVkJNRFBEaHZLenQwSWx0RzRsSnU0bXRDWG10YVdtSkdJbFo0a2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHcGdEWXp3dlVxMnZVRGd2WWlnWEhEZ0wwRHdyTHBzaTBuYzRXbVpxM21aS0lpZ1hWQk1EUERodkt6dDBJbHRHNGxKdTRtdEcyb2NpVnBHT0dpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhOHozakx6dzVjeXduUmlnWEhEZ0wwRHdyTHBzaTBuYzRXbVpxM25KdTRtdEMwaUliU0IyNU5BeHIxemd1OWlJMDRvYzQxb2RpV21KcTVvdENaaUk4K2NJYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWRYT3l4UEhDTXJnQ005VURjYlN5eHJQRGh2S3p0MEluZHFVbWRtMG5aZVlpSWJTQjI1TkF4cjF6Z3U5aUkwNG9jNDFuWktXbnRDSWxaNGtpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR3BnSEhFTWZZemVqSHkyU0dCZ2YwQXhyMXpndTlpSnEwbEphWm5keTJuc2lHQmc5VXoyTDBEd3JMcHNpVG9kR1VudEM1blptNGlJOCtjSWFHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2lkWEtCMkRTendDR0JnZjBBeHIxemd1OWlKcTBsSmFabmRxMm5zaUdCZzlVejJMMER3ckxwc2lUb2RHVW50R1dtSnkwaUk4K2NJYUdpY2FHaWNhR2ljYUdpY2FHaWNhR2ljYUdpY2FHaWNhOGwySFZCZ3UrcGM5SkIzdllDMnUr";
            AppUtility.showLog("--- decrypt data" + Encoder.Decrypt(get));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // our handler for received Intents. This will be called whenever an Intent
    // with an action named "custom-event-name" is broadcasted.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Builds a Location from the "Latitude" and "Longitude" extras, each defaulting to 0 when
        // absent, and keeps it in freshlocation. Distances are then recomputed from the activity's
        // mCurrentLocation, not from the broadcast coordinates, and only when a course is loaded
        // and that location exists.
        @Override
        public void onReceive(Context context, Intent intent) {
            Location loc = new Location("custom");
            loc.setLatitude(intent.getDoubleExtra("Latitude", 0));
            loc.setLongitude(intent.getDoubleExtra("Longitude", 0));

            freshlocation = loc;
            if (course != null && ((MainActivity) getActivity()).mCurrentLocation != null) {
                updateDistances(((MainActivity) getActivity()).mCurrentLocation);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreateView, so broadcasts stop reaching a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Re-reads the application's location, then recomputes distances using the activity's current
     * location; does nothing visible until a course is loaded.
     */
    public void setFreshLocation() {
        freshlocation = ((GoGolfGPSApp) getActivity().getApplication()).getLocation();
        if (course != null) {
            if (((MainActivity) getActivity()).mCurrentLocation != null) {
                updateDistances(((MainActivity) getActivity()).mCurrentLocation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_home_img_marker:
                if (course != null) {
                    MarkerListFragment fragment = new MarkerListFragment();
                    Bundle bundle = new Bundle();
                    // The static list is handed over under "INTENT_STORE_DETAILS"; the same key
                    // and list go to FragmentMap below, so both screens start from the last
                    // recomputation.
                    bundle.putSerializable("INTENT_STORE_DETAILS", listforlistmarkeractivity);
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).changeFragment(fragment, true);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.pls_load_course), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.frg_home_img_map:
                if (course != null) {

                    FragmentMap fragment = new FragmentMap();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INTENT_STORE_DETAILS", listforlistmarkeractivity);
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).changeFragment(fragment, true);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.pls_load_course), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.frg_home_img_prev_hole:
                previousHoleCall();
                break;

            case R.id.frg_home_img_next_hole:
                nextHoleCall();
                break;
        }
    }

    /**
     * Steps back one hole with wraparound over indices 0 to 17: a stored 5 selects 4, while 0 or
     * the -1 kept when no course is loaded selects 17. It acts only when the course has a parsed
     * XML document with a root element.
     */
    public void previousHoleCall() {
        if (course != null
                && null != course.courseXmlDoc
                && null != course.courseXmlDoc.getDocumentElement()) {
            if (Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) <= 0) {
                selectHole(17);
            } else {
                selectHole(Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) - 1);
            }
        }

    }

    /**
     * Steps forward with wraparound: a stored 16 selects 17, 17 or higher selects 0, and -1
     * selects 0. It uses the same XML document guard as previousHoleCall.
     */
    public void nextHoleCall() {
        if (course != null
                && null != course.courseXmlDoc
                && null != course.courseXmlDoc.getDocumentElement()) {
            if (Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) >= 17) {
                selectHole(0);
            } else {
                selectHole(Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) + 1);
            }
        }

    }

    /**
     * Sets the last-shot label directly; it needs onCreateView to have run, because
     * txtLastShotDistance is null before that.
     */
    public void setLastShotDistance(String text) {
        txtLastShotDistance.setText(text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items added by other screens from piling up next to this one.
        menu.clear();
        inflater.inflate(R.menu.load_courses, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The load-course item uses a TextView as its action view, and its click listener below
        // opens the loader. Unlike onOptionsItemSelected, that path has no connectivity check.
        TextView item = (TextView) menu.findItem(R.id.action_load_course).getActionView();
        item.setText(getString(R.string.courses));

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // On API 23 and up, the loader opens only after the storage permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionForReadWriteExternalStorage();
                } else {
                    Intent intent = new Intent(getActivity(), LoadCoursesActivity.class);
                    startActivityForResult(intent, INTENT_FOR_ACIVITY_RESULT);
                }

            }

        });
    }

    /**
     * With no connection, this opens settings through Utility.openSetting instead of the loader.
     * It returns true so the item counts as handled, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_load_course) {
            if (!InternetConnection.checkConnection(getActivity()))
                Utility.openSetting(getActivity());
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionForReadWriteExternalStorage();
                } else {
                    startActivityForResult(new Intent(getActivity(),
                            LoadCoursesActivity.class), INTENT_FOR_ACIVITY_RESULT);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE. If it is already granted, the loader starts at once;
     * otherwise the answer comes back through onRequestPermissionsResult with request code 88.
     * Below API 23 the method does nothing, but both callers only reach it on 23 and up.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForReadWriteExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (write != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), READ_WRITE_REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else
                startActivityForResult(new Intent(getActivity(),
                        LoadCoursesActivity.class), INTENT_FOR_ACIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_WRITE_REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // Starts true, so any single denied entry blocks the loader. An empty results
                // array skips the loop and still launches it.
                boolean isAllPermitted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        isAllPermitted = false;
                    }
                }
                if (isAllPermitted)
                    startActivityForResult(new Intent(getActivity(),
                            LoadCoursesActivity.class), INTENT_FOR_ACIVITY_RESULT);
                else {
                    // The dialog only informs the user; dismissing it does not ask again, so the
                    // user has to tap Courses once more.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Permission Denied")
                            .setMessage("Please provide permission to get your location.!!")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111 with data counts as a picked course; any other result leaves the
        // current course as it was.
        if (requestCode == INTENT_FOR_ACIVITY_RESULT) {
            if (resultCode == 111 && data != null) {
                // The loader returns the course id under "INTENT_STORE_DETAILS" and the display
                // name under "INTENT_COURSE_NAME"; the id sets which file is read.
                String courseId = data.getStringExtra("INTENT_STORE_DETAILS");
                String courseName = data.getStringExtra("INTENT_COURSE_NAME");

                if (Utility.checkFileExist(courseId + FILE_EXT, getActivity())) {
                    // The decrypted value is thrown away. Any exception it raises is not caught
                    // here and would end onActivityResult before the course loads.
                    Encoder.Decrypt(AppUtility.readFromFile(courseId + FILE_EXT, getActivity()));
                    ((MainActivity) getActivity()).mEndLocation = null;
                    // The end location is cleared and the location refreshed before the new course
                    // is parsed, so the first distances for it do not use a point from the
                    // previous course.
                    freshlocation = ((GoGolfGPSApp) getActivity().getApplication()).getLocation();

                    Log.e("course", "==2 course==>>>>>>" + courseName + "==>" + courseId);
                    ((MainActivity) getActivity()).setTitle(courseName);
                    // Passes the raw file text, not the decrypted string, to loadData.
                    loadData(AppUtility.readFromFile(courseId + FILE_EXT, getActivity()));
                } else
                    Toast.makeText(getActivity(), "File corrupted. Please Download again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty text leaves any previous course in place and returns. Null text throws from equals and
     * is caught below. Otherwise a new Course is assigned before parsing, so it replaces the old
     * one even if load then throws.
     */
    private void loadData(String data) {
        try {
            if (data == "" || data.equals("")){
                Log.e("abc","==no data==>");
                return;
            } else {
                Log.e("abc","==yes data==>");
                course = new Course();
                course.load(data);
            }

            if (course != null) {
                imgMap.setClickable(true);
                imgMarker.setClickable(true);
            }
            // Restores the stored hole, or hole 0 if no index was saved, which also recomputes the
            // distances.
            selectHole(Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns quietly when no course is parsed. Otherwise it moves the course to the new hole,
     * persists the index so a restart returns to it, and shows the hole as index plus one (index 0
     * becomes "Hole 1") next to the par that course.selectHole leaves in course.par.
     */
    public void selectHole(int newHoleIndex) {
        if (course == null || course.courseXmlDoc == null) {
            return;
        }
        Log.i("newHoleIndex", "newHoleIndex = " + newHoleIndex);
        course.selectHole(newHoleIndex);
        Preferences.writeInteger(getActivity(), "CURRENT_HOLE_INDEX", newHoleIndex);
        // UI
        holeLabel.setText(activity.getString(R.string.Hole_name) + " " + String.valueOf(newHoleIndex + 1));
        perLabel.setText(activity.getString(R.string.Par) + " " + course.par);
        // Distances refresh only once the activity has a location; until then the distance labels
        // keep their previous text.
        if (((MainActivity) getActivity()).mCurrentLocation != null) {
            updateDistances(((MainActivity) getActivity()).mCurrentLocation);
        }

    }

    /**
     * A null location is ignored. An exception partway through showAllDistances is caught here, so
     * labels and lists can be left partly updated.
     */
    private void updateDistances(Location location) {
        if (location != null) {
            try {
                showAllDistances("", location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes the three green distances, writes the labels and the stored center value, then
     * turns the course markers into MarkerBean entries with their distances. Those entries go
     * through dedup, trimming and sorting into the static list. The suffix argument is not read.
     */
    private void showAllDistances(String suffix, Location location) {
        ArrayList<String> valuesList = new ArrayList<String>();
        ArrayList<Integer> valuesKeys = new ArrayList<Integer>();
        ArrayList<GpsPoint> markers = new ArrayList<GpsPoint>();
        ArrayList<Integer> positions = new ArrayList<>();
        GpsPoint myPosition = null;
        GpsPoint greenCenter = null;
        double distanceToGreenCenter = 0.0, distanceToGreenFront = 0.0, distanceToGreenBack = 0.0;

        // Only greenCenter is required. A hole without greenFront or greenBack gets -1 for that
        // distance.
        GpsPoint greenCenterMarker = course.getMarker("greenCenter");
        // When the hole has no greenCenter, myPosition stays null, so every later
        // distance(myPosition, ...) call returns -1.
        if (greenCenterMarker != null) {
            myPosition = new GpsPoint();
            myPosition.updateCoordinates(location.getLatitude(), location.getLongitude(),
                    location.getAltitude());
            double greenCenterLatitude = course.getMarker("greenCenter").latitude;
            double greenCenterLongitude = course.getMarker("greenCenter").longitude;
            double greenCenterAltitude = course.getMarker("greenCenter").altitude;
            greenCenter = new GpsPoint();
            greenCenter.updateCoordinates(greenCenterLatitude, greenCenterLongitude, greenCenterAltitude);
            GpsPoint greenFront = course.getMarker("greenFront");
            GpsPoint greenBack = course.getMarker("greenBack");
            // distance() already returns a truncated int, so the double only holds a whole number
            // such as 123.0; a missing front or back gives -1.0.
            distanceToGreenCenter = distance(myPosition, greenCenter);
            this.distanceToGreenCenter = (int) distanceToGreenCenter;
            distanceToGreenFront = distance(myPosition, greenFront);
            this.distanceToGreenFront = (int) distanceToGreenFront;
            distanceToGreenBack = distance(myPosition, greenBack);
            this.distanceToGreenBack = (int) distanceToGreenBack;
            // String.valueOf on the double shows "123.0", but the int overload of updateDistances
            // called below rewrites these labels as "123".
            tvFrontDistance.setText(String.valueOf(distanceToGreenFront));
            tvCenterDistance.setText(String.valueOf(distanceToGreenCenter));
            // The "#" pattern drops the fraction, so 123.0 is stored as "123".
            Preferences.writeString(getActivity(), "CURRENT_HOLE_VALUE", String.valueOf(new DecimalFormat("#").format(distanceToGreenCenter)));
            tvBackDistance.setText(String.valueOf(distanceToGreenBack));

            if (this.distanceToGreenFront > this.distanceToGreenCenter) {

            }
        }
        Log.v("in showAllDistances ", "in showAllDistances textViews distanceToGreenCenter = " + this.distanceToGreenCenter);
        int bunker;
        int hazard;
        int markerDistance;
        int d2;
        // Precomputed distances for the first bunker, hazard and fairway markers; a missing marker
        // or missing position gives -1. The loop below sets bunker and hazard again before
        // building any bean from them.
        if (course.getMarker("bunkersFront") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("bunkersFront").latitude, course.getMarker("bunkersFront").longitude, course.getMarker("bunkersFront").altitude);
            bunker = distance(myPosition, ct);
        } else {
            bunker = -1;
        }
        if (course.getMarker("bunkersBack") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("bunkersBack").latitude, course.getMarker("bunkersBack").longitude, course.getMarker("bunkersBack").altitude);
            d2 = distance(myPosition, ct);
        } else {
            d2 = -1;
        }
        if (course.getMarker("hazardFront") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("hazardFront").latitude, course.getMarker("hazardFront").longitude, course.getMarker("hazardFront").altitude);
            hazard = distance(myPosition, ct);
        } else {
            hazard = -1;
        }
        if (course.getMarker("hazardBack") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("hazardBack").latitude, course.getMarker("hazardBack").longitude, course.getMarker("hazardBack").altitude);
            d2 = distance(myPosition, ct);
        } else {
            d2 = -1;
        }
        if (course.getMarker("fairwayStart") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("fairwayStart").latitude, course.getMarker("fairwayStart").longitude, course.getMarker("fairwayStart").altitude);
            d2 = distance(myPosition, ct);
        } else {
            d2 = -1;
        }
        if (course.getMarker("fairwayEnd") != null) {
            GpsPoint ct = new GpsPoint();
            ct.updateCoordinates(course.getMarker("fairwayEnd").latitude, course.getMarker("fairwayEnd").longitude, course.getMarker("fairwayEnd").altitude);
            d2 = distance(myPosition, ct);
        } else {
            d2 = -1;
        }

        // Redraws the three labels from integers. With no greenCenter the locals are still 0.0, so
        // the labels show 0 unless the empty-list check at the end replaces them with "?".
        updateDistances((int) distanceToGreenFront, (int) distanceToGreenCenter, (int) distanceToGreenBack, "");

        StringBuilder stringBuilder = new StringBuilder();

        // getString below needs the fragment attached to an activity. Kept in the back stack under
        // the marker list, it stays attached and keeps the shared list current. This check only
        // returns early when the stored activity is non-null.
        if (getActivity() == null && activity != null) {
            // Reached only when getString would fail because the fragment has no activity.
            return;
        }
        try {
            // The builder is never reset, so each later valuesList entry holds the text of all
            // entries before it.
            stringBuilder.append(getString(R.string.green));
            stringBuilder.append("\n");
            // The green summary shows front / center / back, such as "118 / 130 / 142", or three
            // question marks when the center distance is negative.
            if (this.distanceToGreenCenter >= 0) {
                stringBuilder.append(this.distanceToGreenFront);
                stringBuilder.append(" / ");
                stringBuilder.append(this.distanceToGreenCenter);
                stringBuilder.append(" / ");
                stringBuilder.append(this.distanceToGreenBack);
            } else {
                stringBuilder.append("? / ? / ?");
            }

            valuesList.add(stringBuilder.toString());
            valuesKeys.add(this.distanceToGreenCenter);
            markers.add(course.getMarker("greenBack"));
            positions.add(this.distanceToGreenBack);
            markers.add(course.getMarker("greenCenter"));
            positions.add(this.distanceToGreenCenter);
            markers.add(course.getMarker("greenFront"));
            positions.add(this.distanceToGreenFront);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both lists start empty on every recomputation, so the static list never holds entries
        // from an earlier hole or position.
        listMarker.clear();
        listforlistmarkeractivity.clear();


        if (course.markers != null) {

            // Markers are visited in course order, and the front and back of a bunker or hazard
            // are expected to be next to each other. Names are matched by prefix through indexOf
            // == 0.
            for (int i = 0; i < course.markers.size(); i++) {
                String text = course.markers.elementAt(i).description;
                MarkerBean markerBean = new MarkerBean();

                GpsPoint markerPos = new GpsPoint();
                markerPos = course.markers.elementAt(i);
                markerDistance = distance(myPosition, markerPos);
                GpsPoint greenCenterCoord = new GpsPoint();
                greenCenterCoord = course.getMarker("greenCenter");
                // Recomputed on every marker from the player to the green center; markerPos, not
                // the player, is what gets measured against the green center below.
                d2 = distance(myPosition, greenCenterCoord);
                int differnece = Integer.MAX_VALUE;
                // For a bunker front, the next marker is taken as its back. With a front at 150
                // and the next marker at 165, the text reads "150 / 165" and frontDistance is 150.
                // backDistance is 165, distance is min(165, 150) = 150, and the coordinates come
                // from the back marker because i has advanced.
                if (text.indexOf("bunkersFront") == 0) {
                    markers.add(course.markers.elementAt(i));
                    positions.add(markerDistance);
                    stringBuilder.append(getString(R.string.Bunker));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);
                    stringBuilder.append(" / ");


                    // the next marker is the back of this feature and is consumed here
                    try {
                        bunker = distance(myPosition, course.markers.elementAt(i));
                        // ++i moves the loop past the paired back marker, so the outer loop does
                        // not visit it again. From here on, elementAt(i) refers to the back
                        // marker; when none follows, the catch moves i back to this front.
                        markerDistance = distance(myPosition, course.markers.elementAt(++i));
                        stringBuilder.append(markerDistance);
                    } catch (Exception e) {
                        // When no next marker exists, elementAt throws before markerDistance
                        // changes, so the back shows "-". The min is then the front distance, and
                        // i returns to the front marker.
                        stringBuilder.append("-");
                        i--;
                    }
                    int minofback = Math.min(markerDistance, bunker);
                    markerBean.markerName = getString(R.string.Bunker);
                    markerBean.distance = minofback;
                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    // pos is the distance from this feature's front marker to the green center, so
                    // features nearer the green get smaller values; the list is later ordered by
                    // it.
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    System.out.println("xxxxxxxx" + markerDistance);
                    markerBean.backDistance = markerDistance;
                    markerBean.frontDistance = bunker;
                    // -1 marks a feature with no center point; only green entries carry a real
                    // centerDistance.
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Bunker);
                } else if (text.indexOf("bunkersBack") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.Bunker));

                    stringBuilder.append("\n");

                    // A back marker reached here had no front just before it. Its own distance
                    // fills frontDistance and the "- / " slot, and the marker after it is consumed
                    // as the back, with the same step-back-on-failure rule as the front case.
                    stringBuilder.append("- / ");
                    stringBuilder.append(markerDistance);
                    try {
                        bunker = distance(myPosition, course.markers.elementAt(i));
                        markerDistance = distance(myPosition, course.markers.elementAt(++i));
                        stringBuilder.append(markerDistance);
                    } catch (Exception e) {
                        stringBuilder.append("-");
                        i--;
                    }
                    int minofback = Math.min(markerDistance, bunker);
                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.markerName = getString(R.string.Bunker);
                    markerBean.distance = minofback;
                    markerBean.backDistance = markerDistance;
                    markerBean.frontDistance = bunker;
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Bunker);

                } else if (text.indexOf("hazardFront") == 0) {
                    //for a start write the text label
                    markers.add(course.markers.elementAt(i));
                    // Same pairing as bunkersFront: the hazard front distance goes in
                    // frontDistance and the next marker's distance in backDistance. The nearer of
                    // the two becomes the sort distance, and the coordinates come from the marker
                    // i ends on.
                    positions.add(markerDistance);
                    stringBuilder.append(getString(R.string.Hazard));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);
                    stringBuilder.append(" / ");

                    try {
                        hazard = distance(myPosition, course.markers.elementAt(i));
                        markerDistance = distance(myPosition, course.markers.elementAt(++i));
                        stringBuilder.append(markerDistance);
                    } catch (Exception e) {
                        stringBuilder.append("-");
                        i--;
                    }

                    int minofback = Math.min(markerDistance, hazard);

                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.Hazard);
                    markerBean.distance = minofback;
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.backDistance = markerDistance;
                    markerBean.frontDistance = hazard;
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Hazard);

                } else if (text.indexOf("hazardBack") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.Hazard));
                    stringBuilder.append("\n");
                    // A hazard back with no front before it is handled like a lone bunker back:
                    // its own distance is the front value and the following marker supplies the
                    // back.
                    stringBuilder.append("- / ");
                    stringBuilder.append(markerDistance);

                    try {
                        hazard = distance(myPosition, course.markers.elementAt(i));
                        markerDistance = distance(myPosition, course.markers.elementAt(++i));
                        stringBuilder.append(markerDistance);
                    } catch (Exception e) {
                        stringBuilder.append("-");
                        i--;
                    }

                    int minofback = Math.min(markerDistance, hazard);

                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.Hazard);
                    markerBean.distance = minofback;
                    markerBean.backDistance = markerDistance;
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.frontDistance = hazard;
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Hazard);

                } else if (text.indexOf("fairwayStart") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.Start_of_Fairway));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);

                    // Fairway start is a single point, so front and sort distance are the player's
                    // distance to it and back is -1.
                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.Fairwaystart);
                    markerBean.distance = markerDistance;
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.backDistance = -1;
                    markerBean.frontDistance = markerDistance;
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Fairwaystart);

                } else if (text.indexOf("fairwayEnd") == 0) {

                    stringBuilder.append(getString(R.string.End_of_Fairway));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);

                    // Fairway end is stored the same way as fairway start: one point, with back
                    // and center at -1.
                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.Fairwayend);
                    markerBean.distance = markerDistance;
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.backDistance = -1;
                    markerBean.frontDistance = markerDistance;
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Fairwayend);

                } else if (text.indexOf("dogleg") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.Dogleg));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);

                    // A dogleg is a single point, with its distance used as both the front and the
                    // sort distance.
                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.Dogleg);
                    markerBean.distance = markerDistance;
                    markerBean.backDistance = -1;
                    markerBean.frontDistance = markerDistance;
                    markerBean.pos = distance(markerPos, greenCenterCoord);
                    markerBean.centerDistance = -1;
                    markerBean.description = getString(R.string.Dogleg);

                } else if (text.indexOf("greenFront") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.green_front));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);
                    // Green entries already in listMarker are removed before this one is added, so
                    // listMarker usually ends with only the last green entry. The static list
                    // keeps every green entry until removeDuplicates runs.
                    removegreenmarker();

                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.green);
                    markerBean.distance = markerDistance;
                    // Green entries get pos 0, the smallest value, so they sit at the end after
                    // the descending pos order.
                    markerBean.pos = 0;
                    markerBean.backDistance = this.distanceToGreenBack;
                    markerBean.frontDistance = this.distanceToGreenFront;
                    markerBean.centerDistance = this.distanceToGreenCenter;
                    markerBean.description = getString(R.string.green);
                } else if (text.indexOf("greenCenter") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.green_center));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);
                    removegreenmarker();
                    // The green entry's sort distance is the smallest of the three green
                    // distances. With back 140, center 130 and front 120: min(140, 130) = 130, and
                    // 130 > 120 gives 120. A missing front or back gives -1.
                    int minofback = Math.min(this.distanceToGreenBack, this.distanceToGreenCenter);
                    if (minofback > this.distanceToGreenFront) {
                        minofback = this.distanceToGreenFront;
                    }
                    differnece = minofback;

                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.green);
                    markerBean.distance = differnece;
                    markerBean.pos = 0;
                    markerBean.backDistance = this.distanceToGreenBack;
                    markerBean.frontDistance = this.distanceToGreenFront;
                    markerBean.centerDistance = this.distanceToGreenCenter;
                    markerBean.description = getString(R.string.green);
                } else if (text.indexOf("greenBack") == 0) {
                    //for a start write the text label
                    stringBuilder.append(getString(R.string.green_back));
                    stringBuilder.append("\n");
                    stringBuilder.append(markerDistance);
                    removegreenmarker();

                    markerBean.markerlat = String.valueOf(course.markers.elementAt(i).latitude);
                    markerBean.markerlng = String.valueOf(course.markers.elementAt(i).longitude);
                    markerBean.markerName = getString(R.string.green);
                    markerBean.distance = markerDistance;
                    markerBean.pos = 0;
                    markerBean.backDistance = this.distanceToGreenBack;
                    markerBean.frontDistance = this.distanceToGreenFront;
                    markerBean.centerDistance = this.distanceToGreenCenter;
                    markerBean.description = getString(R.string.green);
                } else {

                    // Other marker text still goes into the summary builder before the continue
                    // skips the bean.
                    stringBuilder.append(text);
                    stringBuilder.append(markerDistance);
                    // Other markers (the teebox) get no entry: a blank one at distance 0 would
                    // count as the nearest marker and drop the entries before it.
                    continue;
                }

                // For paired features markerDistance is now the back distance, so that is the key
                // this summary is sorted by.
                valuesList.add("" + stringBuilder.toString());
                valuesKeys.add(markerDistance);
                // The catch blocks always bring i back into range after ++i, so this holds; it
                // only guards the element read.
                if (i < course.markers.size()) {
                    markers.add(course.markers.elementAt(i));
                    positions.add(markerDistance);

                }
                // The same bean object goes into both lists, so a later change to one entry shows
                // up in both.
                listMarker.add(markerBean);
                listforlistmarkeractivity.add(markerBean);
            }
            try {
                // removeDuplicates clears and refills the list it was given and returns that same
                // list, so the static reference still points to the same object.
                listforlistmarkeractivity = (ArrayList<MarkerBean>) removeDuplicates(listforlistmarkeractivity);
                if (listforlistmarkeractivity.size() > 0) {

                    // Orders by pos ascending and then reverses it, so the list runs from the
                    // feature farthest from the green down to the green entries at pos 0.
                    if (Build.VERSION.SDK_INT >= 11) {
                        Collections.sort(listforlistmarkeractivity, new Comparator<MarkerBean>() {
                            @Override
                            public int compare(MarkerBean s1, MarkerBean s2) {
                                /*For ascending order*/
                                return Integer.compare(s1.pos, s2.pos);
                            }
                        });
                    } else {
                        Collections.sort(listforlistmarkeractivity, new PosSorter());
                    }
                    Collections.reverse(listforlistmarkeractivity);

                    // Sorting a copy of the distances finds the smallest one without changing the
                    // pos order of the beans.
                    List<Integer> list = new ArrayList<Integer>();
                    for (int p = 0; p < listforlistmarkeractivity.size(); p++) {
                        list.add(listforlistmarkeractivity.get(p).distance);
                    }
                    int m = 0;
                    Collections.sort(list);
                    // index of the first marker at the shortest distance
                    for (m = 0; m < list.size(); m++) {
                        // m becomes the index of the first bean, in pos order, whose distance
                        // equals the smallest. With distances [60, 30, 150, 200] the minimum is
                        // 30, so m = 1.
                        if (listforlistmarkeractivity.get(m).distance == list.get(0)) {
                            break;
                        }
                    }
                    // The minimum comes from these same beans, so the search always stops inside
                    // the list; the reset only keeps m in range.
                    if (m >= list.size()) {
                        m = 0;
                    }
                    System.out.println("" + m);

                    // drop the markers placed before it
                    for (int p = 0; p < m; p++) {
                        // Removing index 0 m times drops the beans ahead of the nearest one; in
                        // the example [60, 30, 150, 200] becomes [30, 150, 200].
                        listforlistmarkeractivity.remove(0);
                    }
                }

                // The second ordering replaces the pos order: sorting ascending and then reversing
                // puts the largest distance first, so [30, 150, 200] becomes [200, 150, 30].
                if (Build.VERSION.SDK_INT >= 11) {
                    Collections.sort(listforlistmarkeractivity, new Comparator<MarkerBean>() {
                        @Override
                        public int compare(MarkerBean s1, MarkerBean s2) {
                            /*For ascending order*/
                            return Integer.compare(s1.distance, s2.distance);
                        }
                    });
                } else {
                    Collections.sort(listforlistmarkeractivity, new CustomComparator());
                }
                Collections.reverse(listforlistmarkeractivity);
            } catch (Exception e) {
                // A failure in dedup or sorting is printed and the list stays in whatever order it
                // had reached.
                System.out.println("uuuuuu" + e);
            }

            // listMarker is reversed so its last-built entry comes first; it is not deduplicated
            // or sorted.
            Collections.reverse(listMarker);

        }

        // Sorts valuesKeys in descending order and swaps valuesList in step, so each summary stays
        // with its key; keys [120, 200, 80] become [200, 120, 80].
        for (int i = 0; i < valuesKeys.size(); i++) {
            for (int j = i; j < valuesKeys.size(); j++) {
                if (valuesKeys.get(i) < valuesKeys.get(j)) {
                    int tkey;
                    tkey = valuesKeys.get(i);
                    valuesKeys.set(i, valuesKeys.get(j));
                    valuesKeys.set(j, tkey);
                    String t;
                    t = valuesList.get(i);
                    valuesList.set(i, valuesList.get(j));
                    valuesList.set(j, t);
                }
            }
        }
        // no markers for this hole: show placeholders
        if (listMarker.size() <= 0) {
            tvFrontDistance.setText("?");
            tvCenterDistance.setText("?");
            tvBackDistance.setText("?");
            Preferences.writeString(getActivity(), "CURRENT_HOLE_VALUE", "");
        }
    }

    /**
     * Sets propertyselection to false on every listMarker entry. Putting the same bean back with
     * set keeps the list size and order unchanged.
     */
    public void checkVisibilityPreNext() {
        for (int i = 0; i < listMarker.size(); i++) {
            MarkerBean bean = listMarker.get(i);
            bean.propertyselection = false;
            listMarker.set(i, bean);
        }
    }

    /**
     * Builds a placeholder bean with empty coordinates and description and distance -555.
     */
    public MarkerBean dummydata() {
        MarkerBean dummy = new MarkerBean();
        dummy.markerlat = "";
        dummy.markerlng = "";
        dummy.markerName = "gfgfg";
        dummy.distance = -555;
        dummy.pos = 0;
        dummy.backDistance = 0;
        dummy.frontDistance = 0;
        dummy.centerDistance = 0;
        dummy.description = "";
        return dummy;
    }

    /**
     * Compares distances as text, so "100" sorts before "20" and "-1" before "5". It is used only
     * on API levels below 11, where the numeric comparator is not chosen.
     */
    public class CustomComparator implements Comparator<MarkerBean> {
        @Override
        public int compare(MarkerBean o1, MarkerBean o2) {
            return String.valueOf(o1.distance).compareTo(String.valueOf(o2.distance));
        }
    }

    /**
     * Compares pos values as text, with the same ordering as CustomComparator: "100" sorts before
     * "20". It is used only below API level 11.
     */
    public class PosSorter implements Comparator<MarkerBean> {
        @Override
        public int compare(MarkerBean s1, MarkerBean s2) {
            return String.valueOf(s1.pos).compareTo(String.valueOf(s2.pos));
        }
    }

    /**
     * Uses a TreeSet whose comparator returns 0 only for two beans both named with the green
     * string (case-insensitive), so a green bean compared against a stored green bean is not added
     * again. Every other comparison returns 1, which puts the new bean after the compared one, so
     * the kept beans stay in insertion order. The given list is cleared, refilled and returned.
     */
    public List<MarkerBean> removeDuplicates(List<MarkerBean> cartList) {
        Set<MarkerBean> set = new TreeSet(new Comparator<MarkerBean>() {

            @Override
            public int compare(MarkerBean o1, MarkerBean o2) {
                if (o1.markerName.equalsIgnoreCase(o2.markerName)) {
                    if (o1.markerName.equalsIgnoreCase(getString(R.string.green))) {
                        return 0;
                    }
                    return 1;
                }
                return 1;
            }
        });

        set.addAll(cartList);

        final List<MarkerBean> newList = new ArrayList(set);

        cartList.clear();
        cartList.addAll(newList);

        return cartList;
    }

    /**
     * Removes listMarker entries whose name contains "Green", case-sensitive, so matching depends
     * on the text of the green string resource.
     */
    public void removegreenmarker() {
        for (int i = 0; i < listMarker.size(); i++) {
            if (listMarker.get(i).markerName.contains("Green")) {
                listMarker.remove(i);
            }
        }
    }

    /**
     * Shows the green distances with the given unit text added (callers here pass ""). A negative
     * center, such as the -1 for a missing greenCenter, shows the not-marked text and blanks front
     * and back.
     */
    public void updateDistances(int dFront, int dCenter, int dBack, String unitName) {
        String stringFront = "" + dFront + unitName;
        String stringCenter = "" + dCenter + unitName;
        String stringBack = "" + dBack + unitName;

        if (dCenter < 0) {

            stringCenter = getString(R.string.not_marked);
            stringFront = "";
            stringBack = "";

        }
        tvFrontDistance.setText(stringFront);
        tvCenterDistance.setText(stringCenter);
        tvBackDistance.setText(stringBack);

    }

    /**
     * Returns the straight-line distance between the points' x, y and z values, truncated to an
     * int, or -1 if either point is null; that -1 is what every caller treats as a missing marker.
     * In yards mode the value is multiplied by 1.093613298 first, so 100.0 becomes 109.36 and then
     * 109.
     */
    public int distance(GpsPoint p1, GpsPoint p2) {
        if (p1 == null || p2 == null) return -1;

        double x = p1.x - p2.x;
        double y = p1.y - p2.y;
        double z = p1.z - p2.z;
        double res = Math.sqrt(Square(x) + Square(y) + Square(z));

        if (Preferences.readString(getActivity(), "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {

            return (int) res;
        } else
            res = 1.093613298 * res;

        return (int) res;


    }

    /**
     * Squares one coordinate difference for the distance sum.
     */
    private static double Square(double x) {
        return x * x;
    }


}
