/* Stand-in for Google Maps' CameraUpdate: a change of the camera that the map stand-in applies
 * to its current camera position. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
