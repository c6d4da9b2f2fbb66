/*
 * Checks one runtime permission and runs a callback either at once or from
 * onRequestPermissionsResult, which the owning Fragment or Activity must forward here. doOrRequest
 * stores the callback with both message ids and asks through the Fragment when there is one, else
 * through the Activity. The result handler takes and clears the stored callback, then runs it on a
 * grant or passes a refusal message id to h.showMsg.
 */
package ru.alsatia.reception.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.alsatia.reception.basekit.tools.h;

/** Runs an action at once when a permission is held, else after the user grants it. */
public class PermissionHelper {

    public interface OnPermissionGranted {
        void onGranted();
    }

    /**
     * Results with any other request code are left alone.
     */
    private static final int REQUEST_CODE = 4917;

    private final Fragment fragment;
    private final Activity activity;
    private OnPermissionGranted pending;
    private int noAccessMsg;
    private int noPermissionMsg;

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public PermissionHelper(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param noAccessMsg shown when the user refuses
     * @param noPermissionMsg shown when the user refused for good (no dialog any more)
     */
    public void doOrRequest(String permission, int noAccessMsg, int noPermissionMsg, OnPermissionGranted onGranted) {
        Activity host = host();
        if (ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.onGranted();
            return;
        }
        // Only one request waits at a time; a second call before the result replaces the callback
        // and messages.
        pending = onGranted;
        this.noAccessMsg = noAccessMsg;
        this.noPermissionMsg = noPermissionMsg;
        if (fragment != null) fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
        else ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        OnPermissionGranted action = pending;
        // Cleared before running, so a repeated result cannot run the callback twice.
        pending = null;
        // Only the first permission is checked; an empty grantResults, as after an interrupted
        // request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.onGranted();
        } else if (host() != null && permissions.length > 0) {
            // A false rationale after a refusal means the system will not ask again, so the user
            // gets noPermissionMsg instead of noAccessMsg.
            boolean again = ActivityCompat.shouldShowRequestPermissionRationale(host(), permissions[0]);
            h.showMsg(host(), again ? noAccessMsg : noPermissionMsg);
        }
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }
}
