/*
 * Robolectric tests of favourites, search and setting a ringtone, driving the app from its splash
 * screen against a local ContentServer started by Host. Each test opens the Ganpati Aarti song
 * screen with openGanpatiAarti, clicks rows, menu items or buttons found by resource id, and
 * checks toasts, icons, list counts, the shared static player and the FavouriteStore. setUp clears
 * BaseAct's and SearchAct's static state so one test's playback or song list cannot leak into the
 * next, and tearDown stops the server. The qualifier pins a 360 by 800 dp screen, which decides
 * how many rows are laid out as children for the helpers to reach.
 */
package com.brabelor.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.fragment.FavouriteListFragment;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import com.renneza.thousandmarathibhaktigeet.R;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.StalledNetwork;
import unnamed.DownloadSettings;
import unnamed.FavouriteStore;

/** Favourites, search and the ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FavouritesSearchTest {

    private ContentServer server;
    private Context context;

    /**
     * Host.start serves the media whose URLs the assertions build from server.baseUrl(); tearDown
     * stops it so the next setUp can start another.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        // The player state is static: start as a fresh process does.
        BaseAct.mediaPlayer = null;
        BaseAct.alSongList = null;
        BaseAct.strSongURL = null;
        BaseAct.strSongTitle = "";
        BaseAct.bSongPlaying = false;
        BaseAct.DOWNLOAD_PROGRESS.clear();
        SearchAct.songList = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the start: SplashAct, Home, then the Ganpati Aarti card. */
    static BaseAct openGanpatiAarti() throws Exception {
        // SplashAct is fully set up and handed to Host.next, whose returned activity is used as
        // the home screen; clicking the second card (child 1) and calling Host.next again yields
        // the song screen.
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        ((RecyclerView) home.findViewById(R.id.rcv_home_cat)).getChildAt(1).performClick();
        return (BaseAct) Host.next(home);
    }

    /**
     * Reaches row i of the first page: the pager's child 0 is the page's RecyclerView, and i
     * counts laid-out children rather than adapter positions, so only rows on screen can be
     * reached.
     */
    static View songRow(BaseAct songs, int i) {
        return ((RecyclerView) ((ViewGroup) songs.findViewById(R.id.pager_view_pager)).getChildAt(0)).getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the ImageView's drawable was created from, as Robolectric's
     * shadow records it, so a favourite icon can be compared with R.drawable ids.
     */
    static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Chooses the menu item with this title, as the toolbar's "Option" menu does. */
    static void chooseMenu(BaseAct activity, String title) throws Exception {
        // Builds a fresh menu and lets the activity fill it; item 0 holds the submenu with the
        // titled entries, and the loop keeps the last entry whose title matches.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = null;
        for (int i = 0; i < menu.getItem(0).getSubMenu().size(); i++) {
            if (menu.getItem(0).getSubMenu().getItem(i).getTitle().toString().equals(title)) {
                item = menu.getItem(0).getSubMenu().getItem(i);
            }
        }
        // Host.idle(1000) after the selection gives the screen change time before callers read its
        // views.
        activity.onOptionsItemSelected(item);
        Host.idle(1000);
    }

    static RecyclerView favouriteList(BaseAct activity) {
        return (RecyclerView) activity.findViewById(R.id.favourite_recycler);
    }

    @Test
    public void favouriteARowThenTheFavouritesScreenListsAndPlaysIt() throws Exception {
        BaseAct songs = openGanpatiAarti();
        View row = songRow(songs, 1);
        assertEquals(R.drawable.ic_favourite_off, icon(row, R.id.song_iv_favourite));

        row.findViewById(R.id.song_iv_favourite).performClick();
        assertEquals("Song Added to Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_on, icon(row, R.id.song_iv_favourite));

        // Switches the same activity to the favourites screen: the header changes and
        // favourite_recycler holds only the song marked above.
        chooseMenu(songs, "Favourites");
        assertEquals("Favourites", ((TextView) songs.findViewById(R.id.base_tv_header)).getText().toString());
        RecyclerView list = favouriteList(songs);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ganaraya Morya", text(list.getChildAt(0), R.id.dl_tv_title));

        list.getChildAt(0).performClick();
        // The long idle lets the player fetch and start the song from the local server before the
        // title, playing flag and link are checked.
        Host.idle(15500);
        assertEquals("Ganaraya Morya", ((TextView) songs.findViewById(R.id.player_tv_title)).getText().toString());
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        assertEquals(server.baseUrl() + "/media/ganpati2_mid.mp3", BaseAct.mediaPlayer.getCurrentLink());
    }

    @Test
    public void aFavouriteSurvivesARestartAndTheRowUnmarksIt() throws Exception {
        // Marks row 2 in one session and then opens the song screen again from the splash, so the
        // on icon below can only come from the stored favourite.
        songRow(openGanpatiAarti(), 2).findViewById(R.id.song_iv_favourite).performClick();

        BaseAct restarted = openGanpatiAarti();
        View row = songRow(restarted, 2);
        assertEquals(R.drawable.ic_favourite_on, icon(row, R.id.song_iv_favourite));
        // Row 0 was never marked and stays off, so favourites apply per song, not to every row.
        assertEquals(R.drawable.ic_favourite_off, icon(songRow(restarted, 0), R.id.song_iv_favourite));
        row.findViewById(R.id.song_iv_favourite).performClick();
        assertEquals("Song Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_off, icon(row, R.id.song_iv_favourite));
        // Unmarking also removes the store entry, looked up by the song's media URL; row 2 is the
        // third song, ganpati3.
        assertNull(new FavouriteStore(context).getFavourite(server.baseUrl() + "/media/ganpati3_mid.mp3"));
    }

    @Test
    public void removingAFavouriteReloadsTheList() throws Exception {
        BaseAct songs = openGanpatiAarti();
        songRow(songs, 0).findViewById(R.id.song_iv_favourite).performClick();
        songRow(songs, 2).findViewById(R.id.song_iv_favourite).performClick();
        chooseMenu(songs, "Favourites");
        RecyclerView list = favouriteList(songs);
        assertEquals(2, list.getAdapter().getItemCount());

        // Uses the favourites list's own button; the short idle lets the list reload before its
        // count is read.
        list.getChildAt(0).findViewById(R.id.dl_iv_favourite).performClick();
        Host.idle(500);
        assertEquals("Song Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morya Morya", text(list.getChildAt(0), R.id.dl_tv_title));

        list.getChildAt(0).findViewById(R.id.dl_iv_favourite).performClick();
        Host.idle(500);
        assertEquals(0, list.getAdapter().getItemCount());
        // With nothing left the empty-state text becomes visible.
        assertEquals(View.VISIBLE, songs.findViewById(R.id.favourite_tv_empty).getVisibility());
    }

    /** Rows with the album in place of the artist; a row bound again for a queued song, as when its view is reused. */
    @Test
    public void favouriteRowsCanShowTheAlbumAndAQueuedRowShowsNoStaleProgress() throws Exception {
        BaseAct songs = openGanpatiAarti();
        songRow(songs, 0).findViewById(R.id.song_iv_favourite).performClick();
        songRow(songs, 1).findViewById(R.id.song_iv_favourite).performClick();
        // A custom row layout for the favourites list with showAlbum set and an add button;
        // setConfig is called before the menu choice below creates the list.
        DownloadSettings settings = new DownloadSettings();
        settings.layoutId = R.layout.item_download_row;
        settings.titleId = R.id.dl_tv_title;
        settings.artistId = R.id.dl_tv_artist;
        settings.progressBarId = R.id.dl_progress;
        settings.addButtonId = R.id.dl_iv_add;
        settings.deleteButtonId = R.id.dl_iv_delete;
        settings.showAddButton = true;
        settings.showAlbum = true;
        FavouriteListFragment.setConfig(settings);
        chooseMenu(songs, "Favourites");
        RecyclerView list = favouriteList(songs);
        // The artist view holds the album, here the category name, instead of the artist.
        assertEquals("Ganpati Aarti", text(list.getChildAt(0), R.id.dl_tv_artist));

        // With the StalledNetwork on .mp3 requests the first download is expected to stop at 50,
        // as the loop below waits for, and setMaxDownloads(1) makes the second add click queue
        // behind it.
        StalledNetwork stalled = new StalledNetwork(".mp3");
        try {
            songs.getDownloadManager().setMaxDownloads(1);
            list.getChildAt(0).findViewById(R.id.dl_iv_add).performClick();
            list.getChildAt(1).findViewById(R.id.dl_iv_add).performClick();
            // Up to 100 rounds of Host.idle(200), ending once the first row's bar reads 50.
            for (int i = 0; i < 100 && ((ProgressBar) list.getChildAt(0).findViewById(R.id.dl_progress)).getProgress() != 50; i++) {
                Host.idle(200);
            }
            View row = list.getChildAt(0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.dl_progress).getVisibility());
            // Binds row 0's holder to position 1, the queued song, as a recycled view would be;
            // the bar must hide instead of keeping the first song's 50.
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), 1);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.dl_progress).getVisibility());
        } finally {
            // Runs even when an assertion fails, stopping every downloader and closing the stalled
            // network so no download outlives the test.
            for (Downloader downloader : songs.getDownloadManager().getDownloaders()) {
                downloader.stop();
            }
            stalled.close();
        }
    }

    @Test
    public void thePlayerBarFavouriteIsStoredAndHidesTheButton() throws Exception {
        BaseAct songs = openGanpatiAarti();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.player_iv_favourite).getVisibility());

        songs.findViewById(R.id.player_iv_favourite).performClick();
        FavouriteStore store = new FavouriteStore(context);
        // Reads back what the click wrote, from the store set up under "favourites".
        store.setup("favourites");
        assertTrue(store.isFavourite("FAVOURITE_SONGS"));
        // A second BaseAct built from the same intent reads the stored flag and shows the button
        // as INVISIBLE.
        BaseAct reopened = Robolectric.buildActivity(BaseAct.class, songs.getIntent()).setup().get();
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.player_iv_favourite).getVisibility());
    }

    /** Clicks the search button and opens SearchAct with the intent the song pager sent. */
    static SearchAct openSearch(BaseAct songs) {
        View searchButton = songs.findViewById(R.id.base_iv_search);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        // Peeking leaves the request queued, so a test can take it later with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(songs).peekNextStartedActivityForResult().intent;
        assertEquals(SearchAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchAct.class, intent).setup().get();
    }

    static ListView results(SearchAct search) {
        return (ListView) search.findViewById(R.id.search_lv_songs);
    }

    @Test
    public void searchFiltersTheSongsAndTheChosenOnePlays() throws Exception {
        BaseAct songs = openGanpatiAarti();
        SearchAct search = openSearch(songs);
        assertEquals(4, results(search).getCount());

        ((EditText) search.findViewById(R.id.search_et_query)).setText("morya");
        assertEquals(2, results(search).getCount());
        // Items are title strings; position 1 of the two "morya" matches is the one chosen, and
        // clicking it finishes SearchAct.
        assertEquals("Morya Morya", results(search).getItemAtPosition(1));
        shadowOf(results(search)).performItemClick(1);
        assertTrue(search.isFinishing());

        ShadowActivity searchShadow = shadowOf(search);
        // Robolectric does not pass the result between the separately built activities, so it is
        // handed to the song screen by hand; the player should then start the chosen song.
        ShadowActivity.IntentForResult request = shadowOf(songs).getNextStartedActivityForResult();
        shadowOf(songs).receiveResult(request.intent, searchShadow.getResultCode(), searchShadow.getResultIntent());
        Host.idle(15500);
        assertEquals("Morya Morya", ((TextView) songs.findViewById(R.id.player_tv_title)).getText().toString());
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        assertEquals(server.baseUrl() + "/media/ganpati3_mid.mp3", BaseAct.mediaPlayer.getCurrentLink());
    }

    @Test
    public void searchOverALongListMatchesByTitle() throws Exception {
        BaseAct songs = openGanpatiAarti();
        ArrayList<AudioCls> many = new ArrayList<AudioCls>();
        // All 401 entries share one media link and differ only by title, so any match has to come
        // from the title.
        for (int i = 0; i < 401; i++) {
            many.add(new AudioCls("Abhang " + i, "All Songs", "", server.baseUrl() + "/media/vitthal1_mid.mp3"));
        }
        SongListPagerFragment.songList = many;
        SearchAct search = openSearch(songs);
        // The list is not carried in the intent's extras, yet the queries below search all 401
        // titles, so SearchAct gets it another way.
        assertFalse(search.getIntent().hasExtra("com.brabelor.musiclib.SONG_LIST"));
        EditText query = (EditText) search.findViewById(R.id.search_et_query);

        // Lower-case input matches "Abhang 400" alone, so matching ignores case; no title contains
        // "Aarti", and an empty query brings back every song.
        query.setText("abhang 400");
        assertEquals(1, results(search).getCount());
        query.setText("Aarti");
        assertEquals(0, results(search).getCount());
        query.setText("");
        assertEquals(401, results(search).getCount());
    }

    /** Downloads Ganpati Aarti's first song from its row and returns the row's ringtone button. */
    static View downloadFirstSong(BaseAct songs) throws Exception {
        songRow(songs, 0).findViewById(R.id.song_iv_download).performClick();
        // Polls until the row's song_iv_delete view turns visible after the download; the helper
        // returns that view as the ringtone button.
        for (int i = 0; i < 100 && songRow(songs, 0).findViewById(R.id.song_iv_delete).getVisibility() != View.VISIBLE; i++) {
            Host.idle(200);
        }
        View ringtone = songRow(songs, 0).findViewById(R.id.song_iv_delete);
        assertEquals(View.VISIBLE, ringtone.getVisibility());
        return ringtone;
    }

    /**
     * The media store a device keeps for an app on legacy storage (targetSdkVersion 25): rows carry
     * their file path (_data). Robolectric's own media provider refuses _data as under scoped storage.
     */
    public static class LegacyMediaStore extends ContentProvider {
        final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Ids come from a counter that delete never lowers, so no id is handed out twice.
            return ContentUris.withAppendedId(uri, ++lastId);
        }

        /** Only the app's selection, "title=?". */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Removes each row whose title equals args[0] and returns how many rows went.
            rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.TITLE)));
            return before - rows.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aDownloadedSongBecomesTheRingtone() throws Exception {
        // Registered under the media store authority, so the app's inserts and deletes reach this
        // provider.
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        BaseAct songs = openGanpatiAarti();
        View ringtone = downloadFirstSong(songs);
        String path = songs.getDownloadManager().getFilePath(server.baseUrl() + "/media/ganpati1_mid.mp3");
        assertTrue(new File(path).isFile());

        ringtone.performClick();
        assertEquals("'Sukhkarta Dukhharta' Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mediaStore.rows.size());
        assertEquals(path, mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(mediaStore.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone is read back as a content URI whose id is one
        // LegacyMediaStore.insert returned.
        assertEquals(2, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(songs, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void withoutWriteSettingsTheRingtoneOpensTheSettingsScreen() throws Exception {
        // Denies the write-settings app op for this package before the song screen opens.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        BaseAct songs = openGanpatiAarti();
        View ringtone = downloadFirstSong(songs);

        ringtone.performClick();
        // Instead of setting the ringtone, the app opens the manage-write-settings screen for its
        // own package, and no default ringtone is written.
        Intent settings = shadowOf(songs).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(songs, RingtoneManager.TYPE_RINGTONE));
    }
}
