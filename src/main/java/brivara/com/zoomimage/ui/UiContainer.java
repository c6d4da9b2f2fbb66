package brivara.com.zoomimage.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Where the viewer is laid over: a given view group, or the content frame of a fragment's activity. */
public class UiContainer {

    private final ViewGroup group;
    private final Fragment fragment;

    public UiContainer(ViewGroup group) {
        this.group = group;
        this.fragment = null;
    }

    public UiContainer(Fragment fragment) {
        this.group = null;
        this.fragment = fragment;
    }

    public ViewGroup get() {
        return group != null ? group : (ViewGroup) fragment.requireActivity().findViewById(android.R.id.content);
    }
}
