// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Bounds whose west is east of their east cross the 180th meridian. */
    public boolean contains(LatLng point) {
        double lon = point.longitude;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && (southwest.longitude <= northeast.longitude ? southwest.longitude <= lon && lon <= northeast.longitude
                : southwest.longitude <= lon || lon <= northeast.longitude);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
