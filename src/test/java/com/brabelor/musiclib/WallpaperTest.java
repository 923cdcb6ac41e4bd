/*
 * Drives the wallpaper screen end to end under Robolectric against a content server that is
 * started before each test and stopped after it. Each test builds the screen with open(), which
 * puts server URLs into the launch intent as category items, and then works on grid cells by
 * position through cell, button, wheel and tap. Some tests run a real download through the server
 * and check the saved file, the MediaStore entry and the photo viewer. Others call the screen's
 * download callbacks directly to check how a cell's wheel and button respond. The splash screen or
 * its base setup always runs before the wallpaper screen is built.
 */
package com.brabelor.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.dm.circularprogressbar.ProgressWheel;
import com.renneza.thousandmarathibhaktigeet.R;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import unnamed.AppConstants;
import unnamed.CategoryItem;

/** The wallpaper grid, its downloads and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so no server outlives the test that started it.
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** WallPaperAct over the named files of the content server (each item's title is its URL). */
    private WallPaperAct open(String... names) throws Exception {
        // Each name becomes one item whose title holds the full server URL. An empty names array
        // gives an empty list, which anEmptyListSaysNoData relies on.
        ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
        for (String name : names) {
            CategoryItem item = new CategoryItem();
            item.setTitle(url(name));
            items.add(item);
        }
        Intent intent = new Intent(context, WallPaperAct.class).putParcelableArrayListExtra(WallPaperAct.WALLPAPER_LIST_KEY, items);
        // setup() takes the activity through create, start and resume, so the grid exists and is
        // laid out before the screen is returned.
        WallPaperAct screen = Robolectric.buildActivity(WallPaperAct.class, intent).setup().get();
        // Lets app time pass so that thumbnails fetched from the server can arrive before callers
        // inspect the cells.
        Host.idle(2000);
        return screen;
    }

    /**
     * What the app writes into its first MediaStore entry. (The host's MediaStore would write to a file descriptor,
     * which this JVM cannot close without opening java.io to Robolectric.)
     */
    private ByteArrayOutputStream firstGalleryFile() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is bound to the entry with id 1, so the first image the app inserts writes
        // its bytes into this buffer. Callers register it before any download starts.
        shadowOf(context.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), bytes);
        return bytes;
    }

    private String url(String name) {
        // For a server whose base URL is B, url("wallpaper1.png") gives B/media/wallpaper1.png.
        // This is the same string open() stores as the item title, so callback URLs and download
        // manager lookups refer to the same item.
        return server.baseUrl() + "/media/" + name;
    }

    private static View cell(Activity screen, int position) {
        // The position is a child index, not an adapter position. The two match here only because
        // the lists used are at most two items long and the grid is not scrolled.
        return ((GridView) screen.findViewById(R.id.wallpaper_grid)).getChildAt(position);
    }

    private static View button(Activity screen, int position) {
        return cell(screen, position).findViewById(R.id.wallpaper_iv_download);
    }

    private static ProgressWheel wheel(Activity screen, int position) {
        return cell(screen, position).findViewById(R.id.wallpaper_wheel);
    }

    private static void tap(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.wallpaper_grid);
        // The position is also passed as the row id. performItemClick calls the grid's item click
        // listener the way a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Whether the viewer's current page shows the blue wallpaper (wallpaper2; wallpaper1 is orange). */
    private static boolean showsBlue(ViewPager pager) {
        // The current page is the child whose left edge equals the pager's scroll offset.
        // Neighbouring pages that the pager keeps attached sit at other offsets.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                // Samples a single pixel and compares its blue and red channels, so any
                // blue-dominant image counts as wallpaper2.
                int pixel = ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(120, 10);
                return Color.blue(pixel) > Color.red(pixel);
            }
        }
        throw new AssertionError("no current page");
    }

    @Test
    public void downloadedWallpaperOpensInTheViewer() throws Exception {
        Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        // Registered before the screen exists so that the gallery insert that follows the download
        // lands in this buffer.
        ByteArrayOutputStream galleryFile = firstGalleryFile();
        WallPaperAct screen = open("wallpaper1.png", "wallpaper2.png");
        assertEquals("Wallpapers", ((TextView) screen.findViewById(R.id.v1_tv_title)).getText().toString());
        assertEquals(240, ((BitmapDrawable) ((ImageView) cell(screen, 0).findViewById(R.id.wallpaper_iv_image)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, button(screen, 1).getVisibility());

        // The download runs on its own; the screen then takes its callbacks one at a time.
        button(screen, 1).performClick();
        // Gives the download thread real time to fetch the file before the queued main-looper
        // tasks are drained.
        Thread.sleep(1500);
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        boolean wheelTurned = false;
        // Tasks run one at a time, and the wheel is checked after each. This catches the
        // in-progress state, which a single idle would pass over on its way to the final state
        // that hides the wheel.
        while (!looper.isIdle()) {
            looper.runOneTask();
            wheelTurned |= wheel(screen, 1).getVisibility() == View.VISIBLE && wheel(screen, 1).getProgress() > 0;
        }
        assertTrue(wheelTurned);
        assertEquals("Wallpaper Download Completed!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, wheel(screen, 1).getVisibility());
        assertEquals(View.INVISIBLE, button(screen, 1).getVisibility());
        // The size of the stub file on disk is the reference for both the download manager's copy
        // and the bytes written to the gallery.
        long size = new File("stubs/content/media/wallpaper2.png").length();
        assertEquals(size, new File(screen.getDownloadManager().getFilePath(url("wallpaper2.png"))).length());
        try (Cursor entry = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            assertTrue(entry.moveToFirst());
            assertEquals("wallpaper2.png", entry.getString(0));
            assertEquals("image/png", entry.getString(1));
        }
        assertEquals(size, galleryFile.size());
        // A second click on a finished download is refused with a toast rather than starting
        // again.
        button(screen, 1).performClick();
        assertEquals("Wallpaper Already Downloaded..", ShadowToast.getTextOfLatestToast());

        tap(screen, 1);
        // The viewer is built from the intent that the grid tap started, so it receives the list
        // and position that the tap put there.
        PhotoViewerAct viewer = Robolectric.buildActivity(PhotoViewerAct.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Host.idle(2000);
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        // Tapping position 1 opens the viewer on page 1, the blue wallpaper. Jumping to page 0
        // without animation then shows the orange one.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(showsBlue(pager));
        pager.setCurrentItem(0, false);
        Host.idle(500);
        assertFalse(showsBlue(pager));
    }

    @Test
    public void theWheelShowsOnlyBetweenZeroAndHundred() throws Exception {
        // Only the base setup runs here. Progress is fed by calling the callback directly, with no
        // real download.
        new SplashAct().setupBaseScreen(context);
        WallPaperAct screen = open("wallpaper1.png");
        String url = url("wallpaper1.png");

        // At 45 the wheel shows 45 and the button hides. At 100 the wheel hides. At 0 the wheel
        // stays hidden and the button returns, so the wheel shows only strictly between the two
        // bounds.
        screen.onDownloadProgress(url, 45);
        assertEquals(View.VISIBLE, wheel(screen, 0).getVisibility());
        assertEquals(45, wheel(screen, 0).getProgress());
        assertEquals(View.INVISIBLE, button(screen, 0).getVisibility());
        screen.onDownloadProgress(url, 100);
        assertEquals(View.INVISIBLE, wheel(screen, 0).getVisibility());
        screen.onDownloadProgress(url, 0);
        assertEquals(View.INVISIBLE, wheel(screen, 0).getVisibility());
        assertEquals(View.VISIBLE, button(screen, 0).getVisibility());
    }

    @Test
    public void theViewerOpensOnlyForADownloadedFile() throws Exception {
        new SplashAct().setupBaseScreen(context);
        // Gives the download in the second half of this test a stream for its gallery insert.
        firstGalleryFile();
        WallPaperAct screen = open("wallpaper1.png", "wallpaper2.png");

        // Before any download, a tap gives a toast and starts no activity.
        tap(screen, 1);
        assertEquals("Wallpaper is not downloaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        button(screen, 1).performClick();
        Host.idle(2000);
        assertEquals(DownloadManager.Status.COMPLETE, screen.getDownloadManager().getStatus(url("wallpaper2.png")));
        // The file is deleted while the manager still reports COMPLETE. This shows that the tap
        // checks the file itself and not only the manager's status.
        assertTrue(new File(screen.getDownloadManager().getFilePath(url("wallpaper2.png"))).delete());
        // Cleared so that the next assertion cannot pass on the toast left by the first tap.
        ShadowToast.reset();
        tap(screen, 1);
        assertEquals("Wallpaper is not downloaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void errorAndCancelRestoreTheCell() throws Exception {
        new SplashAct().setupBaseScreen(context);
        WallPaperAct screen = open("wallpaper1.png", "missing.png");

        // The manager's callbacks for a download cancelled half way.
        screen.onDownloadProgress(url("wallpaper1.png"), 50);
        assertEquals(View.VISIBLE, wheel(screen, 0).getVisibility());
        // A CANCELLED status with a null third argument brings back the button and hides the
        // wheel.
        screen.onDownloadStatusChanged(DownloadStatus.CANCELLED, url("wallpaper1.png"), null);
        assertEquals(View.VISIBLE, button(screen, 0).getVisibility());
        assertEquals(View.INVISIBLE, wheel(screen, 0).getVisibility());

        // A real failure: the server has no such file.
        button(screen, 1).performClick();
        Host.idle(2000);
        assertEquals(AppConstants.msgNoInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button(screen, 1).getVisibility());
        assertEquals(View.INVISIBLE, wheel(screen, 1).getVisibility());
        assertEquals(DownloadManager.Status.INCOMPLETE, screen.getDownloadManager().getStatus(url("missing.png")));
    }

    @Test
    public void anEmptyListSaysNoData() throws Exception {
        new SplashAct().setupBaseScreen(context);
        // With no items the screen shows the no-data alert and finishes.
        WallPaperAct screen = open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConstants.msgNoData, shadowOf(dialog).getMessage().toString());
        assertTrue(screen.isFinishing());
    }
}
