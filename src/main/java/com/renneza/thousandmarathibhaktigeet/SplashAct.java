/*
 * Fetches a JSON catalogue on a background thread and parses it with Gson into AppData. Back on
 * the main thread, it either shows a server-error message or passes the categories, audio, videos
 * and more-apps lists to AppCache. Audio and more-apps items are converted into the player's own
 * types, and the stream link is picked by the saved quality. It then hands fixed layout and view
 * ids to the player, video, wallpaper, song-list, favourites and about screens through their
 * static setters and stores the catalogue's ad ids as preferences, all before HomeAct starts.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.brabelor.musiclib.VideoListAct;
import com.brabelor.musiclib.VideoViewAct;
import com.brabelor.musiclib.WallPaperAct;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.fragment.AboutUsFragment;
import com.brabelor.musiclib.v2.fragment.FavouriteListFragment;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.AppCache;
import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.AppUtils;
import unnamed.AudioItem;
import unnamed.DownloadSettings;
import unnamed.Logger;
import unnamed.MoreAppItem;
import unnamed.ParcelItem;
import unnamed.SongListConfig;
import unnamed.SongSettings;
import unnamed.ThemeConfig;
import unnamed.VideoData;
import unnamed.VideoListConfig;
import unnamed.VideoPlayerConfig;
import unnamed.WallpaperConfig;

/**
 * Launcher: loads the catalogue from the address in the "CATALOGUE_URL" preference, fills AppCache,
 * stores the ad ids, sets every screen's config and opens HomeAct. Offline or on a server error it
 * shows a message and stays.
 */
public class SplashAct extends AppCompatActivity {

