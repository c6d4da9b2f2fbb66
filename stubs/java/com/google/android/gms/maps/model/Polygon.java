// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers:
// a handle on a polygon the stand-in map keeps.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Polygon {
    private final PolygonOptions options;
    private final Consumer<Polygon> remover;

    public Polygon(PolygonOptions options, Consumer<Polygon> remover) {
        this.options = options;
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public List<List<LatLng>> getHoles() {
        return options.getHoles();
    }

    public void remove() {
        remover.accept(this);
    }
}
