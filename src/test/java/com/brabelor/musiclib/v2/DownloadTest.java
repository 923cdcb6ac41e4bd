/*
 * Checks song downloads from the song list and the player bar against a local content server,
 * under Robolectric with a fixed screen size. Each test starts and ends with
 * PlayerTest.freshProcess and opens category 1 through the PlayerTest helpers. Downloads run on
 * real threads, so idleUntil advances app time in 100 ms steps until a condition holds. Tests that
 * need transfers in progress use StalledNetwork to hold .mp3 transfers part way, and tearDown
 * stops every downloader before closing it. Files are compared byte for byte with the stub media,
 * and the saved quality choice decides the subfolder and the link used after the next launch.
 */
package com.brabelor.musiclib.v2;

import static com.brabelor.musiclib.v2.PlayerTest.chooseMenuItem;
import static com.brabelor.musiclib.v2.PlayerTest.openCategory;
import static com.brabelor.musiclib.v2.PlayerTest.row;
import static com.brabelor.musiclib.v2.PlayerTest.saveQuality;
import static com.brabelor.musiclib.v2.PlayerTest.seek;
import static com.brabelor.musiclib.v2.PlayerTest.goOffline;
import static com.brabelor.musiclib.v2.PlayerTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.renneza.thousandmarathibhaktigeet.R;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.StalledNetwork;
import unnamed.AppCache;
import unnamed.AppConstants;
import unnamed.PathProvider;

