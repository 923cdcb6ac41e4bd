/*
 * Runs the video list screen and its player under Robolectric against a loopback content server
 * that Host.start brings up fresh for each test and tearDown stops. Each test builds VideoListAct
 * with the three sample videos that VideoTest.videos gives, then works through its rows with the
 * row and tap helpers. It checks the download icons, a download that is cancelled while running,
 * and taps whose started intents are either inspected or passed on to build a VideoViewAct. Player
 * tests call the listeners the activity registered on its VideoView through Robolectric's shadow,
 * so nothing waits for real playback.
 */
package com.renneza.thousandmarathibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.brabelor.musiclib.VideoListAct;
import com.brabelor.musiclib.VideoViewAct;

import contentserver.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.StalledNetwork;
import unnamed.AppConstants;

/** The video list screen and its player, opened with the list after SplashAct set their configs. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private ContentServer server;
    private Context context;
    /**
     * Set only by downloadShowsProgressAndCancels, so it stays null in the other tests, and
     * tearDown has to check before closing it.
     */
    private StalledNetwork stalled;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so the list and player screens find the setup that SplashAct
        // would have made on a real launch.
        new SplashAct().setupBaseScreen(context);
    }

    @After
    public void tearDown() {
        if (stalled != null) {
            stalled.close();
        }
        // Closed after the stalled network, so the server is the last thing this test releases.
        server.stop();
    }

    /**
     * Builds the list with VideoTest.videos, whose links carry this test's server port. setup()
     * takes the activity through create, start and resume. The 500 ms idle is ten 50 ms looper
     * steps, each followed by a 10 ms real sleep, so background row work can settle.
     */
    private VideoListAct videoList() throws InterruptedException {
        Intent intent = new Intent(context, VideoListAct.class)
                .putParcelableArrayListExtra(VideoListAct.VIDEO_LIST_KEY, VideoTest.videos(server));
        VideoListAct list = Robolectric.buildActivity(VideoListAct.class, intent).setup().get();
        Host.idle(500);
        return list;
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions. With three short rows the two
     * are the same, but a row scrolled off screen would shift the indices.
     */
    private static View row(VideoListAct list, int i) {
        return ((ListView) list.findViewById(R.id.video_list)).getChildAt(i);
    }

    /**
     * Gives the item position as both position and id. getNextStartedActivity removes the intent
     * it returns, so each tap reads only the activity it started itself, and gives null if that
     * tap started none.
     */
    private static Intent tap(VideoListAct list, int i) {
        ListView rows = list.findViewById(R.id.video_list);
        rows.performItemClick(rows.getChildAt(i), i, i);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listDownloadsARowAndPlaysItsFileElseTheStream() throws Exception {
        VideoListAct list = videoList();
        assertEquals("Videos", VideoTest.text(list.getWindow().getDecorView(), R.id.v1_tv_title));
        assertEquals("Vitthal Abhang Video", VideoTest.text(row(list, 1), R.id.video_row_tv_title));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.video_row_iv_download).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.banner_container).getVisibility());

        // The download icon hides once the two-second idle has let the download finish.
        row(list, 1).findViewById(R.id.video_row_iv_download).performClick();
        Host.idle(2000);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.video_row_iv_download).getVisibility());

        Intent local = tap(list, 1);
        assertTrue(local.getBooleanExtra("isLocal", false));
        // ContentServer rewrites only .json files, so the downloaded file should be byte for byte
        // the served stubs/content/media/video2.mp4, and equal lengths stand in for that check.
        assertEquals(new File("stubs/content/media/video2.mp4").length(), new File(local.getStringExtra("videoUrl")).length());
        // Row 0 was never downloaded, so its tap is expected to pass the server's stream link, for
        // example base + "/media/video1.mp4", rather than a file path.
        Intent stream = tap(list, 0);
        assertEquals(VideoTest.link(server, 0), stream.getStringExtra("videoUrl"));
        assertEquals(VideoViewAct.class.getName(), stream.getComponent().getClassName());
    }

    @Test
    public void downloadShowsProgressAndCancels() throws Exception {
        // The assertions rely on the .mp4 download still running after one second, which is why
        // the progress bar is expected to be visible before cancel is tapped.
        stalled = new StalledNetwork(".mp4");
        VideoListAct list = videoList();
        row(list, 2).findViewById(R.id.video_row_iv_download).performClick();
        Host.idle(1000);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.video_row_progress).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.video_row_iv_download).getVisibility());

        row(list, 2).findViewById(R.id.video_row_iv_cancel).performClick();
        Host.idle(1000);

        // The list screen's cancel message differs from the Home tab's "Download Cancelled", which
        // VideoTest checks.
        assertEquals("Video download cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.video_row_iv_download).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.video_row_progress).getVisibility());
    }

    @Test
    public void playerShowsTheTitleThenPlaysTheNextDownloadedVideoThenCloses() throws Exception {
        // Only the second video is on disk before the player opens, so completion has a downloaded
        // successor for video 1 but none for video 2.
        File second = VideoTest.download(context, VideoTest.link(server, 1));
        // The intent started by tapping row 0 is fed straight into the player, so it gets exactly
        // the extras the list put in.
        VideoViewAct player = Robolectric.buildActivity(VideoViewAct.class, tap(videoList(), 0)).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        // The shadow returns the listener the activity registered, so calling it with a null
        // player simulates the media engine becoming ready.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        Host.idle(100);
        assertFalse(wait.isShowing());
        assertEquals("Ganpati Aarti Video", ShadowToast.getTextOfLatestToast());

        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(second.getPath(), shadowOf(view).getVideoPath());
        // The third video was never downloaded, and this second completion is expected to finish
        // the player instead of streaming it.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerIoErrorClosesTheWaitAndSaysNoInternet() throws Exception {
        VideoViewAct player = Robolectric.buildActivity(VideoViewAct.class, tap(videoList(), 0)).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        // Returning true from onError tells Android the error was handled, so no completion
        // callback follows it.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        assertFalse(wait.isShowing());
        assertEquals(AppConstants.msgNoInternet, LaunchTest.message());
    }

    @Test
    public void backGoesToTheLauncher() throws Exception {
        VideoListAct list = videoList();
        list.onBackPressed();

        // Back is expected to start SplashAct explicitly and finish the list, not just pop it.
        assertEquals(SplashAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
