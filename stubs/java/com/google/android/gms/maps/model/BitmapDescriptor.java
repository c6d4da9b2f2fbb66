// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Read by the stand-in map to draw markers. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
