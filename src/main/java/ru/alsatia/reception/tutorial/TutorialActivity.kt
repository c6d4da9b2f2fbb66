/*
 * Hosts a newly created TutorialFragment as the activity content, and the args bundle is not
 * passed to it.
 */
package ru.alsatia.reception.tutorial

import android.os.Bundle
import ru.alsatia.reception.base.ContentActivity
import ru.alsatia.reception.tutorial.fragments.TutorialFragment

class TutorialActivity : ContentActivity() {

    override fun createFragment(args: Bundle): TutorialFragment {
        return TutorialFragment.newInstance()
    }

}
