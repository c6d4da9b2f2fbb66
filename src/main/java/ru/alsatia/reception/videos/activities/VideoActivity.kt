/*
 * Hosts a full-screen video fragment: startActivity packs the URL and skip delay into extras,
 * onCreate hands those extras to the fragment on first creation, and back presses go to the
 * fragment first.
 */
package ru.alsatia.reception.videos.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.videos.fragments.VideoFragment

class VideoActivity : AppCompatActivity() {

    companion object {
        const val ARG_VIDEO_URL = "arg_video_url"
        const val ARG_VIDEO_SKIP_AFTER = "arg_video_skip_after"

        fun startActivity(context: Context, videoUrl: String, videoSkipAfter: Int = 15) {
            val intent = Intent(context, VideoActivity::class.java)

            intent.putExtra(ARG_VIDEO_URL, videoUrl)
            intent.putExtra(ARG_VIDEO_SKIP_AFTER, videoSkipAfter)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        // A non-null saved state means the fragment manager restores the existing fragment, so a
        // new one is added only on first creation.
        savedInstanceState ?: loadPage()

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)

        // The activity closes only when the current fragment implements the back listener and its
        // onBackPressed returns false; any other fragment, or none, swallows the press.
        if (fragment != null &&
            fragment is BaseKitActivity.OnFragmentBackListener &&
            !fragment.onBackPressed()
        ) {
            super.onBackPressed()
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun loadPage() {
        supportFragmentManager.beginTransaction().replace(
            R.id.content_frame,
            VideoFragment.newInstance(intent.extras)
        ).commit()
    }
}
