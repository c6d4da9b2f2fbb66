/*
 * Hosts the useful-info web page and passes the launching intent's extras directly as the
 * arguments of a UsefulInfoFragment.
 */
package ru.alsatia.reception.helpfulinfo.activities

import android.os.Bundle
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.helpfulinfo.fragments.UsefulInfoFragment

class UsefulInfoActivity : ProjectBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPage(UsefulInfoFragment.newInstance(intent.extras))
    }
}
