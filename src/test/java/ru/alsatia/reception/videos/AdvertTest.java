/*
 * Checks what happens when the app's screen comes to the foreground. With a video on the server, a
 * banner request goes out with the screen size and Wi-Fi state, VideoActivity first streams the
 * video while its download is handed to the job scheduler, and on the next return it plays the
 * cached file with a countdown and a skip button. Without a video, the HTML banner shows in a
 * dialog and is recorded on the server and in the UI log. The banner request carries its screen as
 * tag and is cancelled when that screen stops. RecordingJobScheduler is installed for every test
 * through @Config.
 */
package ru.alsatia.reception.videos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.debug.uilog.UiLogEvent;
import ru.alsatia.reception.kit.ads.AdsRequest;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.videos.activities.VideoActivity;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;
import ru.alsatia.reception.videos.download.AdvertDownloadService;
import stubserver.StubServer;

/** The app coming to the foreground: advertising videos (asked for, downloaded ahead, played) or else the HTML banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdvertTest.RecordingJobScheduler.class)
public class AdvertTest {
    private StubServer server;
    private Application app;

    /** The job scheduler keeps the work it is given, so the test can run the job as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives each test; setUp clears it.
         */
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Records the work item, then still delegates, so the scheduler also lists the job as
            // pending.
            WORK.add(work);
            return super.enqueue(job, work);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        new SessionStorage(app).setTutorialPassed(true);
        // The foreground flag is shared companion state, so it is reset to keep one test's state
        // out of the next.
        VideoNotifierActivity.Companion.setAppInFg(false);
        RecordingJobScheduler.WORK.clear();
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    /**
     * Reports a connected Wi-Fi network, which the banner request sends as is_wifi.
     */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Each poll advances the main looper by 100 ms and takes the next started activity; the
     * one-slot array lets the lambda hand its result out. Anything other than VideoActivity fails
     * the test.
     */
    private Intent nextVideo() {
        Intent[] started = new Intent[1];
        AppHost.waitFor("a video started", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        Intent next = started[0];
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void videosAreDownloadedAheadAndPlayedFromTheCache() throws Exception {
        wifi();
        File dir = new File(app.getCacheDir(), "video");
        dir.mkdirs();
        // Registers StatFs figures for the video cache directory: 100000 blocks in all, 60000 free
        // and 60000 available.
        ShadowStatFs.registerStats(dir, 100000, 60000, 60000);
        ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class).setup();

        AppHost.waitFor("the banner request", () -> server.getState().bannerRequests.size() == 1);
        JsonObject asked = server.getState().bannerRequests.get(0);
        DisplayMetrics dm = new DisplayMetrics();
        screen.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The request carries the real display size taken from the window manager.
        assertEquals(dm.heightPixels, asked.get("height").getAsInt());
        assertEquals(dm.widthPixels, asked.get("width").getAsInt());
        assertTrue(asked.get("is_wifi").getAsBoolean());

        // Not cached yet: on Wi-Fi the video streams from the server, and its download is handed to the job scheduler.
        assertTrue(nextVideo().getStringExtra(VideoActivity.ARG_VIDEO_URL).endsWith("/files/advert1.mp4"));
        AppHost.waitFor("the download job", () -> !RecordingJobScheduler.WORK.isEmpty());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The pending job targets AdvertDownloadService.
        assertEquals(AdvertDownloadService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
        AdvertDownloadService service = Robolectric.buildService(AdvertDownloadService.class).create().get();
        // Runs the job's work by hand with the recorded intent, so the download finishes on the
        // test thread before the bytes are compared.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                ClassParameter.from(Intent.class, RecordingJobScheduler.WORK.get(0).getIntent()));
        File cached = new File(dir, "advert1.mp4");
        // The cached file must match the server's bytes exactly.
        assertArrayEquals(server.getState().files.get("advert1.mp4"), Files.readAllBytes(cached.toPath()));

        // Back in the foreground: the cached copy plays, its time counts down, then it can be skipped.
        screen.pause().stop();
        // Starting and resuming the screen again sends a second banner request.
        screen.start().resume();
        AppHost.waitFor("the second banner request", () -> server.getState().bannerRequests.size() == 2);
        Intent play = nextVideo();
        assertEquals(cached.getPath(), play.getStringExtra(VideoActivity.ARG_VIDEO_URL));
        // The skip delay is passed to the player in the intent.
        assertEquals(15, play.getIntExtra(VideoActivity.ARG_VIDEO_SKIP_AFTER, 0));

        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, play).setup();
        Activity video = player.get();
        // Paused and resumed, the video plays on through the same cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Real time passes too, not just the looper's clock, before the player is paused and
        // resumed.
        Thread.sleep(600);
        player.pause().resume();
        TextView time = video.findViewById(R.id.tvTimeEst);
        View skip = video.findViewById(R.id.btnSkip);
        boolean timeShown = false;
        // At most 40 rounds, each 1 s of looper time plus 0.6 s of real time; it stops once skip
        // shows or the player finishes. timeShown keeps whether the countdown was ever seen as,
        // for example, "00:12".
        for (int i = 0; i < 40 && skip.getVisibility() != View.VISIBLE && !video.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            timeShown |= time.getVisibility() == View.VISIBLE && time.getText().toString().matches("00:\\d\\d");
        }
        assertTrue("the time left shown", timeShown);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // When skip appears, the time left is hidden.
        assertEquals(View.GONE, time.getVisibility());
        skip.performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void htmlBannerWhenThereIsNoVideo() {
        // With the video gone, the HTML banner is shown instead.
        server.getState().files.remove("advert1.mp4");
        Robolectric.buildActivity(AuthActivity.class).setup();
        AppHost.waitFor("the banner", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webView) != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Что нового"));
        // The server records shown banners by the stored guid.
        String guid = new SessionStorage(app).getGuid();
        assertTrue(server.getState().bannersShown.get(guid).contains("whatsnew-4.21"));
        boolean logged = false;
        // Looks through the UI log for a "show banner" event whose info names the banner.
        for (UiLogEvent e : UiLog.INSTANCE.getEvents()) logged |= "show banner".equals(e.getMessage()) && String.valueOf(e.getInfo()).contains("whatsnew-4.21");
        assertTrue("the analytics event", logged);
    }

    @Test
    public void bannerRequestIsCancelledWhenItsScreenStops() {
        server.getState().files.remove("advert1.mp4");
        ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class).setup();
        Request<?>[] ads = new Request<?>[1];
        AppHost.waitFor("the banner request", () -> {
            // The filter always returns false, so cancelAll cancels nothing and only walks the
            // queue to find the AdsRequest.
            screen.get().query.getRequestQueue().cancelAll(r -> {
                if (r instanceof AdsRequest) ads[0] = r;
                return false;
            });
            return ads[0] != null;
        });
        // The request is tagged with the screen that sent it.
        assertSame(screen.get(), ads[0].getTag());
        screen.pause().stop();
        // Stopping the screen cancels its banner request.
        assertTrue(ads[0].isCanceled());
    }
}
