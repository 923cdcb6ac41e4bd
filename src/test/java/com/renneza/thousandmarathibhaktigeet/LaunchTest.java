/*
 * Checks the launch flow from SplashAct: with the content server up, Home opens and AppCache holds
 * categories, audios, videos and more-apps entries whose links use the server's base URL, while a
 * stopped server or a missing network leaves a message dialog and starts nothing. It also covers
 * Home's tabs, a Home built with no catalogue, opening a category's songs and switching category
 * through the options menu, and an AudioItem surviving a Parcel round trip. setUp clears the
 * static category cache, so no test begins with categories left by another.
 */
package com.renneza.thousandmarathibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.musiclib.v2.BaseAct;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;
import unnamed.AppCache;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.AudioItem;

/** Launch, Home, a category's songs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        AppCache.setCategories(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown, so a test can tell a missing dialog
        // apart from an empty message.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void launchFillsTheCacheAndOpensHome() throws Exception {
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());

        assertTrue(home instanceof HomeAct);
        // The cache holds five categories, three videos and two more-apps entries; the first audio
        // is Ganpati Aarti's ganpati1 at mid quality, since no quality is saved.
        assertEquals(5, AppCache.getCategories().size());
        assertEquals(server.baseUrl() + "/media/ganpati1_mid.mp3", AppCache.getAudios().get(0).getStrSLink());
        assertEquals("Ganpati Aarti", AppCache.getAudios().get(0).getStrAlbum());
        assertEquals(3, AppCache.getVideos().size());
        assertEquals(2, AppCache.getMoreApps().size());
        // Launch also stores the banner unit id as a preference, which the songs screen's banner
        // later reads.
        assertEquals("ca-app-pub-0000000000000000/0000000001",
                new AppUtils(context).getStringPreference("ADMOB_BANNER_ID", null));
    }

    @Test
    public void lowQualityTakesTheLowLink() throws Exception {
        // With 2G/EDGE saved before launch, the same first audio takes its _low file.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.brabelor.musiclib.STREAMING_QUALITY", "2G/EDGE").commit();
        Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());

        assertEquals(server.baseUrl() + "/media/ganpati1_low.mp3", AppCache.getAudios().get(0).getStrSLink());
    }

    @Test
    public void serverDownShowsAMessageAndNoHome() throws Exception {
        // The server is stopped first, so the launch request fails; three seconds leave time for
        // the failure and its dialog, and no next activity is started.
        server.stop();
        Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Host.idle(3000);

        assertEquals(AppConstants.msgServerError, message());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsAMessageAndNoHome() throws Exception {
        // Offline is set before the splash screen is built, so the network check fails and the
        // no-internet message shows within a second.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Host.idle(1000);

        assertEquals(AppConstants.msgNoInternet, message());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeTabsSwitchTheGrids() throws Exception {
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        RecyclerView marathi = home.findViewById(R.id.rcv_home_cat);
        RecyclerView hindi = home.findViewById(R.id.rcv_home_cat_hindi);
        RecyclerView videos = home.findViewById(R.id.rcv_home_video);
        TextView hindiTab = home.findViewById(R.id.home_tv_audio_hindi);

        assertEquals(View.VISIBLE, marathi.getVisibility());
        assertEquals("Ganpati Aarti", ((TextView) marathi.getChildAt(1).findViewById(R.id.tv_category_name)).getText());
        // The Hindi tab hides the Marathi grid, shows its own with two cards and takes the tab
        // colour as its background; the first Hindi card has an empty name.
        hindiTab.performClick();
        Host.idle(500);
        assertEquals(View.GONE, marathi.getVisibility());
        assertEquals(View.VISIBLE, hindi.getVisibility());
        assertEquals(2, hindi.getAdapter().getItemCount());
        assertEquals("", ((TextView) hindi.getChildAt(0).findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals(context.getColor(R.color.tab_button_color), ((ColorDrawable) hindiTab.getBackground()).getColor());
        // Clicking that card starts the next screen with NUM_OF_ARTIST equal to the size of
        // BaseAct.alHomeItemList.
        hindi.getChildAt(0).performClick();
        assertEquals(BaseAct.alHomeItemList.size(), shadowOf(home).getNextStartedActivity().getIntExtra("NUM_OF_ARTIST", -1));
        // The video tab shows the video grid and hides the Hindi one.
        home.findViewById(R.id.home_tv_video).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, hindi.getVisibility());
    }

    @Test
    public void homeWithoutCatalogueSaysDataNotAvailable() {
        // setupBaseScreen runs without a launch, and the cleared category cache leaves Home
        // nothing to show, so it raises the data_not_available dialog.
        new SplashAct().setupBaseScreen(context);
        Robolectric.buildActivity(HomeAct.class).setup();

        assertEquals(context.getString(R.string.data_not_available), message());
    }

    @Test
    public void categoryOpensItsSongsAndTheMenuSwitches() throws Exception {
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        ((RecyclerView) home.findViewById(R.id.rcv_home_cat)).getChildAt(1).performClick();
        BaseAct songs = (BaseAct) Host.next(home);

        assertEquals("Ganpati Aarti", text(songs, R.id.base_tv_header));
        // 1/1 means the category fits on one pager page, and that page's adapter holds the four
        // songs.
        assertEquals("1/1", text(songs, R.id.pager_tv_indicator));
        RecyclerView page = (RecyclerView) ((ViewGroup) songs.findViewById(R.id.pager_view_pager)).getChildAt(0);
        assertEquals(4, page.getAdapter().getItemCount());
        assertEquals("Sukhkarta Dukhharta", ((TextView) page.getChildAt(0).findViewById(R.id.song_tv_title)).getText());

        MenuBuilder menu = new MenuBuilder(songs);
        songs.onCreateOptionsMenu(menu);
        // The first menu item is Option; its submenu has eight entries, the fourth being Vitthal
        // Abhang.
        MenuItem options = menu.getItem(0);
        assertEquals("Option", options.getTitle().toString());
        assertEquals("Vitthal Abhang", options.getSubMenu().getItem(3).getTitle().toString());
        assertEquals(8, options.getSubMenu().size());
        // Choosing it switches category in place: the header changes and the pager is still there.
        songs.onOptionsItemSelected(options.getSubMenu().getItem(3));
        Host.idle(1000);
        assertEquals("Vitthal Abhang", text(songs, R.id.base_tv_header));
        assertNotNull(songs.findViewById(R.id.pager_view_pager));
    }

    @Test
    public void anAudioItemKeepsItsVideoLinkThroughAParcel() {
        AudioItem item = new AudioItem();
        item.setTitle("Sukhkarta Dukhharta");
        item.setVideoLink(server.baseUrl() + "/media/video1.mp4");
        item.setThumbLink(server.baseUrl() + "/media/video1.png");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Reading starts where writing ended, so the position goes back to 0 before the copy is
        // read.
        parcel.setDataPosition(0);

        AudioItem copy = (AudioItem) AudioItem.CREATOR.createFromParcel(parcel);
        assertEquals(server.baseUrl() + "/media/video1.mp4", copy.getVideoLink());
        assertEquals(server.baseUrl() + "/media/video1.png", copy.getThumbLink());
    }
}
