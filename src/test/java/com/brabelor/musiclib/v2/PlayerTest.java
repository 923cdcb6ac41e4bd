/*
 * Drives the song screen of the app under Robolectric against a local content server from
 * Host.start, and checks what a user sees and hears: the title, play icons, timers, row highlight,
 * now-playing notification and player link. Each test reaches the songs by launching SplashAct,
 * passing through Home and tapping a category card, then acts through views, the options menu,
 * seek-bar listeners or shadowed system services. BaseAct keeps the player state in static fields,
 * so freshProcess clears it before and after every test, and tearDown also stops the server. The
 * saved streaming quality decides whether playback waits behind a countdown dialog or starts at
 * once.
 */
package com.brabelor.musiclib.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.helper.NotificationService;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import com.renneza.thousandmarathibhaktigeet.R;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import unnamed.AppConstants;

/** The player, and sharing, About Us, the exit dialog and the more-apps strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlayerTest {

    /**
     * Default-preference key for streaming quality; tests write "3G/Wi-Fi" to get a stream that
     * starts within half a second, while leaving it unset gives the countdown path and the _mid
     * file.
     */
    static final String qualityKey = "com.brabelor.musiclib.STREAMING_QUALITY";

    /**
     * Started anew in setUp and stopped in tearDown, so every test gets its own server; link
     * builds the expected player URLs from its base URL.
     */
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, because the catalogue links the player streams point
        // at this server's base URL.
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
        freshProcess();
    }

    /** The player state is static: start each test as a newly started process does. */
    static void freshProcess() {
        // bSongPaused starts true and strSongTitle empty rather than null; the repeat flags set
        // here live only in memory, which is why the repeat test can call this and still see the
        // saved mode come back from preferences.
        BaseAct.mediaPlayer = null;
        BaseAct.alSongList = null;
        BaseAct.strSongURL = null;
        BaseAct.strSongTitle = "";
        BaseAct.iCurrentSongIndex = 0;
        BaseAct.bSongPlaying = false;
        BaseAct.bSongPaused = true;
        BaseAct.bRepeatOne = false;
        BaseAct.bRepeatAll = false;
        BaseAct.bMoreAppsVisible = false;
        BaseAct.artistId = 0;
        BaseAct.baseArtistId = 0;
        // DOWNLOAD_PROGRESS is cleared in place rather than replaced, so the same collection
        // object stays shared.
        BaseAct.DOWNLOAD_PROGRESS.clear();
        // Static screen state also lives outside BaseAct: the pager's current position and the
        // favourites mark flag are reset so a test starts on the first page.
        SongListPagerFragment.currentPosition = 0;
        FavouriteListActivity.markFlag = 0;
    }

    /** From the start: SplashAct, Home, then the Marathi category card (1 is Ganpati Aarti). */
    static BaseAct openCategory(int card) throws Exception {
        // The cast holds because a category card opens a BaseAct screen; if that changes, the test
        // fails here with a ClassCastException.
        return (BaseAct) categoryScreen(card).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle itself,
     * as the closing-screen test does with pause, stop and destroy.
     */
    static ActivityController<? extends Activity> categoryScreen(int card) throws Exception {
        // The splash screen is built and fully set up, and Host.next yields the Home activity it
        // leads to; the card index is a child position in the Marathi grid, so only cards already
        // laid out can be clicked.
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        ((RecyclerView) home.findViewById(R.id.rcv_home_cat)).getChildAt(card).performClick();
        return Host.nextScreen(home);
    }

    /** Row i of the song pager's first page. */
    static View row(BaseAct songs, int i) {
        // Assumes child 0 of the pager is the first page's RecyclerView and that row i is laid
        // out; the tests use rows 0 to 3 of the four-song Ganpati Aarti page.
        return ((RecyclerView) ((ViewGroup) songs.findViewById(R.id.pager_view_pager)).getChildAt(0)).getChildAt(i);
    }

    /** True when a text view under the root shows the text. */
    static boolean shows(View root, String text) {
        // Depth-first search that matches a TextView's whole text exactly, so "14 seconds" alone
        // would not match a view showing "Almost there...\n14 seconds".
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().equals(text);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    static int icon(View view) {
        // Reads the resource id Robolectric recorded when the drawable was created, so an icon set
        // from a resource can be compared with R.drawable constants.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void saveQuality(String quality) {
        // commit writes synchronously, so the value is in place before the next activity reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(qualityKey, quality).commit();
    }

    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the app's connectivity checks see the device as offline;
        // only the shadow changes, and the server keeps running.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Chooses the menu item with that title, as a user does from the toolbar's Option menu. */
    static void chooseMenuItem(BaseAct songs, String title) {
        // A fresh menu is created on each call, so it reflects the activity's current state; item
        // 0 is the Option entry and its submenu holds the choices.
        Menu menu = new MenuBuilder(songs);
        songs.onCreateOptionsMenu(menu);
        Menu options = menu.getItem(0).getSubMenu();
        for (int i = 0; i < options.size(); i++) {
            if (options.getItem(i).getTitle().toString().equals(title)) {
                songs.onOptionsItemSelected(options.getItem(i));
                return;
            }
        }
        // An unknown title fails the test loudly instead of doing nothing, so a renamed menu entry
        // shows up at once.
        throw new IllegalArgumentException(title);
    }

    /** The user drags the seek bar to the position. */
    static void seek(BaseAct songs, int millis) {
        SeekBar bar = songs.findViewById(R.id.player_seekbar);
        // Calls the registered listener directly with fromUser true, then the release; the order
        // copies a real drag, progress change first and release second.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, millis, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static Notification nowPlaying() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with NotificationService's id is showing, which is how
        // the tests check that pausing or stopping removed it.
        return shadowOf(manager).getNotification(NotificationService.notificationId);
    }

    static int titleColor(BaseAct songs, int i) {
        // The playing row's title is drawn in 0xFFE65100 and the others in black, as the first
        // test asserts for rows 1 and 0.
        return ((TextView) row(songs, i).findViewById(R.id.song_tv_title)).getCurrentTextColor();
    }

    private String link(String file) {
        // Builds the same form the catalogue gives the player: base URL, then /media/, then the
        // file name.
        return server.baseUrl() + "/media/" + file;
    }

    @Test
    public void rowPlaysAfterTheCountdownWithHighlightAndNotification() throws Exception {
        BaseAct songs = openCategory(1);
        row(songs, 1).performClick();
        // After one second of the countdown the wait dialog reads 14 seconds and the player is not
        // yet playing; 14 more seconds, 15 in all, and playback begins.
        Host.idle(1000);

        assertEquals("Ganaraya Morya", text(songs, R.id.player_tv_title));
        assertFalse(BaseAct.mediaPlayer.isPlaying());
        assertTrue(shows(songs.waitDialog.getWindow().getDecorView(), "Almost there...\n14 seconds"));

        Host.idle(14000);
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        // With no saved quality the _mid file is streamed.
        assertEquals(link("ganpati2_mid.mp3"), BaseAct.mediaPlayer.getCurrentLink());
        assertEquals(R.drawable.ic_pause, icon(songs.findViewById(R.id.player_iv_play_pause)));
        // The duration label uses the same mm:ss form as formatDuration, so 180000 ms reads 03:00.
        assertEquals("03:00", text(songs, R.id.player_tv_duration));
        assertEquals(0xFFE65100, titleColor(songs, 1));
        assertEquals(Color.BLACK, titleColor(songs, 0));
        assertEquals("Now Playing - Ganaraya Morya", nowPlaying().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BaseAct.class.getName(),
                shadowOf(nowPlaying().contentIntent).getSavedIntent().getComponent().getClassName());
        // Starting playback also starts NotificationService, seen as the next service Robolectric
        // recorded.
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // 90000 ms is 90 seconds, which after a one-second tick shows as 01:30 in the elapsed
        // label.
        seek(songs, 90000);
        Host.idle(1000);
        assertEquals("01:30", text(songs, R.id.player_tv_elapsed));

        // Pause removes the notification and swaps the icon to play; pressing again resumes and
        // posts the notification again.
        songs.findViewById(R.id.player_iv_play_pause).performClick();
        assertFalse(BaseAct.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(songs.findViewById(R.id.player_iv_play_pause)));
        assertNull(nowPlaying());
        songs.findViewById(R.id.player_iv_play_pause).performClick();
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        assertEquals("Now Playing - Ganaraya Morya", nowPlaying().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void higherQualityStreamStartsAtOnceAndTimesShowAsMinutesAndSeconds() throws Exception {
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        // Before any song is prepared, formatDuration returns 00:00 even for 125000 ms.
        assertEquals("00:00", songs.formatDuration(125000));

        // With no row chosen, play starts at index 0, Sukhkarta Dukhharta, and at this quality
        // within 500 ms.
        songs.findViewById(R.id.player_iv_play_pause).performClick();
        Host.idle(500);
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        assertEquals("Sukhkarta Dukhharta", text(songs, R.id.player_tv_title));
        // Now 125000 ms is 125 s, that is 2 minutes and 5 seconds, shown as 02:05; a negative
        // value still gives 00:00.
        assertEquals("02:05", songs.formatDuration(125000));
        assertEquals("00:00", songs.formatDuration(-5000));
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        // Row 3 is the last of the four songs, so next wraps to row 0 and its ganpati1 link.
        row(songs, 3).performClick();
        Host.idle(500);

        songs.findViewById(R.id.player_iv_next).performClick();
        Host.idle(500);
        assertEquals("Sukhkarta Dukhharta", text(songs, R.id.player_tv_title));
        assertEquals(link("ganpati1_mid.mp3"), BaseAct.mediaPlayer.getCurrentLink());
        assertTrue(BaseAct.mediaPlayer.isPlaying());

        // Previous from row 0 wraps back to row 3, and a second previous steps to row 2, whose
        // title then takes the highlight colour.
        songs.findViewById(R.id.player_iv_prev).performClick();
        Host.idle(500);
        assertEquals("Vighnaharta Ganesh", text(songs, R.id.player_tv_title));
        assertEquals(link("ganpati4_mid.mp3"), BaseAct.mediaPlayer.getCurrentLink());

        songs.findViewById(R.id.player_iv_prev).performClick();
        Host.idle(500);
        assertEquals("Morya Morya", text(songs, R.id.player_tv_title));
        assertEquals(0xFFE65100, titleColor(songs, 2));
    }

    @Test
    public void repeatCyclesOffOneAllAndIsSaved() throws Exception {
        BaseAct songs = openCategory(1);
        View repeat = songs.findViewById(R.id.player_iv_repeat);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The button cycles off, one, all, off; each click toasts the new mode, swaps the icon and
        // writes both flags to default preferences, with at most one of them true.
        assertEquals(R.drawable.ic_repeat_off, icon(repeat));
        repeat.performClick();
        assertEquals("Repeat ONE", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_repeat_one, icon(repeat));
        assertTrue(prefs.getBoolean("bRepeatOne", false));
        assertFalse(prefs.getBoolean("bRepeatAll", true));
        repeat.performClick();
        assertEquals("Repeat ALL", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_repeat_all, icon(repeat));
        assertFalse(prefs.getBoolean("bRepeatOne", true));
        assertTrue(prefs.getBoolean("bRepeatAll", false));
        repeat.performClick();
        assertEquals("Repeat OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_repeat_off, icon(repeat));
        assertFalse(prefs.getBoolean("bRepeatAll", true));

        // One more click saves Repeat ONE; freshProcess then clears the static flags, so the icon
        // and bRepeatOne on the new screen can only come from preferences.
        repeat.performClick();
        freshProcess();
        BaseAct again = openCategory(1);
        assertEquals(R.drawable.ic_repeat_one, icon(again.findViewById(R.id.player_iv_repeat)));
        assertTrue(BaseAct.bRepeatOne);
    }

    @Test
    public void completionFollowsTheRepeatMode() throws Exception {
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        // Starts on row 2, Morya Morya; each seek to 100 ms before Host.MEDIA_DURATION lets the
        // song complete within the next second.
        row(songs, 2).performClick();
        Host.idle(500);

        // Off: the next song plays.
        seek(songs, Host.MEDIA_DURATION - 100);
        Host.idle(1000);
        assertEquals("Vighnaharta Ganesh", text(songs, R.id.player_tv_title));
        assertTrue(BaseAct.mediaPlayer.isPlaying());

        // One: the same song again.
        songs.findViewById(R.id.player_iv_repeat).performClick();
        seek(songs, Host.MEDIA_DURATION - 100);
        Host.idle(1000);
        assertEquals("Vighnaharta Ganesh", text(songs, R.id.player_tv_title));
        assertTrue(BaseAct.mediaPlayer.isPlaying());
        // In repeat one the same ganpati4 link is loaded again rather than the next song's.
        assertEquals(link("ganpati4_mid.mp3"), BaseAct.mediaPlayer.getCurrentLink());

        // All: past the last song to the first.
        songs.findViewById(R.id.player_iv_repeat).performClick();
        seek(songs, Host.MEDIA_DURATION - 100);
        Host.idle(1000);
        // In repeat all, completion past row 3 goes on to row 0.
        assertEquals("Sukhkarta Dukhharta", text(songs, R.id.player_tv_title));
        assertTrue(BaseAct.mediaPlayer.isPlaying());

        // Off on the last song: playback stops.
        songs.findViewById(R.id.player_iv_repeat).performClick();
        // A click sets repeat back to off and previous wraps from row 0 to the last row, so the
        // next completion has no song after it: the title is cleared, the play icon shows and the
        // notification is gone.
        songs.findViewById(R.id.player_iv_prev).performClick();
        Host.idle(500);
        seek(songs, Host.MEDIA_DURATION - 100);
        Host.idle(1000);
        assertEquals("", text(songs, R.id.player_tv_title));
        assertFalse(BaseAct.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(songs.findViewById(R.id.player_iv_play_pause)));
        assertNull(nowPlaying());
    }

    @Test
    public void ringingPhonePausesPlayback() throws Exception {
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        row(songs, 0).performClick();
        Host.idle(500);

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state on the shadow notifies the registered phone-state listeners, and
        // ringing pauses playback and swaps the icon.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

        assertFalse(BaseAct.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(songs.findViewById(R.id.player_iv_play_pause)));
    }

    @Test
    public void aClosedSongScreenStopsItsTicksAndLeavesCallsToTheOthers() throws Exception {
        saveQuality("3G/Wi-Fi");
        ActivityController<? extends Activity> screen = categoryScreen(1);
        BaseAct songs = (BaseAct) screen.get();
        row(songs, 0).performClick();
        Host.idle(1500);
        // After 1.5 seconds of playback, the screen's progressRunnable is queued on its
        // messageHandler.
        assertTrue(songs.messageHandler.hasCallbacks(songs.progressRunnable));

        screen.pause().stop().destroy();
        // Destroying removes the queued tick; the ringing call still pauses the shared player, but
        // this screen's icon stays at pause, so its views no longer react.
        assertFalse(songs.messageHandler.hasCallbacks(songs.progressRunnable));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(BaseAct.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(songs.findViewById(R.id.player_iv_play_pause)));
    }

    @Test
    public void streamErrorsToastServerErrorOrNoInternet() throws Exception {
        saveQuality("3G/Wi-Fi");
        BaseAct songs = openCategory(1);
        row(songs, 0).performClick();
        Host.idle(500);

        // An IO error while online toasts the server-error text, resets the icon and removes the
        // notification.
        shadowOf(BaseAct.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(AppConstants.msgServerError, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play, icon(songs.findViewById(R.id.player_iv_play_pause)));
        assertNull(nowPlaying());

        row(songs, 1).performClick();
        Host.idle(500);
        // Going offline before the error makes the same listener toast the no-internet text
        // instead.
        goOffline();
        shadowOf(BaseAct.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1003);
        assertEquals(AppConstants.msgNoInternet, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppAndShareASong() throws Exception {
        BaseAct songs = openCategory(1);
        // Share App starts a chooser wrapping a send intent whose text is the share_text string.
        chooseMenuItem(songs, "Share App");
        Intent chooser = shadowOf(songs).getNextStartedActivity();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // The more button on a row shares a sentence naming that song, followed by the store page
        // for this package.
        row(songs, 0).findViewById(R.id.song_iv_more).performClick();
        share = shadowOf(songs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I am listening to 'Sukhkarta Dukhharta' song from 1000 Marathi Bhakti Geet. Now you can also"
                        + " listen, download the app at https://play.google.com/store/apps/details?id="
                        + context.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutUsShowsTheConfiguredText() throws Exception {
        BaseAct songs = openCategory(1);
        // About Us switches the screen in place: the header and the about text change, checked
        // after half a second.
        chooseMenuItem(songs, "About Us");
        Host.idle(500);

        assertEquals("About Us", text(songs, R.id.base_tv_header));
        assertEquals(context.getString(R.string.about_text), text(songs, R.id.about_tv_text));
    }

    @Test
    public void moreAppsStripTogglesAndAsksBeforeRedirecting() throws Exception {
        BaseAct songs = openCategory(1);
        RecyclerView strip = songs.findViewById(R.id.more_apps_recycler);
        // The more-apps strip starts hidden; the toggle shows it with the two entries loaded at
        // launch.
        assertEquals(View.GONE, strip.getVisibility());

        songs.findViewById(R.id.more_apps_toggle).performClick();
        Host.idle(500);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Sample Bhajan Radio",
                ((TextView) strip.getChildAt(1).findViewById(R.id.more_app_tv_title)).getText().toString());

        // Tapping an entry asks before leaving, and only the positive button starts a market
        // intent carrying that app's id.
        strip.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Redirecting to Sample Aarti Collection \nDo you want to continue?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent store = shadowOf(songs).getNextStartedActivity();
        assertEquals("market://details?id=com.example.sampleaarti", store.getDataString());

        // A second toggle click hides the strip again.
        songs.findViewById(R.id.more_apps_toggle).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void exitDialogAsksBeforeLeaving() throws Exception {
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        // Back on Home asks before exiting; the negative button leaves Home open.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        // The positive button finishes Home and releases the player, leaving mediaPlayer null.
        assertTrue(home.isFinishing());
        assertNull(BaseAct.mediaPlayer);
    }
}
