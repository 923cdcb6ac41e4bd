/*
 * Runs the home screen: three tabs switch between a Marathi category grid, a Hindi category grid
 * and a video grid, all filled in onCreate from lists already held in AppCache. A category tap
 * hands the matching home item list to BaseAct through a static field and starts it at the tapped
 * entry. A video tap goes through playVideoWithAd, which loads an interstitial and opens VideoAct
 * when the ad closes or fails, preferring a finished download over streaming. Download callbacks
 * keep the video rows current, and a handler task repeats on a timer and shows a home interstitial
 * whenever the shared isResumed flag is set.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SongListPagerAct;
import com.brabelor.musiclib.helper.NotificationService;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.fragment.AboutUsFragment;
import com.brabelor.musiclib.v2.fragment.FavouriteListFragment;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import unnamed.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppCache;
import unnamed.AppUtils;
import unnamed.CategoryAdapter;
import unnamed.CategoryItem;
import unnamed.DownloadListener;
import unnamed.HomeVideoAdapter;
import unnamed.VideoItem;
import unnamed.PathProvider;
import unnamed.ParcelItem;
import unnamed.Logger;

/**
 * The activity is its own listener for the three tab labels, for both category adapters and for
 * the video adapter, which receives it in its constructor. Every callback below therefore works on
 * this activity's fields, and the inherited player, download manager and isResumed state.
 */
public class HomeAct extends BaseAct implements View.OnClickListener, CategoryAdapter.OnCategoryClickListener, DownloadListener {

    /**
     * Static and created when the class loads, so it is tied to the looper of the thread that
     * loads HomeAct. adRunnable is both posted and removed through this one handler, and
     * removeCallbacks only finds posts made on this same handler.
     */
    public static final Handler handler = new Handler();
    /**
     * Copied once from NotificationService when the class loads; removeNotification and
     * onNotificationDismissed cancel the notification with this id.
     */
    public static int notificationId = NotificationService.notificationId;
    public static boolean shouldShowAd = false;
    RecyclerView categoryRecycler;
    RecyclerView hindiCategoryRecycler;
    RecyclerView videoRecycler;
    /**
     * Each grid has two columns. videoLayoutManager is also read by the download callbacks to
     * learn which adapter positions are on screen.
     */
    GridLayoutManager audioLayoutManager;
    GridLayoutManager hindiLayoutManager;
    GridLayoutManager videoLayoutManager;
    LinearLayoutManager linearLayoutManager;
    AppUtils appUtils;
    Context context;
    TextView audioTab;
    TextView videoTab;
    TextView hindiTab;
    CategoryAdapter marathiAdapter;
    CategoryAdapter hindiAdapter;
    /**
     * Null until onCreate finds at least one cached video; onItemCancelClicked checks for null
     * before refreshing a row.
     */
    HomeVideoAdapter videoAdapter;
    ProgressDialog progressDialog;
    BaseAct baseAct;
    /**
     * Replaced by the cached lists in onCreate when the cache holds categories. The two
     * HomeItemCls lists are filled by buildHomeItems and handed to BaseAct on a category tap.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    ArrayList<HomeItemCls> marathiItems = new ArrayList<>();
    ArrayList<HomeItemCls> hindiItems = new ArrayList<>();
    /**
     * Sent to BaseAct as a parcelable extra on every category tap; it stays an empty list when the
     * cache has no more-apps entries.
     */
    ArrayList<ParcelItem> moreApps = new ArrayList<>();
    ArrayList<AudioCls> audioList = new ArrayList<>();
    private final String logTag = "BaseAct";
    /**
     * Set by openVideo and hasLocalVideo just before VideoAct starts. localVideoPath holds
     * whatever the download manager reports for currentVideoUrl, even when no finished file
     * exists.
     */
    String currentVideoUrl = null;
    String localVideoPath = null;
    /**
     * Set only by onNewIntent from the NOTIFICATION_CLICK extra; onCategoryClick reads
     * BaseAct.notificationClickKey from getIntent() instead of this field.
     */
    boolean fromNotification = false;


    public HomeAct() {
    }

