/* Stand-in for Google Maps' MapView: an empty view holding the map renderer stand-in
 * (GoogleMap), which it hands out through getMapAsync; it records the lifecycle calls forwarded
 * to it. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap googleMap = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> lifecycle = new ArrayList<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycle.add("create");
    }

    public void onResume() {
        lifecycle.add("resume");
    }

    public void onPause() {
        lifecycle.add("pause");
    }

    public void onDestroy() {
        lifecycle.add("destroy");
    }

    /**
     * The map is handed over on the main looper, after the calling step returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    /**
     * Test hook: the map this view shows.
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Test hook: the lifecycle calls forwarded to this view, in order.
     */
    public List<String> getLifecycle() {
        return lifecycle;
    }
}
