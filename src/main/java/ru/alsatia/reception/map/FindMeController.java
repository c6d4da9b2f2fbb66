/*
 * Finds the device location through Android's LocationManager. searchLocation first asks
 * checkLocationServices whether GPS or network location is on; when both are off, this shows a
 * confirm dialog leading to location settings or, once declined, a toast. It then registers this
 * listener with every provider. The first fix unregisters all updates and goes to the
 * FindMeCallBack, so each search is one-shot. defineLastLocation also starts a search but returns
 * the best cached fix straight away. After onDestroy the instance must not be used again.
 */
package ru.alsatia.reception.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.tools.PermissionHelper;
import ru.alsatia.reception.utils.HandyAlert;

public class FindMeController implements LocationListener {
    public static final String MAP_PREFS = "map_prefs";
    /**
     * Stored in MAP_PREFS; true by default, and set to false once the user declines the
     * enable-location dialog.
     */
    public static final String CAN_ASK_GSP_DISABLED = "CAN_ASK_GSP_DISABLED";
    /**
     * Milliseconds between updates, passed to requestLocationUpdates.
     */
    private static final long MIN_TIME = 100;
    /**
     * Metres of movement between updates, passed to requestLocationUpdates.
     */
    private static final float MIN_DISTANCE = 100;
    private final SharedPreferences prefs;
    private Context context;
    private LocationManager locationManager;
    private FindMeCallBack foundAction;
    private ProgressDialog dialog;
    /** The enable-location dialog while it is shown; the map asks for the location every 5 s. */
    private Dialog locationDialog;
    private boolean isShowDialog;

    public FindMeController(Context context, boolean isShowDialog) {
        this(context, null, isShowDialog);
    }

    /**
     * foundAction may be null, in which case found locations are simply dropped.
     */
    public FindMeController(Context context, FindMeCallBack foundAction, boolean isShowDialog){
        this.context = context;
        this.foundAction = foundAction;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.isShowDialog = isShowDialog;
        prefs = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
    }

    /**Call this method to avoid memory leaks*/
    public void onDestroy(){
        foundAction = null;
        context = null;
        try {
            if (locationManager != null)
                locationManager.removeUpdates(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Nulled only after removeUpdates so the listener is unregistered first; later calls that
        // use locationManager or context would fail.
        locationManager = null;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
        if (locationDialog != null && locationDialog.isShowing())
            locationDialog.dismiss();
        locationDialog = null;
    }

    /**Call the method to get the last detected location
     * uses search algo by max time & min accuracy*/
    public Location defineLastLocation(){
        // Without location permission it returns null before touching any provider.
        if (!PermissionHelper.hasLocationPermission(context))
            return null;

        // Also starts a one-shot search; that result arrives only through the callback, never in
        // this method's return value.
        searchLocation();
        Location current = null;

        float accuracy = Float.MAX_VALUE;
        long time = 0;
        List<String> providers = locationManager.getAllProviders();

        Location location;
        try{
            for (String provider : providers) {
                location = locationManager.getLastKnownLocation(provider);
                if (location == null)
                    continue;

                float currentAccuracy = location.getAccuracy(); //in meters
                long currentTime = location.getTime();
                // A fix replaces the best one only if it is both newer and more accurate, so the
                // provider order matters. With A (time 100, 50 m) before B (time 200, 80 m), A
                // wins because 80 is not below 50. In the reverse order B wins because 100 is not
                // after 200.
                if (currentTime > time && currentAccuracy < accuracy) {
                    time = currentTime;
                    accuracy = currentAccuracy;
                    current = location;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return current;
    }

    /**
     * Returns true when a search may go ahead. If both GPS and network are off and the user
     * declined before, it shows a toast and still returns true. If the dialog is already showing,
     * it returns false without opening a second one. Otherwise it shows the dialog and returns
     * false.
     */
    public boolean checkLocationServices(final SharedPreferences prefs){
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            if (!prefs.getBoolean(CAN_ASK_GSP_DISABLED, true)) {
                Toast.makeText(context, context.getString(R.string.providers_disabled), Toast.LENGTH_LONG).show();
                return true;
            }

            if (locationDialog != null && locationDialog.isShowing())
                return false;
            locationDialog = new HandyAlert()
                    .setTitle(R.string.attension)
                    .setMessage(R.string.location_disabled)
                    .showConfirm(context, click -> {

                        if (click) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        } else prefs.edit().putBoolean(CAN_ASK_GSP_DISABLED, false).apply();

                        return Unit.INSTANCE;
                    });

            return false;
        }
        return true;
    }

    /**Call the method to start searching location*/
    public void searchLocation(){
        if (!checkLocationServices(prefs))
            return;

        List<String> providers = locationManager.getAllProviders();
        // All providers get the same listener, so whichever reports first ends the whole search.
        for (String provider : providers)
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);

    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregisters this listener from every provider, so only the first fix reaches the
        // callback.
        locationManager.removeUpdates(this);
        if (foundAction != null)
            foundAction.foundLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {
        // Only dismisses the progress dialog if one exists; nothing else reacts to a disabled
        // provider.
        if (dialog != null)
            dialog.dismiss();
    }

    public interface FindMeCallBack{
        void foundLocation(Location location);
    }
}