    /**
     * Redraws the one visible video row whose link matches url, ignoring case. It does nothing
     * while the network check fails or when the matching row is off screen, since rows scrolled in
     * later are bound afresh by the adapter. If anything in the scan throws, the whole video list
     * is redrawn instead.
     */
    @Override
    public void onDownloadStatusChanged(final Downloader.DownloadStatus status, final String url, final String filePath) {
        if (appUtils.isNetworkAvailableDefault()) {
            try {
                // The lock is the url String object passed in, so two callers only exclude each
                // other when they pass the same instance.
                synchronized (url) {
                    // Example: with rows 4 to 9 on screen, i runs from 4 to 9 and each videoItems
                    // entry is compared with url; the first match is redrawn and the loop ends.
                    for (int i = videoLayoutManager.findFirstVisibleItemPosition(); i <= videoLayoutManager
                            .findLastVisibleItemPosition();
                         i++) {
                        // NO_POSITION (-1) is returned when no row is laid out. Then
                        // first and last are both -1, the loop runs once, and it does nothing.
                        if (i != RecyclerView.NO_POSITION) {
                            if (url.equalsIgnoreCase(videoItems.get(i).getVideoLink())) {
                                Log.d(logTag, "onDownloadStatusChanged notifyItemChanged start i=" + i + "; Url=" + url + ";");
                                videoAdapter.notifyItemChanged(i);
                                Log.d(logTag, "onDownloadStatusChanged notifyItemChanged finish i=" + i + "; Url=" + url + ";");
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(logTag, "onDownloadStatusChanged Exception e=" + e.getMessage());
                // Posted rather than called here, so the full redraw runs later on the recycler's
                // UI thread.
                videoRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Caches the download progress of an item and refreshes its visible video row.
     *
     * @param strUrl    url of item
     * @param iProgress download progress
     */
    @Override
    public void onDownloadProgress(final String strUrl, final int iProgress) {
        Log.d(logTag, "onItemDownloadProgressChanged url=" + strUrl + "; iProgress=" + iProgress);
        synchronized (strUrl) {
            try {
                // Stored in the shared map first, whether or not a row on screen matches. The map
                // key is the exact url string, while the row match below ignores case.
                BaseAct.DOWNLOAD_PROGRESS.put(strUrl, iProgress);
                for (int i = videoLayoutManager.findFirstVisibleItemPosition(); i <= videoLayoutManager
                        .findLastVisibleItemPosition();
                     i++) {
                    if (i != RecyclerView.NO_POSITION) {
                        if (strUrl.equalsIgnoreCase(this.videoItems.get(i).getVideoLink())) {
                            // Child views are indexed from the first visible position, so adapter
                            // position i is child i minus first; with rows 4 to 9 shown, position
                            // 6 is child 2.
                            View view = videoRecycler.getChildAt(i - videoLayoutManager.findFirstVisibleItemPosition());
                            if (view != null) {
                                HomeVideoAdapter.VideoViewHolder viewHolder = (HomeVideoAdapter.VideoViewHolder) videoRecycler
                                        .getChildViewHolder(view);
                                // Rebinding the attached holder directly updates that row at once,
                                // without waiting for a notify pass.
                                videoAdapter.bindViewHolder(viewHolder, i);
                                break;
                            }
                            // Reached when the matching position has no attached child view; the
                            // redraw is then queued through notifyItemChanged on the recycler's
                            // thread.
                            final int position = i;
                            videoRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoAdapter.notifyItemChanged(position);
                                }
                            });
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClicked(int position, String url) {

    }

    @Override
    public void onItemChanged(int position, String url) {

    }

    @Override
    public void onItemCancelled(int position, String url) {

    }

    @Override
    public void onItemFailed(int position, String url) {

    }

    @Override
    public void onItemCompleted(int position, String url) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        baseAct = new BaseAct();

        // Must run first: it sets context, appUtils and the layout managers, which everything
        // below uses, including the alert branches.
        initViews();

        if (AppCache.getCategories() != null && AppCache.getCategories().size() > 0) {
            categories = AppCache.getCategories();

            if (categories != null) {
                if (categories.size() > 0) {
                    // Must be set before buildHomeItems, which filters this list by album title
                    // for every category. A null list reduces each built home item list to its
                    // single Home entry.
                    audioList = AppCache.getAudios();

                    // The home items and the adapter come from the same filtered categories, so
                    // grid position k matches home item k + 1, after the leading Home entry.
                    // onCategoryClick relies on this when it passes position + 1; for example, the
                    // third Marathi category, at position 2, selects home item 3.
                    buildHomeItems(filterByLanguage("Marathi", categories), marathiItems);
                    marathiAdapter = new CategoryAdapter(context, filterByLanguage("Marathi", categories));
                    marathiAdapter.setOnCategoryClickListener(this);
                    categoryRecycler.setHasFixedSize(true);
                    categoryRecycler.setAdapter(marathiAdapter);

                    buildHomeItems(filterByLanguage("Hindi", categories), hindiItems);
                    hindiAdapter = new CategoryAdapter(context, filterByLanguage("Hindi", categories));
                    hindiAdapter.setOnCategoryClickListener(this);
                    hindiCategoryRecycler.setHasFixedSize(true);
                    hindiCategoryRecycler.setAdapter(hindiAdapter);
                }

                // Read even when no category matched either language. With no cached videos the
                // adapter stays null and the video tab shows nothing.
                videoItems = AppCache.getVideos();
                if (videoItems.size() > 0) {
                    videoAdapter = new HomeVideoAdapter(context, videoItems, this, downloadManager);
                    videoRecycler.setHasFixedSize(true);
                    videoRecycler.setAdapter(videoAdapter);
                }
            } else {
                appUtils.showMessage(getResources().getString(R.string.data_not_available), HomeAct.this.context);
            }

            // Read after the home items are built, so buildHomeItems sees moreApps still empty
            // during creation. Without cached more-apps entries, moreApps stays an empty list.
            if (AppCache.getMoreApps() != null && AppCache.getMoreApps().size() > 0) {
                moreApps = AppCache.getMoreApps();
            }
        } else {
            appUtils.showMessage(getResources().getString(R.string.data_not_available), HomeAct.this.context);
        }
        // Runs on both paths, so the screen always opens on the Marathi tab with isResumed set,
        // which lets the first timed interstitial show.
        selectMarathiTab();
        scheduleInterstitialAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls, such as the notification check in
        // onCategoryClick, see this newest intent rather than the one that created the activity.
        super.onNewIntent(intent);
        setIntent(intent);
        fromNotification = getIntent().getBooleanExtra("NOTIFICATION_CLICK", false);
    }

    /**
     * Returns a new list of the entries whose language equals lang, ignoring case, in their
     * original order. An empty input gives an empty list, and the input list is not changed.
     */
    private ArrayList<CategoryItem> filterByLanguage(String lang, ArrayList<CategoryItem> items) {
        ArrayList<CategoryItem> langItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLanguage().equalsIgnoreCase(lang)) {
                langItems.add(items.get(i));
            }
        }
        return langItems;
    }

    /**
     * Binds each recycler to its own two-column grid manager and makes this activity the click
     * listener of the three tab labels, which onClick tells apart by identity.
     */
    private void initViews() {
        // Stored once here; the adapters and dialogs built later take their context from this
        // field.
        context = HomeAct.this;
        appUtils = new AppUtils(this);

        audioLayoutManager = new GridLayoutManager(this, 2);
        hindiLayoutManager = new GridLayoutManager(this, 2);
        videoLayoutManager = new GridLayoutManager(this, 2);
        categoryRecycler = (RecyclerView) findViewById(R.id.rcv_home_cat);
        categoryRecycler.setLayoutManager(audioLayoutManager);
        hindiCategoryRecycler = (RecyclerView) findViewById(R.id.rcv_home_cat_hindi);
        hindiCategoryRecycler.setLayoutManager(hindiLayoutManager);
        videoRecycler = (RecyclerView) findViewById(R.id.rcv_home_video);
        videoRecycler.setLayoutManager(videoLayoutManager);
        audioTab = (TextView) findViewById(R.id.home_tv_audio);
        hindiTab = (TextView) findViewById(R.id.home_tv_audio_hindi);
        videoTab = (TextView) findViewById(R.id.home_tv_video);

        audioTab.setOnClickListener(HomeAct.this);
        hindiTab.setOnClickListener(HomeAct.this);
        videoTab.setOnClickListener(HomeAct.this);
    }

    /**
     * The argument is ignored; the notification with the static notificationId is cancelled.
     */
    public void onNotificationDismissed(String del) {
        removeNotification();
    }

    /**
     * Appends to homeItems and never clears it, so calling it twice for the same list duplicates
     * every entry. Order is fixed: Home, one entry per category, Settings, Favourites, Share App,
     * About Us. When audioList is null only the "Home" entry is added. It always returns true.
     */
    private boolean buildHomeItems(ArrayList<CategoryItem> categoryItems, ArrayList<HomeItemCls> homeItems) {

        HomeItemCls homeItem = new HomeItemCls();
        homeItem.setStrTitleText("Home");
        homeItems.add(homeItem);

        if (audioList != null) {
            for (int i = 0; i < categoryItems.size(); i++) {
                // Titles are trimmed before matching album names and the match ignores case, so a
                // category titled " Aarti " gathers songs whose album is "aarti", while the shown
                // title keeps its spaces.
                ArrayList<AudioCls> filtered = filterAudioByAlbum(categoryItems.get(i).getTitle().trim());
                HomeItemCls albumItem = new HomeItemCls();
                albumItem.setStrTitleText(categoryItems.get(i).getTitle());
                albumItem.setItemActivity(SongListPagerAct.class);
                albumItem.setItemFragment(SongListPagerFragment.class);
                albumItem.setAlAudio(filtered);
                homeItems.add(albumItem);
            }

            HomeItemCls settingsItem = new HomeItemCls();
            settingsItem.setStrTitleText("Settings");
            // Settings and Share App carry only a flag, with no activity or fragment class set.
            settingsItem.setSettingRequired(true);
            homeItems.add(settingsItem);

            HomeItemCls favouritesItem = new HomeItemCls();
            favouritesItem.setStrTitleText("Favourites");
            favouritesItem.setItemActivity(FavouriteListActivity.class);
            favouritesItem.setItemFragment(FavouriteListFragment.class);
            homeItems.add(favouritesItem);

            HomeItemCls shareItem = new HomeItemCls();
            shareItem.setStrTitleText("Share App");
            shareItem.setShareAppRequired(true);
            homeItems.add(shareItem);

            HomeItemCls aboutItem = new HomeItemCls();
            aboutItem.setStrTitleText("About Us");
            aboutItem.setItemActivity(AboutUsAct.class);
            aboutItem.setItemFragment(AboutUsFragment.class);
            homeItems.add(aboutItem);

            if (moreApps != null) {
                for (int i = 0; i < moreApps.size(); i++) {
                    ParcelItem appItem = new ParcelItem();
                    appItem.setTitle(moreApps.get(i).getTitle());
                    appItem.setThumbLink(moreApps.get(i).getThumbLink());
                    appItem.setUrl(moreApps.get(i).getUrl());
                    moreApps.add(appItem);
                }
            }
        }

        return true;
    }

    /**
     * Scans all of audioList for each category, so n categories over m songs cost n times m
     * comparisons. Callers must make sure audioList is not null; buildHomeItems checks this before
     * its loop.
     */
    private ArrayList<AudioCls> filterAudioByAlbum(String category) {
        ArrayList<AudioCls> filtered = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i).getStrAlbum().equalsIgnoreCase(category)) {
                filtered.add(audioList.get(i));
            }
        }
        return filtered;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void confirmExit() {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle(getString(getApplicationInfo().labelRes));
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes. Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // The player is reset and dropped whether or not it is playing, with stop
                    // first only while it plays; any failure here is printed and the exit goes on.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer = null;
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(nowPlayingNotificationId);
                dialog.dismiss();
                HomeAct.this.finish();
                // Runs right after finish(), so the process ends at once instead of waiting for
                // the activity to be destroyed through the normal lifecycle.
                Process.killProcess(Process.myPid());
            }
        });

        builder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onCategoryClick(int position, ArrayList<CategoryItem> categoryItems, String language) {
        String categoryTitle = categoryItems.get(position).getTitle().trim();

        // For each language, the All Songs branch and the other branch build the same intent; only
        // the Marathi branches forward the notification-click flag.
        if (language.equalsIgnoreCase("Marathi")) {
            if (categoryTitle.equalsIgnoreCase("All Songs")) {
                Intent intent = new Intent(context, BaseAct.class);
                BaseAct.alHomeItemList = marathiItems;
                intent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", moreApps);
                intent.putExtra("com.brabelor.musiclib.v2.FIRST_FRAGMENT_INDEX", position + 1);
                intent.putExtra("NUM_OF_ARTIST", marathiItems.size());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Forwarded only when the current intent carries the key with the value true, so
                // BaseAct sees the notification origin only in that case.
                if (getIntent().hasExtra(BaseAct.notificationClickKey) && getIntent().getExtras().getBoolean
                        (BaseAct.notificationClickKey)) {
                    intent.putExtra(BaseAct.notificationClickKey, getIntent().getExtras().getBoolean(BaseAct.notificationClickKey));
                }

                startActivity(intent);
            } else {
                Intent intent = new Intent(context, BaseAct.class);
                BaseAct.alHomeItemList = marathiItems;
                intent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", moreApps);
                intent.putExtra("com.brabelor.musiclib.v2.FIRST_FRAGMENT_INDEX", position + 1);
                intent.putExtra("NUM_OF_ARTIST", marathiItems.size());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                if (getIntent().hasExtra(BaseAct.notificationClickKey) && getIntent().getExtras().getBoolean
                        (BaseAct.notificationClickKey)) {
                    intent.putExtra(BaseAct.notificationClickKey, getIntent().getExtras().getBoolean(BaseAct.notificationClickKey));
                }
                startActivity(intent);
            }
        } else if (language.equalsIgnoreCase("Hindi")) {
            if (categoryTitle.equalsIgnoreCase("All Songs")) {
                Intent intent = new Intent(context, BaseAct.class);
                BaseAct.alHomeItemList = hindiItems;
                intent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", moreApps);
                intent.putExtra("com.brabelor.musiclib.v2.FIRST_FRAGMENT_INDEX", position + 1);
                intent.putExtra("NUM_OF_ARTIST", hindiItems.size());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                startActivity(intent);
            } else {
                Intent intent = new Intent(context, BaseAct.class);
                BaseAct.alHomeItemList = hindiItems;
                intent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", moreApps);
                intent.putExtra("com.brabelor.musiclib.v2.FIRST_FRAGMENT_INDEX", position + 1);
                intent.putExtra("NUM_OF_ARTIST", hindiItems.size());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        }

    }

    //Handler for scheduling interstitials
    Runnable adRunnable = new Runnable() {
        // Shows an ad only while isResumed is set. Otherwise it reschedules itself, so the check
        // repeats once per timeout period until a tab or an ad callback sets the flag again.
        @Override
        public void run() {
            if (isResumed) {
                showInterstitialAd();
            } else {
                scheduleInterstitialAd();
            }
        }
    };

    /**
     * Removing first keeps at most one pending post of adRunnable on the handler, so repeated
     * calls restart the delay instead of stacking ads. timeoutSeconds is multiplied into
     * milliseconds; for example, 60 gives a 60000 ms delay.
     */
    private void scheduleInterstitialAd() {
        handler.removeCallbacks(adRunnable);
        handler.postDelayed(adRunnable, AppConstants.timeoutSeconds * 1000);
    }

    @Override
    public void removeNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
        Logger.debug(logTag, "removeNotification " + notificationId);
    }

    /**
     * Builds a new interstitial on the UI thread each time. Its unit id comes from the stored
     * preference, falling back to the constant, and the request is marked for child-directed
     * treatment. Once loaded, it waits 2 seconds and shows only if isResumed is still set, then
     * clears the flag so the timer shows no further ad. Closing or failing sets the flag again and
     * reschedules.
     */
    private void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InterstitialAd interstitialAd = new InterstitialAd(HomeAct.this);
                // set the ad unit ID
                interstitialAd.setAdUnitId(appUtils.getStringPreference("ADMOB_INTERSTITIALS_ID", AppConstants.admobInterstitialId));
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();

                // Load ads into Interstitial Ads

                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                        if (HomeAct.isResumed) {

                            Toast.makeText(getApplicationContext(), "Loading Ad.", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Checked again after the delay because in the meantime the
                                    // user may have opened the video tab, which clears the flag.
                                    if (HomeAct.isResumed) {

                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        }
                                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Interstitial Ads",
                                                "Home Screen Interstitial AdLoaded",
                                                "Admob Interstitial AdLoaded",
                                                null);

                                        isResumed = false;
                                    }
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Interstitial Ads",
                                "Home Screen Interstitial AdOpened",
                                "Admob Interstitial AdOpened",
                                null);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Set before rescheduling, so the next timer run tries another ad instead
                        // of only rescheduling again.
                        isResumed = true;
                        scheduleInterstitialAd();

                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Interstitial Ads",
                                "Home Screen Interstitial AdFailedToLoad",
                                "Admob Interstitial AdFailedToLoad",
                                null);
                    }

