/*
 * A SwipeRefreshLayout that applies the same pull distance and the two app primary colours in both
 * constructors, so code-built and XML-inflated instances match.
 */
package ru.alsatia.reception.tools.ui

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.alsatia.reception.R

class ReceptionSwipeRefreshLayout : SwipeRefreshLayout {

    constructor(context: Context) : super(context) {
        // The distance is in pixels, so the physical pull length varies with screen density.
        setDistanceToTriggerSync(100)
        setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setDistanceToTriggerSync(100)
        setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary)
    }

}
