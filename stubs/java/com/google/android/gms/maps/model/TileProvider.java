// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** The tile at x, y of zoom (Web Mercator numbering), or null where there is none. Called off the main thread. */
    Tile getTile(int x, int y, int zoom);
}
