/* Stand-in for Google Maps' Marker: a marker the map stand-in recorded; remove() takes it off
 * the map. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
