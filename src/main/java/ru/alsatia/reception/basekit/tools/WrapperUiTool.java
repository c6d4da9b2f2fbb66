/*
 * Takes a view out of its parent, puts a wrapper ViewGroup at the view's old index, and adds the
 * view inside the wrapper; the wrapper is passed in or inflated from a layout, and an optional
 * callback prepares it first.
 */
package ru.alsatia.reception.basekit.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Puts a wrapper layout in the place of a view and the view into the wrapper. */
public class WrapperUiTool {

    public interface SettingsBeforeSet {
        void settings(View layout);
    }

    private final View toWrap;
    private final ViewGroup wrapper;
    private SettingsBeforeSet settingsBeforeSet;

    public WrapperUiTool(View toWrap, View wrapper) {
        this.toWrap = toWrap;
        this.wrapper = (ViewGroup) wrapper;
    }

    public WrapperUiTool(View toWrap, int layoutRes) {
        // Inflating with the parent as root but without attaching gives the wrapper layout params
        // of the parent's kind; nothing is added until insertAtPosition runs.
        this(toWrap, LayoutInflater.from(toWrap.getContext()).inflate(layoutRes, (ViewGroup) toWrap.getParent(), false));
    }

    public WrapperUiTool setOnSettingsBeforeSet(SettingsBeforeSet settingsBeforeSet) {
        this.settingsBeforeSet = settingsBeforeSet;
        return this;
    }

    public WrapperUiTool insert() {
        return insertAtPosition(-1);
    }

    /** The wrapped view goes to the given index inside the wrapper (-1: last). */
    public WrapperUiTool insertAtPosition(int position) {
        ViewGroup parent = (ViewGroup) toWrap.getParent();
        // The index is read before removal so the wrapper lands exactly where the view was.
        int index = parent.indexOfChild(toWrap);
        ViewGroup.LayoutParams params = toWrap.getLayoutParams();
        parent.removeView(toWrap);
        // With a callback, the callback sets up the wrapper and the view keeps its own params;
        // without one, the wrapper takes the view's params and the view fills the wrapper.
        if (settingsBeforeSet != null) {
            settingsBeforeSet.settings(wrapper);
            wrapper.addView(toWrap, position);
        } else {
            wrapper.setLayoutParams(params);
            wrapper.addView(toWrap, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        parent.addView(wrapper, index);
        return this;
    }

    public View getView() {
        return wrapper;
    }
}
