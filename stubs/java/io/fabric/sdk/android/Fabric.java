// Stand-in for Fabric (crash reporting SDK, not served) for this build, written from the app's callers.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;
    private final Context context;
    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** Starts the kits of the first instance given; later calls return that instance. */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) {
                if (fabric.debuggable) Log.d("Fabric", "starting " + kit.getClass().getSimpleName());
                kit.onStart(fabric.context);
            }
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
