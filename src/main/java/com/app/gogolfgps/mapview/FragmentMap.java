/*
 * Shows one golf hole on a satellite map, with distance labels from the device location to the
 * green, bunker, hazard and fairway points of a course loaded from a stored file. onCreateView
 * builds the views, loads the course and asks for the map; onMapReady then selects the stored hole
 * index, so marker drawing waits until the map exists. selectHole and the one-second timer both go
 * through updateDistances() to showAllDistances, which computes distances, broadcasts them, and
 * redraws markers through updateDistances(list, list) and addMarker. Camera moves arrive in
 * onCameraChange, which shows crosshair distances and advances a running flyover one step at a
 * time. The device position is read from MainActivity.mCurrentLocation into currentdistancegps and
 * currentPosition, and the hole index is kept in Preferences under CURRENT_HOLE_INDEX.
 */
package com.app.gogolfgps.mapview;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.homefragment.model.Course;
import com.app.gogolfgps.homefragment.model.GpsPoint;
import com.app.gogolfgps.homefragment.model.MarkerBean;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own camera listener, click listener for the map controls and map-ready callback, so
 * every one of these paths reads and writes the same instance fields.
 */
public class FragmentMap extends Fragment implements GoogleMap.OnCameraChangeListener, View.OnClickListener, OnMapReadyCallback {

    /**
     * The MapView only works if the fragment passes on its lifecycle calls: onCreate, onResume,
     * onPause and onDestroy are each forwarded below.
     */
    private MapView mapView;
    /**
     * Null until onMapReady runs. showHole and updateDistances(list, list) return early while it
     * is null, but the camera code in selectHole, the flyover and the click handlers assume it is
     * set.
     */
    GoogleMap googleMap;
    View rootView;
    ImageView img_target;
    TextView tvCourseDistance, tvUserDistance;
    Course course;
    /**
     * Refreshed from the activity's location. isValid() treats a position of exactly 0,0 as having
     * no fix.
     */
    public GpsPoint currentPosition;

    /**
     * The three green points are set by showHole, and front and back also by the GPS simulation.
     * Every camera move to the green needs all three to be non-null.
     */
    GpsPoint greenCenter;
    GpsPoint greenFront;
    GpsPoint greenBack;
    /**
     * Non-null only while a flyover runs. Each camera change then advances it one segment, and
     * updateDistances(list, list) leaves the center label empty in the meantime.
     */
    ArrayList<GpsPoint> flyoverArrayList;
    TextView mapCenterTextView;
    /**
     * Markers placed on the map during the last redraw, removed and rebuilt on every refresh.
     */
    ArrayList<Marker> markerList = new ArrayList<>();
    Paint whitePaint;
    /**
     * Set from each camera change and used to decide whether the map center distance label is
     * shown.
     */
    float currentZoomLevel = 0.0f;
    /**
     * Default label bitmap size. initView enlarges it on high-density screens before any bitmap is
     * created.
     */
    int BITMAP_WIDTH = 141;
    int BITMAP_HEIGHT = 36;
    /**
     * One reusable bitmap per marker index. It grows when more points are drawn and never shrinks,
     * so bitmap i is cleared and redrawn on each refresh.
     */
    ArrayList<Bitmap> bitmapList = new ArrayList<>();
    ArrayList<MarkerBean> listMarker;
    Activity act;
    boolean needsInitialization = true;
    /**
     * The last camera target, stored at the end of onCameraChange and used for the map center
     * distance label.
     */
    GpsPoint centerGpsPoint = new GpsPoint();
    boolean flag = true;
    /**
     * True until the first showHole with all three green points animates the camera. After that,
     * refreshes leave the camera alone.
     */
    boolean moveCameraToHole = true;
    /**
     * Drives the crosshair overlay: the first camera change after a reset hides it and sets this
     * flag, and later changes show it.
     */
    boolean firsttimemapcursor = false;
    int densityDpi = 0;
    /**
     * Used both as the label text size and as the camera tilt in degrees: 30 by default, 50 on
     * screens of 480 dpi or more.
     */
    float defaultmarkersize = 30.0f;
    /**
     * Device position that showAllDistances measures from, separate from currentPosition.
     */
    GpsPoint currentdistancegps;
    /**
     * Appended to the stored course id to form the course file name.
     */
    private final String FILE_EXT = ".dat";

    private int distanceFromGolferToGreenCenter;

    /**
     * When true, selectHole and the timer write a simulated position into Preferences before
     * refreshing distances.
     */
    public boolean SIMULATE_GPS = false;


    /**
     * Registered for local "custom-event-name" broadcasts in onResume and unregistered in onPause.
     * The coordinates it uses come from MainActivity.mCurrentLocation, not from the intent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Location local = new Location("custom");

            local.setLatitude(intent.getDoubleExtra("Latitude", 0));
            local.setLatitude(intent.getDoubleExtra("Longitude", 0));
            // Nothing happens until a course object exists and the activity has a location fix.
            if (course != null && ((MainActivity) getActivity()).mCurrentLocation != null) {
                currentdistancegps.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(),
                        ((MainActivity) getActivity()).mCurrentLocation.getLongitude(),
                        ((MainActivity) getActivity()).mCurrentLocation.getAltitude());
                // The refresh runs after currentdistancegps is updated but before currentPosition
                // is, so marker distances use the new fix while isValid() still sees the previous
                // position.
                updateDistances();
                currentPosition.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(),
                        ((MainActivity) getActivity()).mCurrentLocation.getLongitude(),
                        0);
            }
        }
    };


    /**
     * Steps run in order: inflate, look up views, initView, create the map, seed the position,
     * then load the course. The hole is only selected later, in onMapReady.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_map, container, false);

        img_target =  rootView.findViewById(R.id.imageView1);
        tvCourseDistance =  rootView.findViewById(R.id.tvCourseDistance);
        currentdistancegps = new GpsPoint();

        tvUserDistance =  rootView.findViewById(R.id.tvUserDistance);


        // initView looks up views in rootView, so it has to run after the inflate above.
        initView();
        currentPosition = new GpsPoint();

        try {
            mapView = rootView.findViewById(R.id.map);
            // mBundle was stored in onCreate, which runs before onCreateView. MapView.onCreate
            // must be called before the async map request.
            mapView.onCreate(mBundle);
            // Only asks for the map. The map arrives later in onMapReady, which configures it and
            // selects the stored hole.
            setUpMapIfNeeded(rootView);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // Seeds the measuring point from an existing fix, so the first refresh can show distances
        // before any location broadcast arrives.
        if (((MainActivity) getActivity()).mCurrentLocation != null) {
            currentdistancegps.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(), ((MainActivity) getActivity()).mCurrentLocation.getLongitude(), ((MainActivity) getActivity()).mCurrentLocation.getAltitude());

        }
        int adroidversiomn = 0;
        try {
            adroidversiomn = Build.VERSION.SDK_INT;
        } catch (Exception e) {

        }
        // The file name is the stored course id plus ".dat", for example id "123" gives "123.dat".
        // Its contents are parsed as course XML. Passing false defers hole selection to
        // onMapReady, which restores the stored index.
        String name = AppUtility.readFromFile(Preferences.readString(getActivity(), "SELECTED_COURSE_ID", "") + FILE_EXT, getActivity());
        loadCourse(name, false);
        Utility.lockToOriginalOrientation(getActivity());

        // The crosshair and its two distance labels start hidden and only appear after the camera
        // has moved, following the firsttimemapcursor rule.
        img_target.setVisibility(View.INVISIBLE);
        tvCourseDistance.setVisibility(View.INVISIBLE);
        tvUserDistance.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * When it is above 5 and simulation is off, the timer task cancels itself.
     */
    public long staleCounter = 0;
    private Timer timer;
    private MyTimerTask myTimerTask;

