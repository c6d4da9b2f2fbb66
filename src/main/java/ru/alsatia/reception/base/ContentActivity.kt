/*
 * Hosts one fragment in flContainer, built by the subclass's createFragment from the intent
 * extras. An empty Bundle is passed when the intent has no extras. The fragment is created in
 * onCreate only on a fresh start, and each new intent replaces the current fragment with a new
 * one. The toolbar is installed only when the layout contains one, and its home arrow acts as
 * back.
 */
package ru.alsatia.reception.base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import ru.alsatia.reception.R

/**
 * Для ситуаций, когда фрагментов слишком много и их нужно отдельно отображать
 * Экстра из интента передаются в createFragment(Bundle),
 * полученный фрагмент отображается в контейнере
 */
abstract class ContentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_content)
        initToolbar()

        @Suppress("DEPRECATION")
        if (savedInstanceState == null) {
            val args = intent?.extras ?: Bundle()
            loadFragment(createFragment(args))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val args = intent?.extras ?: Bundle()
        loadFragment(createFragment(args))
    }

    abstract fun createFragment(args: Bundle): Fragment

    protected fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The up arrow is treated as a back press rather than as navigation to a parent activity.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        // Layouts without R.id.toolbar skip the action bar setup entirely.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
            getSupportActionBar()?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back)
                setHomeButtonEnabled(true)
                setDisplayUseLogoEnabled(false)
            }
        }
    }

}
