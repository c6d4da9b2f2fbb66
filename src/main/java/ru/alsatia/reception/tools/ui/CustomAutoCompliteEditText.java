/*
 * Debounces typing. Each text change cancels the pending delivery and schedules a new one COOLDOWN
 * ms later, so the callback runs once per pause with the field's text at that moment. The layout
 * must hold an AutoCompleteTextView as R.id.etText, because getEditText casts to it, and it must
 * hold R.id.pbLoader for showLoader.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;

/** A labelled AutoCompleteTextView with a progress mark; typing reaches a listener once it pauses. */
public class CustomAutoCompliteEditText extends BaseCustomEditText {

    /**
     * Milliseconds of quiet before the text is delivered.
     */
    private static final long COOLDOWN = 500;

    /**
     * Created on the thread that builds the view, so delayed deliveries run on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    private Runnable pendingText;

    public CustomAutoCompliteEditText(Context context) {
        super(context);
        init(null, R.layout.ui_custom_autocomplete_edit_text);
    }

    public CustomAutoCompliteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, R.layout.ui_custom_autocomplete_edit_text);
    }

    @Override
    public AutoCompleteTextView getEditText() {
        return (AutoCompleteTextView) etText;
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        getEditText().setAdapter(adapter);
    }

    public void showLoader(boolean show) {
        h.setVisible(findViewById(R.id.pbLoader), show);
    }

    /** The listener gets the text COOLDOWN ms after the last change. */
    public void setColdawnInterval(final Function1<String, Unit> onText) {
        afterTextChanged(s -> {
            // Typing "ab" with 200 ms between keys: "a" schedules a delivery at 500 ms, and "b"
            // cancels it and schedules one at 700 ms, so onText runs once.
            handler.removeCallbacks(pendingText);
            pendingText = () -> onText.invoke(s.toString());
            handler.postDelayed(pendingText, COOLDOWN);
        });
    }
}