/** Downloading a song, then playing it from the file; the quality choice drives the folder and link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DownloadTest {

    /**
     * The completion toast doubles as the signal that awaitDownloaded waits for.
     */
    static final String downloaded = "You have downloaded this track. You can enjoy this track OFFLINE always.";

    private ContentServer server;
    private Context context;
    /**
     * Set only by tests that hold transfers. tearDown closes it when it is non-null.
     */
    private StalledNetwork stalled;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        PlayerTest.freshProcess();
    }

    @After
    public void tearDown() {
        if (stalled != null) {
            // The app's exit stops its downloads before the network goes.
            for (Downloader downloader : DownloadManager.getInstance().getDownloaders()) {
                downloader.stop();
            }
            stalled.close();
        }
        server.stop();
        // Running it again after each test gives the next test the same starting state whatever
        // order the tests run in.
        PlayerTest.freshProcess();
    }

    private File downloadRoot() {
        // The tests expect files either directly under this root or under a quality subfolder such
        // as 2G or 3G.
        return new File(new PathProvider(context).getRootPath());
    }

    private static byte[] served(String name) throws IOException {
        // The path is relative to the working directory, pointing at the stub files that the
        // downloads are checked against.
        return Files.readAllBytes(Paths.get("stubs", "content", "media", name));
    }

    /** Downloads run on real threads: idles (up to 50 s of app time) until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops as soon as the condition holds or after 500 steps of 100 ms. A timeout does not
        // fail here, so the caller's assertions report it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Host.idle(100);
        }
        // One extra step after the condition holds lets tasks posted alongside it run before the
        // assertions.
        Host.idle(100);
    }

    static void awaitDownloaded() throws InterruptedException {
        idleUntil(() -> downloaded.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ProgressBar progress(BaseAct songs, int i) {
        return row(songs, i).findViewById(R.id.song_progress);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowDownloadCompletesAndThenPlaysFromTheFile() throws Exception {
        BaseAct songs = openCategory(1);
        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        awaitDownloaded();

        assertEquals(downloaded, ShadowToast.getTextOfLatestToast());
        // No quality was saved in this test, so the file sits directly under the download root.
        File file = new File(downloadRoot(), "ganpati1_mid.mp3");
        assertArrayEquals(served("ganpati1_mid.mp3"), Files.readAllBytes(file.toPath()));
        assertEquals(View.INVISIBLE, visibility(row(songs, 0), R.id.song_iv_download));
        assertEquals(View.VISIBLE, visibility(row(songs, 0), R.id.song_iv_delete));

        row(songs, 0).performClick();
        Host.idle(500);
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        // Comparing absolute paths lets the player's link match whether it is stored relative or
        // absolute.
        assertEquals(file.getAbsolutePath(), new File(BaseAct.mediaPlayer.getCurrentLink()).getAbsolutePath());
        assertEquals(View.INVISIBLE, songs.findViewById(R.id.player_iv_download).getVisibility());
    }

    @Test
    public void playerBarDownloadsTheSongPlaying() throws Exception {
        BaseAct songs = openCategory(1);
        // The song is played first because the player bar's download acts on the song that is
        // playing.
        row(songs, 1).performClick();
        Host.idle(500);
        View download = songs.findViewById(R.id.player_iv_download);

        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        awaitDownloaded();
        assertEquals(downloaded, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, download.getVisibility());
        assertArrayEquals(served("ganpati2_mid.mp3"),
                Files.readAllBytes(new File(downloadRoot(), "ganpati2_mid.mp3").toPath()));
    }

    @Test
    public void cancelOrADroppedConnectionLeavesNoFile() throws Exception {
        BaseAct songs = openCategory(1);
        stalled = new StalledNetwork(".mp3");
        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        row(songs, 1).findViewById(R.id.song_iv_download).performClick();
        // Both transfers are held at half, so both rows show 50 before one of them is cancelled.
        idleUntil(() -> progress(songs, 0).getProgress() == 50 && progress(songs, 1).getProgress() == 50);

        assertEquals(View.VISIBLE, progress(songs, 0).getVisibility());
        assertEquals(View.VISIBLE, visibility(row(songs, 0), R.id.song_iv_cancel));
        row(songs, 0).findViewById(R.id.song_iv_cancel).performClick();
        Host.idle(1500);
        assertEquals("Song download cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(row(songs, 0), R.id.song_iv_download));
        assertEquals(View.INVISIBLE, progress(songs, 0).getVisibility());
        assertFalse(new File(downloadRoot(), "ganpati1_mid.mp3").exists());

        // Dropping the held connections fails the second transfer. Its row gets its download
        // button back, the same cancelled toast appears and no partial file remains.
        stalled.dropConnections();
        idleUntil(() -> visibility(row(songs, 1), R.id.song_iv_download) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(row(songs, 1), R.id.song_iv_download));
        assertEquals("Song download cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloadRoot(), "ganpati2_mid.mp3").exists());
    }

    @Test
    public void atMostFiveDownloadsAtOnce() throws Exception {
        BaseAct songs = openCategory(1);
        stalled = new StalledNetwork(".mp3");
        // Four downloads from this category plus one from the next make five held transfers. The
        // sixth click is refused with a toast and leaves its row's button showing.
        for (int i = 0; i < 4; i++) {
            row(songs, i).findViewById(R.id.song_iv_download).performClick();
        }
        chooseMenuItem(songs, "Vitthal Abhang");
        Host.idle(1000);
        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        Host.idle(500);
        row(songs, 1).findViewById(R.id.song_iv_download).performClick();

        assertEquals("We cannot add more than 5 files for downloading.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, songs.downloadManager.getDownloaders().size());
        assertEquals(View.VISIBLE, visibility(row(songs, 1), R.id.song_iv_download));
    }

    @Test
    public void downloadWithoutNetworkOrStorageSaysSo() throws Exception {
        BaseAct songs = openCategory(1);
        // With storage unmounted, the click is refused with the storage message before any network
        // check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        assertEquals(AppConstants.msgSdCardUnmounted, ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage back but no network, the click gives the no-internet toast and no
        // downloader is added.
        goOffline();
        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        assertEquals(AppConstants.msgNoInternet, ShadowToast.getTextOfLatestToast());
        assertTrue(songs.downloadManager.getDownloaders().isEmpty());
    }

    @Test
    public void aStatusBeforeTheNewListIsLaidOutIsTakenQuietly() throws Exception {
        BaseAct songs = openCategory(1);
        chooseMenuItem(songs, "Vitthal Abhang");
        // The category switch is committed, and the ERROR status is then delivered before any
        // idling, so it arrives while the new list's rows may not be laid out. The header and row
        // afterwards show it was absorbed.
        songs.getSupportFragmentManager().executePendingTransactions();

        songs.onDownloadStatusChanged(Downloader.DownloadStatus.ERROR, server.baseUrl() + "/media/vitthal1_mid.mp3", null);
        Host.idle(1000);
        assertEquals("Vitthal Abhang", text(songs, R.id.base_tv_header));
        assertEquals(View.VISIBLE, visibility(row(songs, 0), R.id.song_iv_download));
    }

    @Test
    public void offlineCompletionMovesToTheNextDownloadedSong() throws Exception {
        // Saving 3G/Wi-Fi puts downloads in the 3G subfolder.
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        row(songs, 2).findViewById(R.id.song_iv_download).performClick();
        awaitDownloaded();
        // Only row 2 has a file. Row 0 plays online.
        row(songs, 0).performClick();
        Host.idle(500);

        goOffline();
        // Seeking 100 ms before the end while offline makes completion skip row 1, which has no
        // file, and play row 2 from the 3G folder.
        seek(songs, Host.MEDIA_DURATION - 100);
        Host.idle(1000);
        assertEquals("Morya Morya", text(songs, R.id.player_tv_title));
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        assertEquals(new File(downloadRoot(), "3G/ganpati3_mid.mp3").getAbsolutePath(),
                new File(BaseAct.mediaPlayer.getCurrentLink()).getAbsolutePath());
    }

    @Test
    public void settingsQualityChoiceIsSavedAndSetsTheFolderAndTheNextLaunchLink() throws Exception {
        BaseAct songs = openCategory(1);
        chooseMenuItem(songs, "Settings");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Audio Quality Options", shadowOf(dialog).getTitle().toString());
        assertEquals(3, shadowOf(dialog).getItems().length);
        // Item 0 is the 2G/EDGE choice. It is saved at once, and a toast asks for a restart.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("Please exit and re-open the app to apply new settings", ShadowToast.getTextOfLatestToast());
        assertEquals("2G/EDGE", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PlayerTest.qualityKey, null));

        row(songs, 0).findViewById(R.id.song_iv_download).performClick();
        awaitDownloaded();

        assertTrue(new File(downloadRoot(), "2G/ganpati1_mid.mp3").exists());
        // A new splash launch reloads the audio list. The first song's link is now
        // ganpati1_low.mp3, the file for the 2G choice.
        Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        assertEquals(server.baseUrl() + "/media/ganpati1_low.mp3", AppCache.getAudios().get(0).getStrSLink());
    }
}
