/*
 * No-op base for a BaseKitFragment's controller: subclasses override the lifecycle hooks they
 * need, and the fragment is fixed at construction.
 */
package ru.alsatia.reception.basekit.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Lifecycle hooks a BaseKitFragment hands to its controller. */
public class FragmentController {

    protected Fragment fragment;

    public FragmentController(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onCreateActivity(Bundle savedInstanceState) { }

    public void onResume() { }

    public void onPause() { }

    public void onStart() { }

    public void onStop() { }

    public void onDestroyView() { }

    public void onDestroy() { }

    /**
     * Returns false to mean Back was not used, so handling goes on past the controller.
     */
    public boolean onBackPressed() {
        return false;
    }
}
