/*
 * Adapts the shared category list so that tapping a group opens CreateUsefulInfoMessageActivity.
 * The intent carries three extras under fixed keys: the tapped group, the presenter's root group
 * and a flag saying whether the tapped group has children.
 */
package ru.alsatia.reception.helpfulinfo.fragments

import android.content.Intent
import android.os.Bundle
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.helpfulinfo.activities.CreateUsefulInfoMessageActivity

class UsefulInfoCategoriesFragment : CategoriesFragment() {

    override fun onClick(categoryGroup: CategoryGroup) {
        // A null children list counts the same as an empty one, so a leaf group gives false.
        val hasChildren = !categoryGroup.children.isNullOrEmpty()
        val createNewMessageIntent = Intent(activity, CreateUsefulInfoMessageActivity::class.java)
        createNewMessageIntent.putExtra("categoryGroup", categoryGroup)
        createNewMessageIntent.putExtra("rootCategoryGroup", presenter.getCategoryGroup())
        createNewMessageIntent.putExtra("hasChildren", hasChildren)
        startActivity(createNewMessageIntent)
    }

    override val activityClass: Class<CreateUsefulInfoMessageActivity>
        get() = CreateUsefulInfoMessageActivity::class.java

    companion object {

        fun newInstance(): UsefulInfoCategoriesFragment {
            val fragment = UsefulInfoCategoriesFragment()
            val args = Bundle()
            // The fragment gets an empty bundle rather than null, so code that reads arguments
            // finds a bundle with no keys.
            fragment.arguments = args
            return fragment
        }
    }
}