    /**
     * Each call makes a new Timer that first fires after one second and then every second.
     * onResume calls this and onPause cancels the timer.
     */
    private void startTimer() {
        try {
            timer = new Timer();
            myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 1000L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Turns the "cmd" extra of a command broadcast into a hole change. It only receives anything
     * once registerWatchBroadcastReceiver has run.
     */
    BroadcastReceiver watchBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            String swipe = extras.getString("cmd");
            Utility.log("onReceive! swipe=" + swipe);
            if (swipe.equals("nextHole")) {

                // Goes through onClick with the button's own view, so a command takes the same
                // path as tapping the button.
                onClick(rootView.findViewById(R.id.nextHoleButton));
            }
            if (swipe.equals("previousHole")) {

                onClick(rootView.findViewById(R.id.previousHoleButton));
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Without fine or coarse location permission the map stays unconfigured and no hole is
        // selected until the next time the map is created.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);

        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        googleMap.setTrafficEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);

        // The listener is installed before selectHole, so the camera animation started there
        // reaches onCameraChange.
        googleMap.setOnCameraChangeListener(this);

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // This later call overrides the earlier setCompassEnabled(true), so the compass stays
        // hidden.
        googleMap.getUiSettings().setCompassEnabled(false);
        // Restores the stored hole index, 0 when none is stored. This is the first point at which
        // markers can be drawn.
        selectHole(Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0));

    }

    /**
     * A negative distance writes errorText, a distance from 0 to 999998 writes its digits, and
     * 999999 or more writes nothing. For example -1 gives "", 250 gives "250" and 1000000 leaves
     * the key absent.
     */
    private void putDistance(Intent i, String key, int distance, String errorText) {
        if (distance < 0) {
            i.putExtra(key, errorText);
        } else if (distance < 999999) {
            i.putExtra(key, "" + distance);
        }
    }

    /**
     * Parameters are back, center and front, in that order. It sends an ordinary system broadcast
     * with the texts, the course name and the current time.
     */
    private void broadcastDistances(int b, int c, int f) {

        Intent intent = new Intent();
        intent.setAction("com.freecaddiepro.update_distances");

        // The view read here is the one selectHole fills with the hole number, for example "H 3",
        // so this extra carries that text.
        intent.putExtra("holePar", ((TextView) rootView.findViewById(R.id.holeParTextView)).getText().toString());


        putDistance(intent, "distanceToGreenBack", b, "");
        putDistance(intent, "distanceToGreenCenter", c, "");
        putDistance(intent, "distanceToGreenFront", f, "");
        if (course != null) {
            intent.putExtra("courseName", course.name);
        } else {
            intent.putExtra("courseName", "");
        }
        // The time uses the default locale's time format.
        java.text.DateFormat dateFormat = DateFormat.getTimeInstance();
        String timeStr = dateFormat.format(new Date(System.currentTimeMillis()));
        intent.putExtra("time", timeStr);
        getActivity().sendBroadcast(intent);


    }

