/*
 * Sets up process-wide services when the application starts and gives activities, services and
 * fragments a typed way to reach the application object. onCreate runs a fixed sequence: crash
 * reporting and time-zone data, image loading and base activity setup, the dependency graph, asset
 * configuration, database and map/region singletons, a session injection for network calls, field
 * injection, and finally the API token. The static appComponent and videoRootComponent are filled
 * in onCreate and shared by the rest of the app, so they are null before it runs.
 */
package ru.alsatia.reception;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

import ru.alsatia.reception.auth.SessionInjection;
import ru.alsatia.reception.auth.fragments.AuthFragment;
import ru.alsatia.reception.basekit.tools.pagecontroller.PageController;
import ru.alsatia.reception.controllers.MpAc;
import ru.alsatia.reception.dagger.AppComponent;
import ru.alsatia.reception.dagger.DaggerAppComponent;
import ru.alsatia.reception.dagger.module.ContextModule;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.ReceptionContentProvider;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.kit.configuration.Configuration;
import ru.alsatia.reception.kit.configuration.ScreenOrientationConfiguration;
import ru.alsatia.reception.map.master.DistrictBorderMaster;
import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.api.Injections;
import ru.alsatia.reception.mosnetwork.utils.Query;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.tools.RegionHelper;
import ru.alsatia.reception.videos.di.VideoModule;
import ru.alsatia.reception.videos.di.VideoRootComponent;

public class RecApplication extends MultiDexApplication {

    /**
     * Child component built from appComponent in initAppComponent; static so code without a
     * context can reach it.
     */
    public static VideoRootComponent videoRootComponent;


    public static AppComponent appComponent;
    @Inject
    public DebugSettingsStorage debugSettingsStorage;
    @Inject
    public SessionStorage sessionStorage;

    /**
     * Returns null when the fragment is not attached to an activity, so callers must check the
     * result.
     */
    public static RecApplication get(Fragment fragment) {
        if (fragment.getActivity() != null) {
            return (RecApplication) fragment.getActivity().getApplication();
        }
        return null;
    }

    public static RecApplication get(Service service) {
        return (RecApplication) service.getApplication();
    }

    public static RecApplication get(Activity activity) {
        return (RecApplication) activity.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCrashLitics();

        Query.getImageLoader(this);
        PageController.setBaseActivityController(MpAc.class);
        MpAc.setFlurryKey(getString(R.string.flurry_key));

        // Must run before appComponent.inject(this) below, which would otherwise call through a
        // null static field.
        initAppComponent();

        Configuration.getInstance().loadFromAssets(getApplicationContext(), "config.json");
        Configuration.getInstance().init(ScreenOrientationConfiguration.getInstance());

        DbSelectorData.newInstance(this, new ReceptionContentProvider());
        DistrictBorderMaster.newInstance(this);
        RegionHelper.newInstance(this);

        Injections.addInjection(new SessionInjection());

        // Fills debugSettingsStorage and sessionStorage; both stay null until this line, so the
        // token read below has to come after it.
        appComponent.inject(this);

        API.setToken(debugSettingsStorage.getToken());
    }

    /**
     * Runs first in onCreate, before any other setup step; it also initialises Joda time-zone
     * data, which later code can then rely on.
     */
    private void initCrashLitics() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false).build();

        final Crashlytics crashlytics = new Crashlytics.Builder()
                .core(core)
                .build();

        Fabric.with(new Fabric.Builder(this)
                .kits(crashlytics)
                .debuggable(false)
                .build());
        JodaTimeAndroid.init(getApplicationContext());
    }

    private void initAppComponent() {
        // Builds the root graph and stores it in the static field; the video child component is
        // derived from it, so these two steps cannot swap.
        appComponent = DaggerAppComponent.builder()
                .contextModule(new ContextModule(getApplicationContext()))
                .build();

        videoRootComponent = appComponent.plusVideoRootComponent(new VideoModule());
    }

    /**
     * Creates a new fragment on every call; no instance is cached.
     */
    public Fragment getAuthFragment() {
        return AuthFragment.Companion.newInstance();
    }

}
