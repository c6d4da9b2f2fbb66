// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's callers:
// the map is ready on the main thread's next turn (as the real one, never inside the call); the fragment's view draws it and
// takes its gestures.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(inflater.getContext(), map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.surface = null;
    }
}
