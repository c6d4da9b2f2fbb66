/*
 * Plays a single video from a URL passed in the fragment arguments and reveals a skip button only
 * after a set amount of playback time. The player is built in onResume and torn down in onPause.
 * playerPosition carries the position between those calls, and the saved state carries it across
 * recreation. A 500 ms timer, started in onResume and disposed in releasePlayer, counts down to
 * CAN_SKIP_AFTER and then swaps the countdown text for the button. Reaching the end of playback, a
 * player error or the skip button all go through exit, which sets canReturn and triggers the
 * activity's back handling.
 */
package ru.alsatia.reception.videos.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_video_main.*

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.utils.applySchedulersObservable
import ru.alsatia.reception.utils.isRelease
import ru.alsatia.reception.videos.tools.CacheDataSourceFactory

class VideoFragment : Fragment(), BaseKitActivity.OnFragmentBackListener {
    @Inject
    lateinit var defaultExtractorsFactory: DefaultExtractorsFactory
    @Inject
    lateinit var cacheDataSourceFactory: CacheDataSourceFactory
    @Inject
    lateinit var trackSelector: TrackSelector
    @Inject
    lateinit var loadControl: LoadControl

    /**
     * A new instance replaces it on each initPlayer call; releasePlayer releases it but leaves the
     * reference non-null.
     */
    var exoPlayer: SimpleExoPlayer? = null

    private var timerDisposable: Disposable? = null

    private lateinit var mp4Url: Uri

    /**
     * Set once the countdown passes CAN_SKIP_AFTER or when exit runs; onBackPressed reports its
     * negation.
     */
    private var canReturn = false
    /**
     * Playback position in milliseconds, or START_POSITION (-1) when there is nothing to restore.
     */
    private var playerPosition = START_POSITION

    private val eventListener = object : Player.EventListener {
        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        }

        // Ready hides the spinner and buffering shows it. Reaching the end leaves the screen the
        // same way the skip button does.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                ExoPlayer.STATE_READY -> {
                    progressBar.setVisible(false)
                }
                ExoPlayer.STATE_BUFFERING -> {
                    progressBar.setVisible(true)
                }
                ExoPlayer.STATE_ENDED -> {
                    exit()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            exit()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onPositionDiscontinuity(reason: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit collaborators are set before
        // initPlayer and initMp4Source read them.
        RecApplication.videoRootComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment resumes from its saved position; a fresh one starts with no
        // position to seek to.
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong(ARG_PLAYER_POSITION)
        } else {
            playerPosition = START_POSITION
        }
        getDataFromArguments()
        btnSkip.setOnClickListener {
            exit()
        }
        if (!isRelease()) {
            tvTimeEst.setOnLongClickListener {
                exit()
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initPlayer()
        startTimer()
    }

    private fun getDataFromArguments() {
        // A missing URL argument yields Uri.EMPTY rather than an exception.
        mp4Url = arguments?.getString("arg_video_url")?.let {
            Uri.parse(it)
        } ?: Uri.EMPTY
        // The argument is in seconds, so 10 becomes 10000 ms. CAN_SKIP_AFTER lives in the
        // companion, so a value written here stays for later instances that omit the argument.
        CAN_SKIP_AFTER = arguments?.takeIf { it.containsKey("arg_video_skip_after") }?.getInt("arg_video_skip_after")?.let {
            it * 1000L
        } ?: CAN_SKIP_AFTER
    }

    private fun initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)
        exoPlayer?.addListener(eventListener)
        playerView.player = exoPlayer
        // Any saved position, including 0, is greater than -1. It is sought before prepare so that
        // playback resumes there.
        if (playerPosition > START_POSITION) {
            exoPlayer?.seekTo(playerPosition)
        }
        exoPlayer?.prepare(initMp4Source())
        exoPlayer?.playWhenReady = true
    }

    private fun initMp4Source(): MediaSource {
        return ExtractorMediaSource(
            mp4Url, cacheDataSourceFactory, defaultExtractorsFactory,
            null, null
        )
    }

    override fun onPause() {
        releasePlayer()
        super.onPause()
    }

    private fun releasePlayer() {
        exoPlayer?.stop()
        // The position is read after stop and before release. It feeds the next initPlayer seek
        // and onSaveInstanceState, and it falls back to -1 when there is no player.
        playerPosition = exoPlayer?.currentPosition ?: START_POSITION
        exoPlayer?.release()
        timerDisposable?.dispose()
    }

    private fun invalidator() {
        val timeEstMs = exoPlayer?.currentPosition ?: START_POSITION
        tvTimeEst.text = getEstimatedText(timeEstMs)
        // This block runs at most once: canReturn blocks repeats, and disposing the timer stops
        // further ticks.
        if (timeEstMs > CAN_SKIP_AFTER && !canReturn) {
            canReturn = true
            btnSkip.setVisible(true)
            tvTimeEst.setVisible(false)
            timerDisposable?.dispose()
        }
    }

    private fun exit() {
        releasePlayer()
        canReturn = true
        activity?.onBackPressed()
    }

    private fun getEstimatedText(timeEstMs: Long): String {
        // Shows the remaining seconds, zero-padded below 10. With CAN_SKIP_AFTER at 15000 and a
        // position of 8000, 7000/1000 = 7 gives 00:07; a position of 3200 gives 00:11.
        return "00:${((CAN_SKIP_AFTER - timeEstMs) / 1000).let {
            if (it > 9) "" else "0"
        }}${((CAN_SKIP_AFTER - timeEstMs) / 1000)}"
    }

    private fun startTimer() {
        // Ticks every 500 ms to refresh the countdown through invalidator; errors are only
        // printed.
        timerDisposable =
            Observable.interval(500, TimeUnit.MILLISECONDS)
                    .compose(applySchedulersObservable())
                .subscribe({ invalidator() }, { it.printStackTrace() })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(ARG_PLAYER_POSITION, playerPosition)
    }

    /**
     * Returns true until the countdown or exit sets canReturn.
     */
    override fun onBackPressed() = !canReturn

    companion object {
        private const val ARG_PLAYER_POSITION = "arg_player_position"
        private const val START_POSITION = -1L
        /**
         * Milliseconds of playback before the skip button appears; it is mutable and shared by
         * every instance.
         */
        var CAN_SKIP_AFTER = 15000L

        fun newInstance(bundle: Bundle?) : VideoFragment {
            val fragment = VideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
