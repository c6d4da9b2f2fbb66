/*
 * Hosts the useful-info category list by loading a new UsefulInfoCategoriesFragment, which opens
 * the message screen when a category is tapped.
 */
package ru.alsatia.reception.helpfulinfo.activities

import android.os.Bundle
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.helpfulinfo.fragments.UsefulInfoCategoriesFragment

class UsefulInfoCategoriesActivity : ProjectBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPage(UsefulInfoCategoriesFragment.newInstance())
    }

}
