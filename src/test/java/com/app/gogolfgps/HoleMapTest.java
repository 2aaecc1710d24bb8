package com.app.gogolfgps;

import static com.app.gogolfgps.HoleDistancesTest.FAIRWAY_END_1;
import static com.app.gogolfgps.HoleDistancesTest.GREEN_BACK_1;
import static com.app.gogolfgps.HoleDistancesTest.GREEN_CENTER_1;
import static com.app.gogolfgps.HoleDistancesTest.GREEN_CENTER_18;
import static com.app.gogolfgps.HoleDistancesTest.GREEN_CENTER_2;
import static com.app.gogolfgps.HoleDistancesTest.GREEN_FRONT_1;
import static com.app.gogolfgps.HoleDistancesTest.TEE_1;
import static com.app.gogolfgps.HoleDistancesTest.assertAbout;
import static com.app.gogolfgps.HoleDistancesTest.feed;
import static com.app.gogolfgps.HoleDistancesTest.text;
import static com.app.gogolfgps.HoleDistancesTest.yards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.app.gogolfgps.util.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;
import java.util.List;

/**
 * The hole map (Home's map button) on Maple Hollow, read from the map stand-in: the green markers
 * with their distance labels, the line to the golfer, the camera, the target cursor and the hole
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HoleMapTest.LabelCanvas.class)
public class HoleMapTest {

    @Test
    public void mapShowsTheHoleWithLabelsCursorAndHoleSteps() {
        MainActivity main = HoleDistancesTest.startAt(TEE_1);
        HoleDistancesTest.selectMapleHollow(main);
        main.findViewById(R.id.frg_home_img_map).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.map) != null);
        GoogleMap map = ((MapView) main.findViewById(R.id.map)).getGoogleMap();
        TestSupport.waitFor(() -> map.getMarkers().size() == 3);

        assertEquals("H 1", text(main, R.id.holeParTextView));
        assertEquals("P 4", text(main, R.id.parTextView));
        assertGreen(map, TEE_1, GREEN_FRONT_1, GREEN_CENTER_1, GREEN_BACK_1);
        assertEquals(map.getMaxZoomLevel() - 2, map.getCameraPosition().zoom, 0);

        // The golfer walks on: labels, line and the distances sent to the unit follow.
        feed(FAIRWAY_END_1);
        assertGreen(map, FAIRWAY_END_1, GREEN_FRONT_1, GREEN_CENTER_1, GREEN_BACK_1);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.freecaddiepro.update_distances", last.getAction());
        assertAbout(yards(FAIRWAY_END_1, GREEN_CENTER_1), last.getStringExtra("distanceToGreenCenter"));

        // Dragging the map puts the target cursor on a point of the fairway.
        double[] target = {39.991650, -75.004400};
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(target[0], target[1])));
        TestSupport.waitFor(() -> main.findViewById(R.id.tvUserDistance).getVisibility() == View.VISIBLE);
        String user = text(main, R.id.tvUserDistance);
        assertTrue(user, user.endsWith("yd"));
        assertAbout(yards(FAIRWAY_END_1, target), user.substring(0, user.length() - 2));
        assertAbout(yards(GREEN_CENTER_1, target), text(main, R.id.tvCourseDistance));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());

        main.findViewById(R.id.nextHoleButton).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("H 2", text(main, R.id.holeParTextView));
        assertEquals("P 4", text(main, R.id.parTextView));
        assertEquals(1, Preferences.readInteger(main, "CURRENT_HOLE_INDEX", -1));
        assertCameraOn(map, GREEN_CENTER_2);
        assertAbout(yards(FAIRWAY_END_1, GREEN_CENTER_2), label(map.getMarkers().get(1)));
        // The cursor hides when the camera moves to the new green.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvUserDistance).getVisibility());

        main.findViewById(R.id.previousHoleButton).performClick();
        main.findViewById(R.id.previousHoleButton).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("H 18", text(main, R.id.holeParTextView));
        assertEquals("P 5", text(main, R.id.parTextView));
        assertCameraOn(map, GREEN_CENTER_18);

        // Back to Home: the map view is paused and destroyed with its screen.
        MapView view = main.findViewById(R.id.map);
        main.onBackPressed();
        TestSupport.waitFor(() -> main.findViewById(R.id.map) == null);
        assertEquals(Arrays.asList("create", "resume", "pause", "destroy"), view.getLifecycle());
    }

    /** Markers on green back, centre and front labelled with the yards to each; a line centre to golfer. */
    private static void assertGreen(GoogleMap map, double[] golfer, double[] front, double[] center, double[] back) {
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        double[][] points = {back, center, front};
        for (int i = 0; i < 3; i++) {
            assertEquals(points[i][0], markers.get(i).getPosition().latitude, 1e-9);
            assertEquals(points[i][1], markers.get(i).getPosition().longitude, 1e-9);
            assertAbout(yards(golfer, points[i]), label(markers.get(i)));
        }
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(center[0], line.get(0).latitude, 1e-9);
        assertEquals(golfer[0], line.get(1).latitude, 1e-9);
        assertEquals(golfer[1], line.get(1).longitude, 1e-9);
        assertCameraOn(map, center);
    }

    private static void assertCameraOn(GoogleMap map, double[] point) {
        assertEquals(point[0], map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(point[1], map.getCameraPosition().target.longitude, 1e-9);
    }

    /** The text last drawn on the image the marker was made from (see LabelCanvas). */
    private static String label(Marker marker) {
        String drawn = shadowOf(shadowOf(marker.getIcon().getBitmap()).getCreatedFromBitmap()).getDescription();
        return drawn.substring(drawn.lastIndexOf('\n') + 1);
    }

    /**
     * Robolectric's legacy graphics (the native ones have no Linux Arm build) draw no text into a
     * bitmap; this canvas also appends each text it draws to its bitmap's description, where a
     * test can read a marker's label.
     */
    @Implements(Canvas.class)
    public static class LabelCanvas extends ShadowLegacyCanvas {
        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            appendDescription("\n" + text);
        }
    }
}