                    @Override
                    public void onAdClosed() {
                        scheduleInterstitialAd();
                        isResumed = true;
                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Interstitial Ads",
                                "Home Screen Interstitial AdClosed",
                                "Admob Interstitial AdClosed",
                                null);
                    }
                });
            }
        });
    }

    /**
     * Shows a cancelable wait dialog, then loads a video interstitial whose unit id comes from a
     * separate preference. A successful load dismisses the dialog and shows the ad 2 seconds
     * later. Closing the ad or failing to load opens the video through openVideo, so the video
     * starts only after one of those two callbacks. Each event goes both to AnalyticsTracker and
     * to the analytics instance from AppUtils.
     */
    private void showVideoInterstitial(final int position, final String url, final ArrayList<VideoItem> videos) {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InterstitialAd interstitialAd = new InterstitialAd(HomeAct.this);
                // set the ad unit ID
                interstitialAd.setAdUnitId(appUtils.getStringPreference("ADMOB_INTERSTITIALS_VIDEO_ID", AppConstants.admobVideoInterstitialId));
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
                // Load ads into Interstitial Ads
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Loading Ad.", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                interstitialAd.show();
                                AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Video Interstitial Ads",
                                        "Home Screen Video Interstitial AdLoaded",
                                        "Admob Interstitial AdLoaded",
                                        null);

                                Bundle event = new Bundle();
                                event.putString("item_name", "Video Interstitial Ad Loaded");
                                new AppUtils(context).getAnalytics().logEvent("VideoScreen_Interstitial_loaded", event);
                            }

                        }, 2000);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Video Interstitial Ads",
                                "Home Screen Video Interstitial AdOpened",
                                "Admob Interstitial AdOpened",
                                null);

                        Bundle event = new Bundle();
                        event.putString("item_name", "Video Interstitial Ad Opened");
                        new AppUtils(context).getAnalytics().logEvent("VideoScreen_Interstitial_opened", event);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        progressDialog.dismiss();
                        openVideo(position, url, videos);

                        // Lets the timed home interstitial run again after a failed video ad.
                        isResumed = true;
                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Video Interstitial Ads",
                                "Home Screen Video Interstitial AdFailedToLoad",
                                "Admob Interstitial AdFailedToLoad",
                                null);

                        Bundle event = new Bundle();
                        event.putString("item_name", "Video Interstitial Ad Failed");
                        // The error code is appended to the event name, so each failure code is
                        // logged as its own event; code 3 gives VideoScreen_Interstitial_failed3.
                        new AppUtils(context).getAnalytics().logEvent("VideoScreen_Interstitial_failed" + errorCode, event);
                    }

                    @Override
                    public void onAdClosed() {
                        openVideo(position, url, videos);

                        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Home Screen Video Interstitial Ads",
                                "Home Screen Video Interstitial AdClosed",
                                "Admob Interstitial AdClosed",
                                null);

                        Bundle event = new Bundle();
                        event.putString("item_name", "Video Interstitial Ad Closed");
                        new AppUtils(context).getAnalytics().logEvent("VideoScreen_Interstitial_closed", event);

                    }
                });
            }
        });
    }

    /**
     * Stops any playing song, then starts VideoAct with the local file path when a finished
     * download exists, or with the stream link when the network check passes. When offline with no
     * local copy, it shows a toast and starts nothing. The link is read from videos at position,
     * not from the url argument.
     */
    private void openVideo(int position, String url, ArrayList<VideoItem> videos) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        currentVideoUrl = videos.get(position).getVideoLink();
        final Intent intent = new Intent(HomeAct.this, VideoAct.class);

        // hasLocalVideo reads currentVideoUrl and sets localVideoPath, so currentVideoUrl must be
        // assigned before this call.
        if (hasLocalVideo()) {
            intent.putExtra("URL", localVideoPath);
            intent.putExtra("LOCAL", true);

        } else if (appUtils.isNetworkAvailableDefault()) {
            intent.putExtra("URL", currentVideoUrl);
            intent.putExtra("LOCAL", false);

        } else {
            appUtils.showToast(AppConstants.msgNoInternet);
            return;
        }

        intent.putExtra("POS", position);
        startActivity(intent);

        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Videos Screen", "Videos List Item Clicked",
                "Videos List Item Clicked", null);
        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Videos Screen", "Video Played : " + videos.get(position).getTitle(),
                "Video Played : " + videos.get(position).getTitle(), null);
    }

    /**
     * True only when the manager reports COMPLETE for currentVideoUrl and the file at its reported
     * path exists on disk. A COMPLETE entry whose file was deleted gives false, so openVideo falls
     * back to streaming.
     */
    private boolean hasLocalVideo() {
        localVideoPath = downloadManager.getFilePath(currentVideoUrl);
        if (downloadManager.getStatus(currentVideoUrl) == DownloadManager.Status.COMPLETE) {
            localVideoPath = downloadManager.getFilePath(currentVideoUrl);
            if (new File(localVideoPath).exists()) {
                Logger.debug("VideoListActivity", "playing local video file = " + localVideoPath);
                return true;
            }
        } else {
            if (localVideoPath != null) {
                Logger.debug("VideoListActivity", "no local video file = " + localVideoPath);
            } else {
                Logger.debug("VideoListActivity", "no download file = " + currentVideoUrl);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == audioTab) {
            selectMarathiTab();
        } else if (view == videoTab) {
            selectVideoTab();
        } else if (view == hindiTab) {
            selectHindiTab();
        }
    }

    /**
     * Each tab method shows one recycler, hides the other two and swaps the label colours. The
     * Hindi and Marathi tabs set isResumed, so the timed interstitial may show on them.
     */
    private void selectHindiTab() {
        isResumed = true;
        hindiCategoryRecycler.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.GONE);
        videoRecycler.setVisibility(View.GONE);

        audioTab.setBackgroundResource(R.color.tab_deselect_color);
        videoTab.setBackgroundResource(R.color.tab_deselect_color);
        hindiTab.setBackgroundResource(R.color.tab_button_color);

        hindiTab.setTextColor(Color.WHITE);
        audioTab.setTextColor(Color.BLACK);
        videoTab.setTextColor(Color.BLACK);
    }

    /**
     * Clears isResumed, so while the video tab is open the ad timer only reschedules itself and
     * never shows a home interstitial.
     */
    private void selectVideoTab() {
        isResumed = false;
        hindiCategoryRecycler.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.GONE);
        videoRecycler.setVisibility(View.VISIBLE);

        hindiTab.setBackgroundResource(R.color.tab_deselect_color);
        audioTab.setBackgroundResource(R.color.tab_deselect_color);
        videoTab.setBackgroundResource(R.color.tab_button_color);

        videoTab.setTextColor(Color.WHITE);
        hindiTab.setTextColor(Color.BLACK);
        audioTab.setTextColor(Color.BLACK);

    }

    private void selectMarathiTab() {
        isResumed = true;
        videoRecycler.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.VISIBLE);
        hindiCategoryRecycler.setVisibility(View.GONE);

        audioTab.setBackgroundResource(R.color.tab_button_color);
        videoTab.setBackgroundResource(R.color.tab_deselect_color);
        hindiTab.setBackgroundResource(R.color.tab_deselect_color);

        hindiTab.setTextColor(Color.BLACK);
        audioTab.setTextColor(Color.WHITE);
        videoTab.setTextColor(Color.BLACK);
    }

    /**
     * Public entry for playing a video: it cancels the notification first, then goes through the
     * video interstitial, which calls openVideo when the ad closes or fails.
     */
    public void playVideoWithAd(int position, String url, ArrayList<VideoItem> videoItems) {
        removeNotification();
        showVideoInterstitial(position, url, videoItems);
    }

    @Override
    public void onItemDownloadClicked(final int position, String url) {

        String title = videoItems.get(position).getTitle();

        AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Songs Screen", "Item Download Button Clicked" + url
                , "Item Download Button Clicked - " + title, null);

        startItemDownload(position, url);

        videoAdapter.notifyItemChanged(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoAdapter.notifyItemChanged(position);
            }
        }, 1000);

    }

    @Override
    public void onItemCancelClicked(final int position, String url) {

        try {
            String title = videoItems.get(position).getTitle();

            Integer progress = BaseAct.DOWNLOAD_PROGRESS.remove(url);

            AnalyticsTracker.getInstance(HomeAct.this).sendEvent("Songs Screen", "Songs List Cancel Clicked",
                    "Songs List Cancel Clicked - " + title, null);

            DownloadManager.Status status = downloadManager.getStatus(url);
            // Remove this download
            downloadManager.cancelDownload(url);

            if (status == DownloadManager.Status.IN_PROGRESS
                    || status == DownloadManager.Status.IN_QUEUE
                    || status == DownloadManager.Status.INCOMPLETE) {

                if (progress != null) {
                    final Toast toast = Toast.makeText(HomeAct.this, "Download Cancelled", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.VISIBLE);
                }
            }

            if (videoAdapter != null) {
                videoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void startItemDownload(int position, String url) {
        boolean hasStorage = appUtils.hasEnoughStorage();
        DownloadManager.Status status;
        try {
            if (downloadManager.getDownloaders().size() < maxDownloads) {

                int currentPlayedIndex = BaseAct.iCurrentSongIndex;
                // The download icon is hidden when the requested position equals the current song
                // index, and shown again by the refusal branches below.
                if (position == currentPlayedIndex) {
                    imgvwDownload.setVisibility(View.INVISIBLE);
                }

                status = downloadManager.getStatus(url);
                if (status != DownloadManager.Status.COMPLETE && hasStorage) {

                    // The file name is the text after the last slash, so ".../videos/clip.mp4"
                    // gives "clip.mp4"; with no slash, lastIndexOf returns -1 and the whole url
                    // becomes the name.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    PathProvider ap = new PathProvider(HomeAct.this);
                    // The folder is the root path, then the network quality tier, then a trailing
                    // separator, so files fetched at different tiers go to different folders.
                    downloadPath = ap.getRootPath() + File.separator + getNetworkQualityTier() + File.separator;

                    Logger.debug("BaseAct", "BaseAct path=" + downloadPath + "; filename=" + fileName);
                    downloadManager.addDownload(url, downloadPath, fileName);
                    downloadManager.getFilePath(url);

                    Logger.debug("BaseAct", "startItemDownloading saved url=" + url + "; path=" + downloadPath + "; " +
                            "filename=" + fileName);

                } else if (status != DownloadManager.Status.COMPLETE) {
                    connectionHelper.showToast(AppConstants.msgLowStorage);
                    if (position == currentPlayedIndex) {
                        imgvwDownload.setVisibility(View.VISIBLE);
                    }
                } else {
                    connectionHelper.showToast("Song Already Downloaded..");
                }

            } else {
                appUtils.showToast("we cannot add more than " + maxDownloads + " files for downloading.");
                imgvwDownload.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onManagerStatusChanged(DownloadManager.Status status, String url, String filePath) {

    }
}
