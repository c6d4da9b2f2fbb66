// Stand-in for Crashlytics' core kit (crash reporting SDK, not served) for this build, written from the app's callers:
// when enabled it logs uncaught exceptions before the previous handler gets them.
package com.crashlytics.android.core;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void onStart(Context context) {
        if (disabled) return;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Crashlytics", "crash in thread " + thread.getName() + " of " + context.getPackageName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
