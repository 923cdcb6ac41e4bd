/*
 * Tests the Home screen's video tab, VideoAct and YoutubeDDActivity under Robolectric, each test
 * against its own loopback content server from Host.start. Home tests launch SplashAct, wait for
 * Home with Host.next and tap the video tab. VideoAct tests build the activity directly with the
 * extras and list it expects, after SplashAct.setupBaseScreen. The package-visible static helpers
 * here are shared with VideoListTest, so changing them changes both classes. Playback is simulated
 * by calling the shadowed VideoView's prepared, completion and error listeners directly.
 */
package com.renneza.thousandmarathibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brabelor.dm.DownloadManager;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.StalledNetwork;
import unnamed.AppConstants;
import unnamed.DetailedItem;

/** The Home video tab, VideoAct, YouTube. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The order must match the link numbering, since index i pairs TITLES[i] with video(i+1).mp4;
     * VideoListTest also relies on these titles.
     */
    static final String[] TITLES = {"Ganpati Aarti Video", "Vitthal Abhang Video", "Bhajan Video"};

    private ContentServer server;
    private Context context;
    /**
     * Non-null only in the download-cancel test, hence the null check in tearDown.
     */
    private StalledNetwork stalled;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (stalled != null) {
            stalled.close();
        }
        server.stop();
    }

    /**
     * Turns a zero-based index into a one-based file name. For example, i = 1 gives base +
     * "/media/video2.mp4", which ContentServer serves from stubs/content/media/video2.mp4.
     */
    static String link(ContentServer server, int i) {
        return server.baseUrl() + "/media/video" + (i + 1) + ".mp4";
    }

    /** The sample catalogue's videos as the v1 screens list them: title and link. */
    static ArrayList<DetailedItem> videos(ContentServer server) {
        // Built anew on each call because Host.start opens the server on port 0, so each test's
        // base URL and links differ.
        ArrayList<DetailedItem> videos = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            videos.add(new DetailedItem(TITLES[i], link(server, i)));
        }
        return videos;
    }

    /** Downloads the link through the app's download manager; returns the file. */
    static File download(Context context, String link) throws InterruptedException {
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.addDownload(link);
        // Polls at most 100 rounds, each one 50 ms looper step plus 10 ms of real sleep. The file
        // path is returned even if the status never reached COMPLETE, so a too-slow download only
        // shows up in the caller's later assertions.
        for (int i = 0; i < 100 && manager.getStatus(link) != DownloadManager.Status.COMPLETE; i++) {
            Host.idle(50);
        }
        return new File(manager.getFilePath(link));
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static VideoView videoView(Activity activity) {
        return activity.findViewById(R.id.video_view);
    }

    private HomeAct videoTab() throws Exception {
        // Host.next waits for the splash to open the next screen. The cast assumes that screen is
        // Home and fails otherwise.
        HomeAct home = (HomeAct) Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        home.findViewById(R.id.home_tv_video).performClick();
        // Gives the tab one second of looper time to load its rows before tests read them.
        Host.idle(1000);
        return home;
    }

    /**
     * Children of the RecyclerView are the bound rows on screen, counted from the first visible
     * one.
     */
    private static View row(Activity home, int i) {
        return ((RecyclerView) home.findViewById(R.id.rcv_home_video)).getChildAt(i);
    }

    /** VideoAct as opened with a list, after SplashAct set its VideoData. */
    private ActivityController<VideoAct> videoAct(int position) {
        // Runs first so VideoAct finds the setup SplashAct would have made, as it would when
        // opened from a list.
        new SplashAct().setupBaseScreen(context);
        Intent intent = new Intent(context, VideoAct.class).putExtra("URL", link(server, position))
                .putExtra("LOCAL", false).putExtra("POS", position)
                .putParcelableArrayListExtra("com.brabelor.musiclib.VIDEO_LIST", videos(server));
        // Returns the controller rather than the activity so tests can drive pause, stop, resume
        // and destroy themselves.
        return Robolectric.buildActivity(VideoAct.class, intent).setup();
    }

    @Test
    public void videoTabTapStreamsAfterTheInterstitialFails() throws Exception {
        HomeAct home = videoTab();
        View row = row(home, 0);
        assertEquals("Ganpati Aarti Video", text(row, R.id.item_tv_title));
        assertEquals("Bhakti Mandal", text(row, R.id.item_tv_artist));
        assertNotNull(((ImageView) row.findViewById(R.id.item_iv_thumb)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_iv_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_iv_cancel).getVisibility());

        row.findViewById(R.id.item_tv_title).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Host.next idles until Home starts the player, giving the interstitial time to fail, and
        // the wait dialog is expected closed by then.
        Activity video = Host.next(home);

        assertFalse(wait.isShowing());
        assertTrue(video instanceof VideoAct);
        // Row 0 was not downloaded, so the VideoView is expected to hold the stream link, not a
        // file.
        assertEquals(link(server, 0), shadowOf(videoView(video)).getVideoPath());
    }

    @Test
    public void downloadedVideoPlaysFromItsFile() throws Exception {
        HomeAct home = videoTab();
        row(home, 1).findViewById(R.id.item_iv_download).performClick();
        Host.idle(2000);
        assertEquals(View.GONE, row(home, 1).findViewById(R.id.item_iv_download).getVisibility());

        row(home, 1).findViewById(R.id.item_tv_title).performClick();
        Activity video = Host.next(home);

        File file = new File(shadowOf(videoView(video)).getVideoPath());
        assertEquals("video2.mp4", file.getName());
        // The same length as the served file shows the download was not cut short, since
        // ContentServer leaves .mp4 bytes unchanged.
        assertEquals(new File("stubs/content/media/video2.mp4").length(), file.length());
    }

    @Test
    public void downloadShowsProgressAndCancels() throws Exception {
        stalled = new StalledNetwork(".mp4");
        HomeAct home = videoTab();
        row(home, 0).findViewById(R.id.item_iv_download).performClick();
        Host.idle(1000);
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.item_iv_download).getVisibility());
        // The stalled network keeps this download running, so the progress bar rather than the
        // icon shows.
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.item_pb_download).getVisibility());

        row(home, 0).findViewById(R.id.item_iv_cancel).performClick();
        Host.idle(1000);

        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.item_iv_download).getVisibility());
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.item_iv_cancel).getVisibility());
    }

    @Test
    public void offlineWithoutDownloadSaysNoInternet() throws Exception {
        HomeAct home = videoTab();
        // Set after the tab has loaded, so the rows exist while the app now sees no active
        // network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(home, 2).findViewById(R.id.item_tv_title).performClick();
        Host.idle(1000);

        assertEquals(AppConstants.msgNoInternet, ShadowToast.getTextOfLatestToast());
        // Row 2 was never downloaded, so with no network no player may open.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void videoActWaitsShowsTheTitleAndKeepsThePosition() throws Exception {
        ActivityController<VideoAct> controller = videoAct(0);
        VideoView view = videoView(controller.get());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        shadowOf(view).getOnPreparedListener().onPrepared(null);
        Host.idle(100);
        assertFalse(wait.isShowing());
        // isPlaying is expected true only because the prepared listener started playback.
        assertTrue(view.isPlaying());
        assertEquals("Ganpati Aarti Video", ShadowToast.getTextOfLatestToast());

        view.seekTo(42000); // the host's player has reached 42 s
        controller.pause().stop();
        view.seekTo(0); // the view lost its surface while stopped and starts over
        controller.start().resume();
        // The activity is expected to have saved 42 s on pause or stop and to seek back to it on
        // resume, overriding the reset to 0.
        assertEquals(42000, view.getCurrentPosition());
        controller.pause().stop().destroy();
    }

    @Test
    public void ioErrorClosesTheWaitAndSaysNoInternet() {
        VideoAct video = videoAct(0).get();
        Dialog wait = ShadowDialog.getLatestDialog();

        // A true return marks the error as handled by the app's listener.
        assertTrue(shadowOf(videoView(video)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        assertFalse(wait.isShowing());
        assertEquals(AppConstants.msgNoInternet, LaunchTest.message());
    }

    @Test
    public void streamOpenedOfflineClosesTheWaitAndSaysNoInternet() {
        // Offline before VideoAct is built, so the stream is refused while the activity is
        // starting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        videoAct(0);

        // get(0) is the first dialog shown in this test, the wait dialog, which should already be
        // closed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(AppConstants.msgNoInternet, LaunchTest.message());
    }

    @Test
    public void completionPlaysTheNextDownloadedVideoThenCloses() throws Exception {
        File second = download(context, link(server, 1));
        VideoAct video = videoAct(0).get();
        VideoView view = videoView(video);

        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(second.getPath(), shadowOf(view).getVideoPath());
        // After the first completion the downloaded second video plays in the same activity, so it
        // must not be finishing yet.
        assertFalse(video.isFinishing());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    private TextView youtubePlayer() throws InterruptedException {
        // The id is padded with spaces, and the expected text "YouTube video abc123" shows the
        // activity trims it before loading.
        Intent intent = new Intent(context, YoutubeDDActivity.class).putExtra("VIDEO_ID", " abc123 ");
        YoutubeDDActivity youtube = Robolectric.buildActivity(YoutubeDDActivity.class, intent).setup().get();
        Host.idle(100);
        // The fragment's view is cast to TextView so the tests can read what it loaded.
        return (TextView) youtube.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
    }

    @Test
    public void youtubeLoadsTheVideoOfTheExtra() throws Exception {
        assertEquals("YouTube video abc123", youtubePlayer().getText().toString());
    }

    @Test
    public void youtubeFailureWithoutKeyLoadsNothing() throws Exception {
        // apiKey is a static field shared by every test in the run, so it is restored in finally
        // even when an assertion fails.
        String key = AppConstants.apiKey;
        AppConstants.apiKey = "";
        try {
            assertEquals("", youtubePlayer().getText().toString());
            assertNull(ShadowAlertDialog.getLatestDialog());
        } finally {
            AppConstants.apiKey = key;
        }
    }

    @Test
    public void stripUnwantedHtmlLeavesTheText() {
        // Traced on this input, the HTML comment, div wrapper, gallery shortcode, img, both br
        // tags, iframe, script and noscript are removed, along with the h4 tags but not their
        // text. The p element is kept whole and the outer spaces are trimmed, which leaves
        // "<p>Aarti</p>text".
        assertEquals("<p>Aarti</p>text", YoutubeDDActivity.stripUnwantedHtml(" <!-- note --><div class=\"post\">"
                + "[gallery ids=\"1,2\"]<p>Aarti</p><img src=\"a.png\"/><br /><br /><iframe src=\"v\"></iframe></div>"
                + "<script>play()</script><h4>text</h4><noscript></noscript> ", ""));
    }
}