    /**
     * Builds three parallel lists. meterList/distanceList are label text and distance, sorted below by
     * distance. mapPoints/mapPointDistances are map points and distances, in insertion order: greenBack,
     * greenCenter, greenFront, then the other markers. Assumes course is set; updateDistances()
     * catches what this throws.
     */
    private void showAllDistances(String sDistanceToMarker) {
        ArrayList<String> meterList = new ArrayList<String>();
        ArrayList<Integer> distanceList = new ArrayList<Integer>();
        ArrayList<GpsPoint> mapPoints = new ArrayList<GpsPoint>();
        ArrayList<Integer> mapPointDistances = new ArrayList<Integer>();

        int frontDistance, centerDistance, backDistance;
        // Each is -1 when the marker is missing.
        frontDistance = distance(currentdistancegps, course.getMarker("greenFront"));
        centerDistance = distance(currentdistancegps, course.getMarker("greenCenter"));
        backDistance = distance(currentdistancegps, course.getMarker("greenBack"));
        // This overload only logs the three values.
        updateDistances(frontDistance, centerDistance, backDistance, "");
        // The arguments are back, center, front, matching the parameter order of
        // broadcastDistances.
        broadcastDistances(backDistance, centerDistance, frontDistance);
        StringBuilder sbGreenDistances = new StringBuilder();
        sbGreenDistances.append(getString(R.string.Green)).append("\n");
        // With front 110, center 125 and back 140 the text is the green label, a newline, then
        // "110 / 125 / 140". Without a center marker every value is "?".
        if (centerDistance >= 0) {
            sbGreenDistances.append(frontDistance).append(" / ").append(centerDistance).append(" / ").append(backDistance);
        } else {
            sbGreenDistances.append("? / ? / ?");
        }
        meterList.add(sbGreenDistances.toString());
        distanceList.add(centerDistance);

        // May be null. Every distance from a marker to it is then -1.
        GpsPoint centerGreen = course.getMarker("greenCenter");

        mapPoints.add(course.getMarker("greenBack"));
        mapPointDistances.add(backDistance);

        mapPoints.add(centerGreen);
        mapPointDistances.add(centerDistance);

        mapPoints.add(course.getMarker("greenFront"));
        mapPointDistances.add(frontDistance);

        listMarker = new ArrayList<>();
        if (course.markers != null) {
            for (int i = 0; i < course.markers.size(); i++) {
                GpsPoint marker = course.markers.elementAt(i);
                String desc = marker.description;
                // Any description containing "green" is skipped, because the three green points
                // were already added above.
                if (desc.contains("green")) continue;
                int currentMarkerDistance = distance(currentdistancegps, marker);
                int currentMarkerDistanceFromGreenCenter = distance(marker, centerGreen);
                MarkerBean markerBean = new MarkerBean();
                StringBuilder sb = new StringBuilder();
                // A match at position 0 is a prefix test, so numbered descriptions such as
                // "bunkersFront2" also match.
                if (desc.indexOf("bunkersFront") == 0) {
                    mapPoints.add(marker);
                    mapPointDistances.add(currentMarkerDistance);
                    sb.append(getString(R.string.Bunker)).append("\n").append(currentMarkerDistance).append(" / ");
                    // the matching back marker follows the front one and is consumed here
                    try {
                        i++;
                        currentMarkerDistance = distance(currentdistancegps, course.markers.elementAt(i));
                        sb.append(currentMarkerDistance);
                    } catch (Exception ex) {
                        // When the front marker is the last one, elementAt throws, "-" is written
                        // and i now equals the list size.
                        sb.append("-");
                    }
                    markerBean.markerName = getString(R.string.Bunker);
                } else if (desc.indexOf("bunkersBack") == 0) {
                    sb.append(getString(R.string.Bunker)).append("\n- / ").append(currentMarkerDistance);
                    markerBean.markerName = getString(R.string.Bunker);
                } else if (desc.indexOf("hazardFront") == 0) {
                    mapPoints.add(marker);
                    mapPointDistances.add(currentMarkerDistance);
                    sb.append(getString(R.string.Hazard)).append("\n").append(currentMarkerDistance).append(" / ");
                    // the matching back marker follows the front one and is consumed here
                    try {
                        i++;
                        currentMarkerDistance = distance(currentdistancegps, course.markers.elementAt(i));
                        sb.append(currentMarkerDistance);
                    } catch (Exception ex) {
                        sb.append("-");
                    }
                    markerBean.markerName = getString(R.string.Hazard);
                } else if (desc.indexOf("hazardBack") == 0) {
                    sb.append(getString(R.string.Hazard)).append("\n- / ").append(currentMarkerDistance);
                    markerBean.markerName = getString(R.string.Hazard);
                } else if (desc.equals("fairwayStart")) {
                    sb.append(getString(R.string.Start_of_Fairway)).append("\n").append(currentMarkerDistance);
                    markerBean.markerName = getString(R.string.Start_of_Fairway);
                } else if (desc.equals("fairwayEnd")) {
                    sb.append(getString(R.string.End_of_Fairway)).append("\n").append(currentMarkerDistance);
                    markerBean.markerName = getString(R.string.End_of_Fairway);
                } else if (desc.equals("dogleg")) {
                    sb.append(getString(R.string.Dogleg)).append("\n").append(currentMarkerDistance);
                    markerBean.markerName = getString(R.string.Dogleg);
                } else {

                    // Unrecognized descriptions are printed followed directly by the distance,
                    // with no separator, and markerName stays unset.
                    sb.append(desc).append(currentMarkerDistance);
                }
                meterList.add(sb.toString() + sDistanceToMarker);
                // For a front/back pair this is the back distance, because currentMarkerDistance
                // was reassigned. If the back lookup failed, it is still the front distance.
                distanceList.add(currentMarkerDistance);
                markerBean.description = sb.toString() + sDistanceToMarker;
                markerBean.distance = currentMarkerDistance;
                listMarker.add(markerBean);
                // After a front/back pair this adds the back marker with its distance, so mapPoints gets
                // both. For other markers it is their only entry. When the pair lookup ran off the
                // end, i equals size and nothing is added.
                if (i < course.markers.size()) {
                    mapPoints.add(course.markers.elementAt(i));
                    mapPointDistances.add(currentMarkerDistance);
                }
            }
        }
        // Exchange sort by distance, largest first, swapping meterList in step so label i still
        // matches distanceList i. Example: [120, 250, 80] becomes [250, 120, 80]. The map point lists are not
        // reordered.
        for (int i = 0; i < distanceList.size(); i++) {
            for (int j = i; j < distanceList.size(); j++) {
                if (distanceList.get(i) < distanceList.get(j)) {
                    int m = distanceList.get(i);
                    distanceList.set(i, distanceList.get(j));
                    distanceList.set(j, m);
                    String n = meterList.get(i);
                    meterList.set(i, meterList.get(j));
                    meterList.set(j, n);
                }
            }
        }
        // This is the method to update distances of all objects on map
        updateDistances(mapPoints, mapPointDistances);
        // showHole updates the green fields every time but moves the camera only once.
        if (googleMap != null) showHole(course);
    }

    /**
     * Writes the three distances and the suffix to standard output and changes no view.
     */
    public void updateDistances(int f, int c, int b, String sDistanceToMarker) {
        System.out.println( "distance :: front : " + f);
        System.out.println( "distance :: center : " + c);
        System.out.println( "distance :: back : " + b);
        System.out.println( "distance :: issteal : " + sDistanceToMarker);
        if (c < 0) {
            System.out.println( "distance :: center < 0 : " + c);
            System.out.println( "distance :: gpsValid : true");
            getActivity().getString(R.string.not_marked);
        } else {
            System.out.println( "distance :: center > 0 : " + c);
        }

    }


    private void updateDistances() {
        try {
            String packageName = getActivity().getPackageName();
            // Takes characters 1 through 13 of the package name. A name shorter than 14 characters
            // throws, and the exception is ignored.
            distanceFromGolferToGreenCenter = packageName.substring(1, 14).hashCode();
        } catch (Exception ex) {
        }
        try {
        // Any exception from the refresh, for example with no course markers or no activity
        // location, is swallowed, so a timer tick with missing data draws nothing new.
        showAllDistances("");
        }catch (Exception ex){
            
        }
    }

    public void selectHole(int index) {
        int oldIndex = Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0);
        // Returns without changing anything unless a course document was parsed.
        if (course == null || course.courseXmlDoc == null) {
            return;
        }
        try {
            // If the course rejects the index, the exception is swallowed and the stored index is
            // left as it was, so the labels below show the previous hole.
            course.selectHole(index);
            Preferences.writeInteger(getActivity(), "CURRENT_HOLE_INDEX", index);
        } catch (Exception e2) {
        }

