/*
 * Copies three views, looked up by id in a source view, into the target activity's fields, then
 * sets them back to null on unbind. The one-argument constructor searches the window's decor view.
 * Unbind works once, since a second call throws.
 */
package ru.alsatia.reception.mayor.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class MayorIdeasDirectionActivity_ViewBinding implements Unbinder {
    private MayorIdeasDirectionActivity target;

    public MayorIdeasDirectionActivity_ViewBinding(MayorIdeasDirectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MayorIdeasDirectionActivity_ViewBinding(MayorIdeasDirectionActivity target, View source) {
        this.target = target;
        // A missing id or wrong view type fails here with a message naming the field, rather than
        // leaving the field null.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rvIdeas = Utils.findRequiredViewAsType(source, R.id.rvIdeas, "field 'rvIdeas'", RecyclerView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'empty'", TextView.class);
    }

    @Override
    public void unbind() {
        MayorIdeasDirectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that a repeat call hits the check above.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rvIdeas = null;
        target.empty = null;
    }
}
