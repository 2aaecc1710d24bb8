/* Stand-in for Google Maps' GoogleMap, the map renderer: it draws nothing and records what the
 * app does to it (markers, lines, camera) for tests to read. moveCamera
 * changes the camera at once; animateCamera changes it on the main looper, as an animation
 * would end after the call returns. Camera-change listeners are always called from the main
 * looper, never from inside the call that moved the camera. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraChange();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
                notifyCameraChange();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /**
     * Removes every marker and line.
     */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /**
     * Test hook: the markers on the map now, oldest first.
     */
    public List<Marker> getMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    /**
     * Test hook: the lines on the map now, oldest first.
     */
    public List<PolylineOptions> getPolylines() {
        return new ArrayList<>(polylines);
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }

    private void notifyCameraChange() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }
}
