/* Stand-in for Google Maps' BitmapDescriptorFactory: makes marker images. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Copies the bitmap, so a caller that draws on it again later does not change this image.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap.copy(bitmap.getConfig(), false));
    }
}