    /**
     * Key of a saved preference that, when present, replaces the built-in catalogue address from
     * R.string.catalogue_url; loadCatalogue then fetches whatever address it holds.
     */
    public static final String catalogueUrlKey = "CATALOGUE_URL";
    private static final String logTag = "SplashAct";
    /** The last catalogue loaded; setupAdConfig reads its ad ids. */
    static AppData appData;
    private AppUtils appUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appUtils = new AppUtils(this);
        // Without a network the message is shown and nothing is fetched, so the screen stays on
        // the splash layout with no retry.
        if (!appUtils.isNetworkAvailableDefault()) {
            appUtils.showMessage(AppConstants.msgNoInternet, this);
            return;
        }
        // Read on the main thread before the worker starts, so the background code only sees a
        // final string.
        final String url = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(catalogueUrlKey, getString(R.string.catalogue_url));
        // Bound to the main looper so the result is handled on the UI thread, where activities are
        // started and messages shown.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs on its own thread because Android refuses network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AppData data = loadCatalogue(url);
                // The worker only fetches and parses; every change to AppCache and to the screens'
                // configs happens in this posted runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCatalogueLoaded(data);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the parsed catalogue, or null on any failure: a bad address, a timeout, an HTTP
     * error status (getInputStream throws for those), or JSON that Gson cannot map onto AppData.
     */
    static AppData loadCatalogue(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The constant is in seconds and HttpURLConnection takes milliseconds, so a value of
            // 15 gives 15000 ms for both the connect and the read.
            connection.setConnectTimeout(AppConstants.timeoutSeconds * 1000);
            connection.setReadTimeout(AppConstants.timeoutSeconds * 1000);
            // The try-with-resources closes the reader and the response stream even when Gson
            // throws partway through the body.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(reader, AppData.class);
            }
        } catch (Exception e) {
            // The failure is only logged; the caller sees null and shows the server-error message.
            Logger.error(logTag, "catalogue " + url + ": " + e);
            return null;
        }
    }

    /**
     * A catalogue without categories counts as a failed load, while missing audio, videos or
     * more-apps lists are replaced with empty ones.
     */
    void onCatalogueLoaded(AppData data) {
        // The user may have left the splash while the request was running; then nothing is cached
        // and HomeAct is not opened.
        if (isFinishing()) {
            return;
        }
        if (data == null || data.getCategories() == null) {
            appUtils.showMessage(AppConstants.msgServerError, this);
            return;
        }
        // Set before setupAdConfig runs, which returns without storing anything while this is
        // null.
        appData = data;
        AppCache.setCategories(data.getCategories());
        AppCache.setAudios(toAudios(data.getAudio()));
        // Only a missing video list is replaced; together with the converters below and the check
        // above, AppCache never receives null for any of the four lists.
        AppCache.setVideos(data.getVideos() != null ? data.getVideos() : new ArrayList<>());
        AppCache.setMoreApps(toMoreApps(data.getMoreApps()));
        // Every screen config is handed over before HomeAct starts, since the favourites and about
        // fragments read theirs when their views are created; finish() then removes the splash so
        // Back does not return to it.
        setupBaseScreen(this);
        setupSongListScreen(this);
        setupFavouritesScreen(this);
        setupAboutScreen(this);
        setupAdConfig(this);
        startActivity(new Intent(this, HomeAct.class));
        finish();
    }

    /** The stream link follows the saved quality: "2G/EDGE" takes SLinkLow, anything else SLinkMid. */
    ArrayList<AudioCls> toAudios(ArrayList<AudioItem> items) {
        // Read once per call, so every item in one load uses the same quality. The match ignores
        // case: a saved "2g/edge" also picks the low link, while any other value, or none (the
        // default is empty), picks the mid link.
        String quality = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
        ArrayList<AudioCls> audios = new ArrayList<>();
        // A null list from the catalogue gives an empty result rather than null.
        if (items != null) {
            for (AudioItem item : items) {
                String link = quality.equalsIgnoreCase("2G/EDGE") ? item.getLowLink() : item.getMidLink();
                audios.add(new AudioCls(item.getTitle(), item.getCategory(), item.getArtist(), link));
            }
        }
        return audios;
    }

    /**
     * Maps each more-apps entry to a ParcelItem with its name as title, its thumbnail, and its app
     * link as the url; a null list gives an empty one.
     */
    static ArrayList<ParcelItem> toMoreApps(ArrayList<MoreAppItem> items) {
        ArrayList<ParcelItem> moreApps = new ArrayList<>();
        if (items != null) {
            for (MoreAppItem item : items) {
                ParcelItem parcelItem = new ParcelItem();
                parcelItem.setTitle(item.getAppName());
                parcelItem.setThumbLink(item.getThumbLink());
                parcelItem.setUrl(item.getAppLink());
                moreApps.add(parcelItem);
            }
        }
        return moreApps;
    }

    /**
     * Fills one ThemeConfig for BaseAct with view ids, icons, feature switches, favourite storage
     * names and share texts, then sets the video, video-list and wallpaper screens' configs the
     * same way. The context is only used for strings and the package name.
     */
    public void setupBaseScreen(Context context) {
        ThemeConfig config = new ThemeConfig();
        config.contentLayoutId = R.layout.activity_base_player;
        config.toolbarId = R.id.base_toolbar;
        config.headerViewId = R.id.base_tv_header;
        config.fragmentContainerId = R.id.base_fragment_container;
        config.songTitleViewId = R.id.player_tv_title;
        config.playPauseId = R.id.player_iv_play_pause;
        config.prevButtonId = R.id.player_iv_prev;
        config.nextButtonId = R.id.player_iv_next;
        config.seekBarId = R.id.player_seekbar;
        config.elapsedViewId = R.id.player_tv_elapsed;
        config.durationViewId = R.id.player_tv_duration;
        config.downloadButtonId = R.id.player_iv_download;
        config.repeatButtonId = R.id.player_iv_repeat;
        config.shareButtonId = R.id.player_iv_share;
        config.favouriteButtonId = R.id.player_iv_favourite;
        config.moreAppsToggleId = R.id.more_apps_toggle;
        config.moreAppsRecyclerId = R.id.more_apps_recycler;
        config.bannerContainerId = R.id.banner_container;
        config.toolbarColor = 0xFFE65100;
        config.playIconRes = R.drawable.ic_play;
        config.pauseIconRes = R.drawable.ic_pause;
        config.repeatOffIconRes = R.drawable.ic_repeat_off;
        config.repeatOneIconRes = R.drawable.ic_repeat_one;
        config.repeatAllIconRes = R.drawable.ic_repeat_all;
        config.menuIconRes = -1;
        config.showMoreApps = true;
        config.showFavourite = true;
        config.showShare = true;
        config.showRepeat = true;
        config.showExitDialog = true;
        config.showNotification = true;
        config.favouriteKey = "FAVOURITE_SONGS";
        config.favouriteStoreId = "favourites";
        config.appName = context.getString(R.string.app_name);
        config.shareTitle = context.getString(R.string.app_name);
        config.shareText = context.getString(R.string.share_text);
        // The app's store link is built from the package name, so it follows the installed package
        // id without a per-build change.
        config.appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        config.shareChooserTitle = "Share via";
        config.launchActivityClass = HomeAct.class;
        config.notificationConfig = new ThemeConfig.NotificationConfig();
        // Given in package/class form, this app's package followed by BaseAct's full class name,
        // so the notification can name BaseAct although it lives in a library package.
        config.notificationConfig.activityName = context.getPackageName() + "/com.brabelor.musiclib.v2.BaseAct";
        config.notificationConfig.largeIconRes = R.drawable.ic_launcher;
        config.notificationConfig.smallIconRes = R.drawable.ic_launcher;
        config.notificationConfig.notificationTitle = context.getString(R.string.app_name);
        BaseAct.setAppConfig(config);

        VideoData videoData = new VideoData();
        videoData.layoutResId = R.layout.activity_video;
        videoData.videoViewId = R.id.video_view;
        VideoAct.setSharedVideoData(videoData);

        VideoPlayerConfig playerConfig = new VideoPlayerConfig();
        playerConfig.layoutId = R.layout.activity_video;
        playerConfig.videoViewId = R.id.video_view;
        VideoViewAct.setSharedState(playerConfig);

        VideoListConfig listConfig = new VideoListConfig();
        listConfig.layoutId = R.layout.activity_video_list;
        listConfig.listViewId = R.id.video_list;
        listConfig.title = "Videos";
        listConfig.showAds = true;
        listConfig.backToHomeOnExit = true;
        listConfig.rowLayoutId = R.layout.item_video_row;
        listConfig.rowTitleId = R.id.video_row_tv_title;
        listConfig.rowDownloadId = R.id.video_row_iv_download;
        listConfig.rowCancelId = R.id.video_row_iv_cancel;
        listConfig.rowProgressId = R.id.video_row_progress;
        VideoListAct.setSharedState(listConfig);

        WallpaperConfig wallpaperConfig = new WallpaperConfig();
        wallpaperConfig.layoutId = R.layout.activity_wallpaper_grid;
        wallpaperConfig.gridViewId = R.id.wallpaper_grid;
        wallpaperConfig.title = "Wallpapers";
        wallpaperConfig.showAds = true;
        wallpaperConfig.cellLayoutId = R.layout.item_wallpaper_cell;
        wallpaperConfig.cellImageId = R.id.wallpaper_iv_image;
        wallpaperConfig.cellDownloadId = R.id.wallpaper_iv_download;
        wallpaperConfig.cellWheelId = R.id.wallpaper_wheel;
        WallPaperAct.setSharedState(wallpaperConfig);
    }

    /**
     * The row settings travel inside the pager config as songSettings, which
     * SongRVListPagerAdapter passes to the SongListAdapter of every page.
     */
    public void setupSongListScreen(Context context) {
        SongSettings settings = new SongSettings();
        settings.layoutId = R.layout.item_song_row;
        settings.titleId = R.id.song_tv_title;
        settings.artistId = R.id.song_tv_artist;
        settings.playButtonId = R.id.song_iv_play;
        settings.progressBarId = R.id.song_progress;
        settings.downloadButtonId = R.id.song_iv_download;
        settings.cancelButtonId = R.id.song_iv_cancel;
        settings.deleteButtonId = R.id.song_iv_delete;
        settings.favouriteButtonId = R.id.song_iv_favourite;
        settings.moreButtonId = R.id.song_iv_more;
        settings.showDeleteButton = true;
        settings.showFavouriteButton = true;
        settings.showMoreButton = true;
        settings.textColor = Color.BLACK;
        settings.highlightColor = 0xFFE65100;
        settings.favouriteOnIcon = R.drawable.ic_favourite_on;
        settings.favouriteOffIcon = R.drawable.ic_favourite_off;
        settings.playIcon = R.drawable.ic_play;

        SongListConfig config = new SongListConfig();
        config.layoutId = R.layout.fragment_song_pager;
        config.viewPagerId = R.id.pager_view_pager;
        config.pageIndicatorId = R.id.pager_tv_indicator;
        config.previousButtonId = R.id.pager_iv_prev;
        config.nextButtonId = R.id.pager_iv_next;
        config.searchButtonId = R.id.base_iv_search;
        config.showSearchButton = true;
        config.songSettings = settings;
        SongListPagerFragment.setConfig(config);
    }

    /**
     * Settings for the rows of FavouriteListFragment, which builds its DownloadAdapter from them
     * in onCreateView, so they must be set before that fragment shows.
     */
    public void setupFavouritesScreen(Context context) {
        DownloadSettings settings = new DownloadSettings();
        settings.layoutId = R.layout.item_download_row;
        settings.titleId = R.id.dl_tv_title;
        settings.artistId = R.id.dl_tv_artist;
        settings.albumTextId = R.id.dl_tv_album;
        settings.playIconId = R.id.dl_iv_play;
        settings.progressBarId = R.id.dl_progress;
        settings.addButtonId = R.id.dl_iv_add;
        settings.deleteButtonId = R.id.dl_iv_delete;
        settings.actionButtonId = R.id.dl_iv_action;
        settings.favouriteButtonId = R.id.dl_iv_favourite;
        settings.moreButtonId = R.id.dl_iv_more;
        // Add starts a download and delete cancels it; the favourite button unmarks (or marks again)
        // and the more button shares.
        settings.showAddButton = true;
        settings.showFavouriteButton = true;
        settings.showMoreButton = true;
        // Unlike the song rows, which use fixed colors, these colors come from resources resolved
        // with the given context.
        settings.textColor = ContextCompat.getColor(context, R.color.ui_row_text);
        settings.highlightColor = ContextCompat.getColor(context, R.color.ui_row_highlight);
        settings.favouriteOnIcon = R.drawable.ic_favourite_on;
        settings.favouriteOffIcon = R.drawable.ic_favourite_off;
        settings.playIconRes = R.drawable.ic_play;
        FavouriteListFragment.setConfig(settings);
    }

    /**
     * Stored statically in AboutUsFragment and read each time its view is created.
     */
    public void setupAboutScreen(Context context) {
        AboutUsFragment.setAboutText(context.getString(R.string.about_text));
    }

    /** Stores the catalogue's ad ids where AppUtils.getStringPreference reads them. */
    public void setupAdConfig(Context context) {
        // When no catalogue has loaded there is nothing to store, so the call returns without
        // touching preferences.
        if (appData == null) {
            return;
        }
        AppUtils utils = new AppUtils(context);
        // Each ad id goes under its own preference key; the video interstitial comes from the
        // catalogue's video-click entry and the campaign ad fills the FB_BANNER_ID key.
        storeAdId(utils, "ADMOB_INTERSTITIALS_ID", appData.getAdMobInterstitials());
        storeAdId(utils, "ADMOB_INTERSTITIALS_VIDEO_ID", appData.getVideoClickInterstitials());
        storeAdId(utils, "ADMOB_BANNER_ID", appData.getAdMobBanner());
        storeAdId(utils, "FB_BANNER_ID", appData.getCampaignAd());
    }

    /**
     * An ad that is absent or has no id leaves whatever is already stored under that key, so an id
     * from an earlier load stays in place.
     */
    private static void storeAdId(AppUtils utils, String key, AdConfig ad) {
        if (ad != null && ad.getId() != null) {
            utils.setStringPreference(key, ad.getId());
        }
    }
}
