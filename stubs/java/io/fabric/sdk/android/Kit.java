// Stand-in for Fabric's Kit (crash reporting SDK, not served) for this build, written from the app's callers.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    public abstract void onStart(Context context);
}