        if (SIMULATE_GPS) injectSimulatedGpsLocation(course);
        TextView holeTextView = rootView.findViewById(R.id.holeParTextView);
        TextView parTextView = rootView.findViewById(R.id.parTextView);
        // The stored index is zero-based, so index 0 is shown as "H 1".
        int holeNumber = Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0);
        holeNumber = holeNumber + 1;

        holeTextView.setText(Html.fromHtml("H <B>" + holeNumber + "</B>"));
        parTextView.setText(Html.fromHtml("P <B>" + course.par + "</B>"));

        // This refresh also sets greenBack, greenCenter and greenFront through showHole once the
        // map exists, and the camera code below depends on that.
        updateDistances();


        if (greenBack != null && greenCenter != null && greenFront != null) {
            // Looking from the green front toward the green back, with the camera centered on the
            // green center, at zoom two steps below the maximum.
            float angleBetweenMarkers = getBearing(greenFront, greenBack);

            // Reset before animating, so the camera change from this move hides the crosshair
            // overlay.
            firsttimemapcursor = false;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(greenCenter.latitude, greenCenter.longitude))
                    .bearing(angleBetweenMarkers)
                    .tilt(defaultmarkersize)
                    .zoom((googleMap.getMaxZoomLevel() - 2)) // Sets the zoom
                    .build(); // Creates a CameraPosition from the builder
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(cameraUpdate, 1000, null);

        }
    }



    /**
     * Puts a fake fix on the line through the green front and back, beyond the front on the side
     * away from the back. It writes the result to Preferences as CURRENT_LATITUDE and
     * CURRENT_LONGITUDE. A par that is not numeric ends it early.
     */
    private void injectSimulatedGpsLocation(Course fakeCourse)
    {
        if (false == SIMULATE_GPS || fakeCourse == null) return;
        String parString = fakeCourse.par;
        double par = 0.0;
        try
        {
            par = Double.parseDouble(parString);
        }catch(Exception e){return;}
        greenFront = fakeCourse.getMarker("greenFront");
        greenBack = fakeCourse.getMarker("greenBack");
        {
            double diffLat = greenFront.latitude - greenBack.latitude;
            double diffLong = greenFront.longitude	 - greenBack.longitude;
            double dist = Math.sqrt((diffLat * diffLat) + (diffLong * diffLong));
            double percentage = 1/dist;
            // The spacing factor is par minus 0.8: 3.2 for par 4, for example. Dividing by the
            // front-to-back length and by 1200 gives the base fraction of that line.
            dist = par + 1.2 - 2;
            percentage*=dist;
            percentage /= 1200 ;

            // The step grows by 0.05 per call and returns to 0 once it passes 10, so repeated
            // calls walk the point away from the front and then jump back.
            simulationStep += 0.05f;
            percentage+=simulationStep;
            if (simulationStep > 10.0f)
            {
                simulationStep = 0;
            }

            // The offset is the front-minus-back difference scaled by the fraction and added to
            // the front coordinates.
            double latDiff = diffLat * percentage;
            double longDiff = diffLong * percentage;
            Preferences.writeString(getActivity(), "CURRENT_LATITUDE", String.valueOf((float)(greenFront.latitude + latDiff)));
            Preferences.writeString(getActivity(), "CURRENT_LONGITUDE", String.valueOf((float)(greenFront.longitude + longDiff)));
        }
    }
    /**
     * Kept between calls so the simulated point keeps moving.
     */
    float simulationStep = 0;


    private boolean loadCourse(String courseXML, boolean setFirstHole) {
        // Starts from a placeholder course named with the no-course string, so course is never
        // null after this runs.
        course = new Course(getString(R.string.No_Course_Selected));
        boolean success = true;
        try {
            success = course.load(courseXML);
        } catch (Exception e) {
            // On a parse error the document is cleared, so selectHole, nextHoleCall and
            // previousHoleCall all return early until a course loads.
            Utility.showAlert(getActivity(), getString(R.string.Error), getString(R.string.could_not_parse_course_data));
            course.name = getString(R.string.No_Course_Selected);
            course.courseXmlDoc = null;
            return false;
        }
        if (setFirstHole)
            selectHole(0);
        // Returns what Course.load reported, or false after an exception. onCreateView ignores the
        // result.
        return success;
    }


    @Override
    public void onResume() {
        mapView.onResume();
        // Each resume starts a new timer and registers the receiver again, and onPause undoes
        // both.
        startTimer();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Exceptions are swallowed so a receiver that was never registered, or a missing timer, does
     * not block super.onPause(). onResume starts a new timer.
     */
    @Override
    public void onPause() {
        try {
            if (mMessageReceiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            timer.cancel();
        } catch (Exception e) {

        }
        // The map is paused even when the receiver or timer cleanup above threw.
        mapView.onPause();
        super.onPause();
    }

    /**
     * Requests the map only when none is held yet. The result arrives later through onMapReady.
     */
    private void setUpMapIfNeeded(View inflatedView) {
        // Do a null check to confirm that we have not already instantiated the map.

        if (googleMap == null) {

            mapView = inflatedView.findViewById(R.id.map);
            mapView.getMapAsync(this);

        }
    }

    /**
     * Saved state from onCreate, kept so onCreateView can hand it to MapView.onCreate.
     */
    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }


    /**
     * Must run after inflation and before any marker is drawn, because the bitmap size fixed here
     * is used when bitmapList entries are created.
     */
    public void initView() {
        whitePaint = createPaint();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density times 160 approximates dpi: density 3.0 gives 480, which selects 250x60 bitmaps
        // and size 50, while density 2.0 gives 320 and keeps 141x36 and size 30.
        densityDpi = (int) (dm.density * 160f);

        if (480 <= densityDpi) {
            BITMAP_WIDTH = 250;
            BITMAP_HEIGHT = 60;
            defaultmarkersize = 50;
            whitePaint.setTextSize(50);
        } else {
            whitePaint.setTextSize(defaultmarkersize);
        }

        rootView.findViewById(R.id.mapFlyoverImageView).setOnClickListener(this);
        rootView.findViewById(R.id.mapGolferImageView).setOnClickListener(this);
        rootView.findViewById(R.id.mapGreenImageView).setOnClickListener(this);
        rootView.findViewById(R.id.mapZoomInImageView).setOnClickListener(this);
        rootView.findViewById(R.id.mapZoomOutImageView).setOnClickListener(this);
        rootView.findViewById(R.id.nextHoleButton).setOnClickListener(this);
        rootView.findViewById(R.id.previousHoleButton).setOnClickListener(this);

        mapCenterTextView = (TextView) rootView.findViewById(R.id.mapCenterTextView);


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Kept for registering and unregistering the command receiver.
            this.act = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("'\n" + activity.toString() + " must implement OnFragmentMapCallback\n");
        }
    }

    /**
     * Updates the location layer, both crosshair distance labels and the overlay visibility. It
     * then records the camera target and advances any running flyover. A missing permission
     * returns from the whole method, skipping the last two steps.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


        try {
            LatLng target;
            if (isValid()) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);
            } else {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(false);
            }
            currentZoomLevel = cameraPosition.zoom;
            target = cameraPosition.target;
            LatLng loc1;
            LatLng loc2;
            LatLng loc3;


            // These lookups throw when a green marker is missing. The catch below then leaves the
            // labels as they were, and the code after the catch still runs.
            loc1 = new LatLng(course.getMarker("greenBack").latitude, course.getMarker("greenBack").longitude);
            loc2 = new LatLng(course.getMarker("greenFront").latitude, course.getMarker("greenFront").longitude);
            loc3 = new LatLng(course.getMarker("greenCenter").latitude, course.getMarker("greenCenter").longitude);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(loc1);
            builder.include(loc2);
            builder.include(loc3);
            builder.build();

            LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
            builder1.include(target);
            builder1.build();
            GpsPoint targetLocation = new GpsPoint();
            GpsPoint golferLocation = new GpsPoint();
            targetLocation.updateCoordinates(target.latitude, target.longitude, 0);
            // Throws when the activity has no location yet, which also ends up in the catch.
            golferLocation.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(), ((MainActivity) getActivity()).mCurrentLocation.getLongitude(), ((MainActivity) getActivity()).mCurrentLocation.getAltitude());
            int measure = 0;
            // Any stored unit other than the meters label is treated as yards. distance2 has
            // already converted the number, and only the suffix differs here.
            if (!Preferences.readString(getActivity(), "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {
                measure = distance2(targetLocation, golferLocation);
                tvUserDistance.setText(Html.fromHtml("" + measure + "<font color=#fefc0b>" + getString(R.string.yds) + "</font>"));

            } else {

                String mtr = "" + distance2(targetLocation, golferLocation);
                tvUserDistance.setText(Html.fromHtml("" + mtr + "<font color=#fefc0b>" + getString(R.string.mtr) + "</font>"));

            }

            GpsPoint greenCenterLocation = new GpsPoint();
            GpsPoint crosshairLocation = new GpsPoint();
            greenCenterLocation.updateCoordinates(course.getMarker("greenCenter").latitude, course.getMarker("greenCenter").longitude, course.getMarker("greenCenter").altitude);
            crosshairLocation.updateCoordinates(target.latitude, target.longitude, 0);
            // Distance from the green center to the point under the crosshair, in the selected
            // unit.
            int crosshairDistance = distance2(greenCenterLocation, crosshairLocation);

            tvCourseDistance.setText("" + crosshairDistance);
            // A crosshair exactly on the green center, for example after animating to it, resets
            // the flag, so this change hides the overlay.
            if (crosshairDistance == 0) {
                firsttimemapcursor = false;
            }
            if (!firsttimemapcursor) {
                firsttimemapcursor = true;
                System.out.println("lllllll");

                img_target.setVisibility(View.INVISIBLE);
                tvCourseDistance.setVisibility(View.INVISIBLE);
                tvUserDistance.setVisibility(View.INVISIBLE);
            } else {
                img_target.setVisibility(View.VISIBLE);
                tvCourseDistance.setVisibility(View.VISIBLE);
                tvUserDistance.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even after an exception above, because it sits outside the try block.
        centerGpsPoint.updateCoordinates(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, 0.0);
        // Each camera change during a flyover starts the next segment, so the segments follow one
        // another through this listener.
        if (flyoverArrayList != null)
            continueHoleFlyover();


    }

    /**
     * Location.distanceBetween writes meters into results[0]. This result ignores the selected
     * unit.
     */
    public float getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {

        float[] results = new float[99];
        Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
        return results[0];

    }

    /**
     * Straight-line distance between the x, y and z values of the two points. The factor converts
     * meters to yards, so 100 becomes 109 after truncation. Returns -1 if either point is null.
     */
    public int distance2(GpsPoint a, GpsPoint b) {
        if ((a == null) || (b == null)) return -1;
        double dX = a.x - b.x;
        double dY = a.y - b.y;
        double dZ = a.z - b.z;
        double dist = Math.sqrt(square(dX) + square(dY) + square(dZ));
        if (!Preferences.readString(getActivity(), "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {
            return (int) (dist * 1.093613298);
        } else
            return (int) dist;


    }

    /**
     * Centered, anti-aliased white text. initView then replaces the size of 28 set here.
     */
    private Paint createPaint() {
        Paint p = null;
        p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(28);
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setShadowLayer(3, 0, 0, Color.TRANSPARENT);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }


    /**
     * Jumps to the point immediately, facing north with no tilt, at zoom 16. Needs googleMap to be
     * set.
     */
    public void initializeMapLocation(GpsPoint gpsPoint) {
        CameraUpdate center =
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(new LatLng(gpsPoint.latitude, gpsPoint.longitude))
                                .bearing(0)
                                .tilt(0)
                                .zoom(16)
                                .build());

        googleMap.moveCamera(center);
        needsInitialization = false;

    }

    /**
     * Updates the green fields each time. The camera animates only on the first call after
     * creation, since moveCameraToHole stays false afterwards, so repeated timer refreshes do not fight the
     * user's panning.
     */
    public void showHole(Course course2) {
        if (googleMap == null) {
            return;
        }

        // These fields are what the next/previous camera moves and the map center label read
        // later.
        greenBack = course2.getMarker(course2.MARKER_GREEN_BACK);
        greenCenter = course2.getMarker(course2.MARKER_GREEN_CENTER);
        greenFront = course2.getMarker(course2.MARKER_GREEN_FRONT);
        if (greenBack != null && greenCenter != null && greenFront != null) {
            float angleBetweenMarkers = getBearing(greenFront, greenBack);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(greenCenter.latitude, greenCenter.longitude))
                    .bearing(angleBetweenMarkers)
                    .tilt(defaultmarkersize)
                    .zoom((googleMap.getMaxZoomLevel() - 2))     // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            if (moveCameraToHole) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                googleMap.animateCamera(cameraUpdate, 1000, null);
                moveCameraToHole = false;
            }
        }


    }

    /**
     * Builds the camera path for a flyover by inserting at the front of the list. The list goes
     * [C], then [A, C] when there are more than three markers (A being their average position),
     * then [O, A, C] or [O, C], where O is a point generated from the green center. The flyover
     * starts at O and ends at the green center.
     */
    public ArrayList<GpsPoint> getHoleFlyover(int index) {

        ArrayList<GpsPoint> arrayList = new ArrayList<GpsPoint>();
        GpsPoint centerMarker = course.getMarker(course.MARKER_GREEN_CENTER);
        arrayList.add(0, centerMarker);
        GpsPoint teeBoxMarker = course.getMarker(course.MARKER_TEEBOX);
        // If the teebox for this hole is not found, and we are close enough to the green center to use our location as teebox
        if (teeBoxMarker == null) {
            // distance() returns -1 when there is no valid fix, which is below 700, so
            // currentPosition is used even then.
            if (distance(centerMarker) < 700)
                teeBoxMarker = currentPosition;
            else // if not, use the previous hole's green center as teebox
            {
                // Temporarily selects the previous hole to read its green center, then reselects
                // this one. Both calls store the index, refresh distances and may animate the
                // camera. On hole 0 the teebox stays null.
                if (index > 0) {
                    selectHole(index - 1);
                    teeBoxMarker = course.getMarker(course.MARKER_GREEN_CENTER);
                    selectHole(index);
                }
            }

        }
        float teeToCenterAngle = 0.0f;
        if (course.markers.size() > 3) {
            double latitude = 0.0;
            double longitude = 0.0;
            // Averages every marker from position 3 on. With five markers, for example, the
            // average covers two of them.
            for (int i = 3; i < course.markers.size(); i++) {
                latitude += course.markers.get(i).latitude;
                longitude += course.markers.get(i).longitude;
            }
            latitude = latitude / (course.markers.size() - 3);
            longitude = longitude / (course.markers.size() - 3);
            arrayList.add(0, new GpsPoint(latitude, longitude, 0.0));
            teeToCenterAngle = getBearing(
                    new GpsPoint(latitude, longitude, 0.0),
                    centerMarker);
        } else if (teeBoxMarker == null) {
            teeToCenterAngle = getBearing(
                    course.getMarker(course.MARKER_GREEN_FRONT),
                    course.getMarker(course.MARKER_GREEN_BACK));
        } else {
            teeToCenterAngle = getBearing(teeBoxMarker, course.getMarker(course.MARKER_GREEN_CENTER));

        }

        // Since getBearing returns 90 minus the math angle, this gives back that angle: a bearing
        // of 30 becomes 60.
        float offset = 90f - teeToCenterAngle;
        // Par "3" uses 0.002, par "4" uses 0.004, and every other par uses 0.005. The value is
        // negated and passed to GpsPoint.generate together with the angle.
        float distance = 0.005f;
        if ("3".equals(course.par))
            distance = 0.002f;
        else if ("4".equals(course.par))
            distance = 0.004f;
        centerMarker = GpsPoint.generate(centerMarker, -distance, offset);
        arrayList.add(0, centerMarker);

        return arrayList;
    }


    /**
     * Clearing the map removes the polyline as well as the markers. The lists are read in
     * parallel: distance i labels point i. Reading the activity location throws when there is no
     * fix, and the caller's catch absorbs that.
     */
    public void updateDistances(ArrayList<GpsPoint> markers, ArrayList<Integer> distance) {
        if (googleMap == null) {
            return;
        }
        googleMap.clear(); //clears google map
        for (Marker marker : markerList) {
            marker.remove();
        }
        markerList.clear();
        for (int i = 0; i < markers.size(); i++) {
            String body = "" + String.valueOf(distance.get(i));
            // 100000 or more shows the far text and 99999 still shows digits. A missing marker's
            // -1 is shown as "-1", but addMarker ignores null points.
            if (distance.get(i) >= 100000) {
                body = getActivity().getString(R.string.Far);
            }
            // Grows the cache until it covers index i: with three bitmaps and i = 5, three more
            // are created.
            while (i >= bitmapList.size())
                bitmapList.add(Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888));
            double lat = markers.get(i).latitude;
            double lng = markers.get(i).longitude;
            double alt = markers.get(i).altitude;
            GpsPoint pointGps = new GpsPoint();
            pointGps.updateCoordinates(lat, lng, alt);

            GpsPoint tempGpsPoint2 = new GpsPoint();
            tempGpsPoint2.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(), ((MainActivity) getActivity()).mCurrentLocation.getLongitude(), ((MainActivity) getActivity()).mCurrentLocation.getAltitude());
            // The label drawn is the distance from the device location to the marker, in the
            // current unit, or the far label.
            addMarker(markers.get(i), bitmapList.get(i), body);

        }
        String value = "";
        // The label is shown only when no flyover is running and the green is known. It gives the
        // golfer's distance to the camera center and the green's distance to the camera center.
        if (greenCenter != null && flyoverArrayList == null) {
            currentPosition.updateCoordinates(((MainActivity) getActivity()).mCurrentLocation.getLatitude(),
                    ((MainActivity) getActivity()).mCurrentLocation.getLongitude(),
                    ((MainActivity) getActivity()).mCurrentLocation.getAltitude());
            int distanceFromGolferToGreenCenter = GpsPoint.Distance(currentPosition, centerGpsPoint);
            int distanceFromGreenToGreenCenter = GpsPoint.Distance(greenCenter, centerGpsPoint);
            int min_distance = 2;
            int max_distance = 9999;
            // The green-to-center distance must be between 2 and 9999 and the golfer distance
            // below 9999. The zoom must be at least four below the maximum, for example 17 when
            // the maximum is 21. A result could read "150/20".
            if (distanceFromGreenToGreenCenter > min_distance && distanceFromGreenToGreenCenter < max_distance && distanceFromGolferToGreenCenter < max_distance && currentZoomLevel >= (googleMap.getMaxZoomLevel() - 4)) {
                value = distanceFromGolferToGreenCenter + "/" + distanceFromGreenToGreenCenter;
            }
        }

        if (mapCenterTextView != null) {
            // An empty value clears the label whenever the conditions above fail.
            mapCenterTextView.setText(value);
        }


    }


    /**
     * Only descriptions beginning with "green" get a map marker. Other points have their bitmap
     * drawn but are not placed.
     */
    private void addMarker(GpsPoint markerGpsPoint, Bitmap bitmap, String body) {
        if (markerGpsPoint == null)
            return;

        Canvas comboImage = new Canvas(bitmap);
        // The bitmap is reused, so the previous text is wiped before drawing.
        comboImage.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The baseline is shifted by half of ascent plus descent to center the text vertically.
        // With height 36, ascent -22 and descent 6, it lands at 18 + 8 = 26.
        comboImage.drawText(body, BITMAP_WIDTH / 2, (int) (BITMAP_HEIGHT / 2 - ((whitePaint.descent() + whitePaint.ascent()) / 2)), whitePaint);

        if (markerGpsPoint.description.indexOf("greenCenter") == 0) {
            // Draws a white geodesic line from the green center to the device location. It is
            // redrawn on every refresh because the map was cleared.
            googleMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(markerGpsPoint.latitude, markerGpsPoint.longitude), new LatLng(((MainActivity) getActivity()).mCurrentLocation.getLatitude(), ((MainActivity) getActivity()).mCurrentLocation.getLongitude()))
                    .width(5)
                    .color(Color.WHITE).geodesic(true));
        }
        if (markerGpsPoint.description.indexOf("green") == 0 || markerGpsPoint.description.indexOf("greenBack") == 0 || markerGpsPoint.description.indexOf("greenFront") == 0) {


            // Anchoring at the middle centers the label on the point.
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(markerGpsPoint.latitude, markerGpsPoint.longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            markerList.add(marker);
        }
    }

    /**
     * Returns the drawable resource for a marker description.
     */
    private int getImageId(Context context, String markerDescription) {
        // Green, bunker and hazard are matched by prefix, fairway and dogleg by exact text.
        // Anything else keeps the help icon.
        int returnValue = R.drawable.help;
        if (markerDescription.indexOf("green") == 0 || markerDescription.indexOf("greenBack") == 0 || markerDescription.indexOf("greenFront") == 0) {
            returnValue = R.drawable.green;
        } else if (markerDescription.equals("fairwayStart")) {
            returnValue = R.drawable.fairway;
        } else if (markerDescription.equals("fairwayEnd")) {
            returnValue = R.drawable.fairway;
        } else if (markerDescription.equals("dogleg")) {
            returnValue = R.drawable.dogleg;
        } else if (markerDescription.indexOf("bunkersBack") == 0 || markerDescription.indexOf("bunkersFront") == 0) {
            returnValue = R.drawable.bunker;
        } else if (markerDescription.indexOf("hazardBack") == 0 || markerDescription.indexOf("hazardFront") == 0) {
            returnValue = R.drawable.hazard;
        }
        return returnValue;
    }

    /**
     * Needs at least two points and a ready map. It jumps to the first point facing the second,
     * and the camera change that follows starts continueHoleFlyover.
     */
    public void startHoleFlyover(ArrayList<GpsPoint> flyoverList) {
        flyoverArrayList = flyoverList;
        holeFlyoverIndex = 0;
        GpsPoint startPoint = flyoverList.get(0);

        float angleBetweenMarkers = getBearing(startPoint, flyoverList.get(holeFlyoverIndex + 1));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(startPoint.latitude, startPoint.longitude))
                .bearing(angleBetweenMarkers)
                .tilt(defaultmarkersize)
                .zoom((googleMap.getMaxZoomLevel() - 2))     // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        googleMap.moveCamera(cameraUpdate);

    }

    /**
     * Index of the point where the current flyover segment starts.
     */
    int holeFlyoverIndex = 0;

    private void continueHoleFlyover() {
        // The last segment starts at size minus 2. For three points, the first call animates to
        // point 1 and the second call animates to point 2 and ends the flyover.
        boolean endReached = holeFlyoverIndex >= (flyoverArrayList.size() - 2);
        GpsPoint startPoint = flyoverArrayList.get(holeFlyoverIndex);
        GpsPoint endPoint = flyoverArrayList.get(holeFlyoverIndex + 1);
        float angleBetweenMarkers = getBearing(startPoint, endPoint);
        float desiredZoom = (googleMap.getMaxZoomLevel() - 2);
        float currZoom = desiredZoom;
        // Both branches give the same zoom, two steps below the maximum.
        if (endReached) currZoom = (googleMap.getMaxZoomLevel() - 2);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(endPoint.latitude, endPoint.longitude))
                .bearing(angleBetweenMarkers)
                .tilt(defaultmarkersize)
                .zoom(currZoom)     // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        googleMap.animateCamera(cameraUpdate, 1000, null);


        // Clearing the list stops onCameraChange from continuing the flyover.
        if (endReached) {
            holeFlyoverIndex = 0;
            flyoverArrayList = null;

        } else {
            // Continue flyover with next GpsPoint pair
            holeFlyoverIndex++;
        }
    }

    /**
     * Treats latitude and longitude as a flat plane. atan2 gives the angle from east, turning
     * counterclockwise, and 90 minus it gives a compass bearing from north, turning clockwise. Due
     * north gives 0 and due east gives 90. A null point gives 0.
     */
    public float getBearing(GpsPoint target, GpsPoint destination) {
        if (target == null || destination == null) return 0;
        double degree = (Math.atan2(destination.latitude - target.latitude, destination.longitude - target.longitude)) / Math.PI * 180.0;
        return (float) (90.0 - degree);

    }


    public void previousHoleCall() {

        // Requires a parsed course with a root element. Otherwise the hole is left unchanged.
        if (course == null || course.courseXmlDoc == null) {
            return;
        }
        if (course.courseXmlDoc.getDocumentElement() == null) {
            return;
        }

        // Wraps from the first hole to index 17, so the course is taken to have 18 holes.
        if (Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) <= 0) {

            selectHole(17);
        } else {
            int holeIndex = Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0);
            holeIndex--;

            selectHole(holeIndex);

        }

    }


    public void nextHoleCall() {
        if (course == null || course.courseXmlDoc == null) {
            return;
        }
        if (course.courseXmlDoc.getDocumentElement() == null) {
            return;
        }
        // Wraps from index 17 back to 0.
        if (Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0) >= 17) {

            selectHole(0);
        } else {
            int holeIndex = Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0);
            holeIndex++;

            selectHole(holeIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Changes the hole first, so the camera move that follows uses the green fields the
        // refresh just set.
        if (id == R.id.previousHoleButton) {
            firsttimemapcursor = false;
            previousHoleCall();
            previousholemove();
        } else if (id == R.id.nextHoleButton) {
            firsttimemapcursor = false;
            nextHoleCall();
            nextholemove();
        }
        if (id == R.id.mapFlyoverImageView) {
            try {
                // A flyover needs a valid fix. Exceptions, such as a course with no markers, are
                // swallowed.
                if (isValid()) {

                    startHoleFlyover(getHoleFlyover(Preferences.readInteger(getActivity(), "CURRENT_HOLE_INDEX", 0)));
                } else {

                    Toast.makeText(getActivity(), "Wait for location..", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ee) {

            }
        } else if (id == R.id.mapGolferImageView) {
            flag = false;
            // Pans to the activity location while keeping the zoom. With no fix it hides the
            // location layer and asks the user to wait.
            if (((MainActivity) getActivity()).mCurrentLocation != null) {

                LatLng center =
                        new LatLng(((MainActivity) getActivity()).mCurrentLocation.getLatitude(), ((MainActivity) getActivity()).mCurrentLocation.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(center));

            } else {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(false);
                Toast.makeText(getActivity(), "Wait for location..", Toast.LENGTH_SHORT).show();

            }
        } else if (id == R.id.mapGreenImageView) {
            firsttimemapcursor = false;
            // Pans to the green center, keeping the current zoom and bearing.
            if (greenCenter != null) {
                LatLng center = new LatLng(greenCenter.latitude, greenCenter.longitude);
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(center));
            }
        } else if (id == R.id.mapZoomInImageView) {

            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            // The animation has only just started, so this reads the zoom at that moment, not the
            // new level.
            int currentZoomLevel = (int) googleMap.getCameraPosition().zoom;
            if (480 <= densityDpi) {
                // The new text size only shows after the next refresh redraws the label bitmaps.
                // On a high-density screen at zoom 19, for example, it becomes 62.
                if (currentZoomLevel == 18 || currentZoomLevel == 17) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel == 19) {
                    whitePaint.setTextSize(62);
                } else if (currentZoomLevel == 20 || currentZoomLevel == 21) {
                    whitePaint.setTextSize(70);
                } else if (currentZoomLevel <= 16) {
                    whitePaint.setTextSize(42);
                } else {
                    whitePaint.setTextSize(defaultmarkersize);
                }
            } else {
                if (currentZoomLevel == 18 || currentZoomLevel == 17) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel == 19) {
                    whitePaint.setTextSize(29);
                } else if (currentZoomLevel == 20 || currentZoomLevel == 21) {
                    whitePaint.setTextSize(35);
                } else if (currentZoomLevel <= 16) {
                    whitePaint.setTextSize(19);
                } else {
                    whitePaint.setTextSize(defaultmarkersize);
                }
            }


            firsttimemapcursor = false;
        } else if (id == R.id.mapZoomOutImageView) {
            googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            // Same approach as zoom in, with its own table. Zoom 21 on a normal screen gives size
            // 29.
            int currentZoomLevel = (int) googleMap.getCameraPosition().zoom;
            if (480 <= densityDpi) {
                if (currentZoomLevel == 20) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel == 21) {
                    whitePaint.setTextSize(61);
                } else if (currentZoomLevel == 19) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel <= 18) {
                    whitePaint.setTextSize(42);
                } else {
                    whitePaint.setTextSize(defaultmarkersize);
                }
            } else {
                if (currentZoomLevel == 20) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel == 21) {
                    whitePaint.setTextSize(29);
                } else if (currentZoomLevel == 19) {
                    whitePaint.setTextSize(defaultmarkersize);
                } else if (currentZoomLevel <= 18) {
                    whitePaint.setTextSize(19);
                } else {
                    whitePaint.setTextSize(defaultmarkersize);
                }
            }


            firsttimemapcursor = false;
        }

    }

    /**
     * Returns the distance from the current position to the passed in point.
     *
     * @param gpsPoint
     * @return the distance from the current position to the point, or -1 if
     * either is missing or the current position is not valid.
     */
    public int distance(GpsPoint gpsPoint) {
        // Measures from currentPosition, not from currentdistancegps.
        if (currentPosition != null && gpsPoint != null && isValid()) {
            return distance(currentPosition, gpsPoint);
        } else {
            return -1;
        }
    }

    public boolean isValid() {
        // Only the exact point 0,0 counts as no fix. currentPosition must already exist, which
        // onCreateView ensures.
        if ((currentPosition.latitude == 0.0d && currentPosition.longitude == 0.0d)) {
            return false;
        }
        return true;
    }

    /**
     * Animates to whatever green fields the last refresh left. It does nothing until all three are
     * known.
     */
    public void previousholemove() {
        if (greenBack != null && greenCenter != null && greenFront != null) {
            float angleBetweenMarkers = getBearing(greenFront, greenBack);

            firsttimemapcursor = false;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(greenCenter.latitude, greenCenter.longitude))
                    .bearing(angleBetweenMarkers)
                    .tilt(defaultmarkersize)
                    .zoom((googleMap.getMaxZoomLevel() - 2)) // Sets the zoom
                    .build(); // Creates a CameraPosition from the builder
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(cameraUpdate, 1000, null);

        }
    }

    /**
     * Same camera move as previousholemove, used after moving forward.
     */
    public void nextholemove() {
        if (greenBack != null && greenCenter != null && greenFront != null) {
            float angleBetweenMarkers = getBearing(greenFront, greenBack);

            firsttimemapcursor = false;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(greenCenter.latitude, greenCenter.longitude))
                    .bearing(angleBetweenMarkers)
                    .tilt(defaultmarkersize)
                    .zoom((googleMap.getMaxZoomLevel() - 2)) // Sets the zoom
                    .build(); // Creates a CameraPosition from the builder
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(cameraUpdate, 1000, null);

        }
    }

    /**
     * Returns the distance between the passed in points.
     *
     * @param from
     * @param to
     * @return the distance from the 'from' point to the 'to' point
     * or -1 if either point is null.
     */
    public int distance(GpsPoint from, GpsPoint to) {
        if ((from == null) || (to == null)) return -1;
        double dX = from.x - to.x;
        double dY = from.y - to.y;
        double dZ = from.z - to.z;
        // With differences of 30, 40 and 0 the result is 50, or 54 after converting to yards.
        double dist = Math.sqrt(square(dX) + square(dY) + square(dZ));
        if (!Preferences.readString(getActivity(), "SELECTED_MESUREMENT", getString(R.string.left_switch_meters)).equals(getString(R.string.left_switch_meters))) {
            return (int) (dist * 1.093613298);
        } else
            return (int) dist;
    }

    private double square(double a) {
        return a * a;
    }


    /**
     * Registers a system broadcast receiver on the attached activity. Each registration must be
     * paired with unregisterWatchBroadcastReceiver.
     */
    private void registerWatchBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.freecaddiepro.handle_commands");
        act.registerReceiver(watchBroadcastReceiver, filter);
    }

    private void unregisterWatchBroadcastReceiver() {
        act.unregisterReceiver(watchBroadcastReceiver);
    }

    /**
     * Runs on the timer's background thread, so any view work is posted to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            System.out.println( "timer : run");
            if (SIMULATE_GPS) {
                System.out.println( "timer : gps-true");
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (course != null) {
                            injectSimulatedGpsLocation(course);
                            System.out.println( "timer : gps-true-1");
                        }
                        updateDistances();
                    }
                });
            } else if (staleCounter > 5) {
                System.out.println( "timer : gps-stalecounter : " + staleCounter);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Stops only this task. The Timer object itself is cancelled in onPause.
                        myTimerTask.cancel();
                    }
                });
            }
        }
    }


    private void setupFragmentReferences() {

    }

}
