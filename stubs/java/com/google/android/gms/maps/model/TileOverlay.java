// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers:
// what addTileOverlay answers; the app keeps no use of it.
package com.google.android.gms.maps.model;

public final class TileOverlay {
}
