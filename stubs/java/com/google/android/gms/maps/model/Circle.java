// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers:
// a handle on a circle the stand-in map keeps.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {
    private final Consumer<Circle> remover;

    public Circle(Consumer<Circle> remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.accept(this);
    }
}
