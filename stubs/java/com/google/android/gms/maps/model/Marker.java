// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers:
// a handle on a marker the stand-in map keeps; its options hold the position.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> remover;

    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        this.options = options;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void remove() {
        remover.accept(this);
    }
}
