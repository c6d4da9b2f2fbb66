// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
