/*
 * Opens a bare MapFragment inside the activity_container layout through loadPage when the activity
 * is created.
 */
package ru.alsatia.reception.map.google

import android.os.Bundle

import ru.alsatia.reception.R
import ru.alsatia.reception.base.ProjectBaseActivity

class MapTestActivity : ProjectBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        loadPage(MapFragment.newInstance<MapTestActivity>())
    }
}
