/*
 * Shows a song list split across ViewPager pages, each page holding a RecyclerView backed by a
 * SongListAdapter, and forwards taps on list rows to the host BaseAct's player and download
 * manager. Song data comes from a static songList filled from fragment arguments, while the layout
 * and view ids come from a SongListConfig stored statically through setConfig before the fragment
 * is created. Playback state lives in BaseAct static fields, which playSong and onActivityResult
 * overwrite before clicking the activity's play/pause button. Download callbacks store progress in
 * BaseAct.DOWNLOAD_PROGRESS and refresh only the matching visible row of the current page.
 * currentPage, kept up to date by onPageSelected, decides which page's RecyclerView each callback
 * touches.
 */
package com.brabelor.musiclib.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.State;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SearchAct;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.adapter.SongRVListPagerAdapter;

import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.PlaybackCallback;
import unnamed.SongItemListener;
import unnamed.CallerTune;
import unnamed.AppConstants;
import unnamed.Logger;
import unnamed.AppUtils;
import unnamed.SongListAdapter;
import unnamed.SongListConfig;
import unnamed.DownloadListener;

public class SongListPagerFragment extends Fragment implements OnPageChangeListener, PlaybackCallback, SongItemListener,
        DownloadListener {
    public static final String TAG = "SongListPagerFragment";

    /**
     * Static, so the inflated view outlives a single fragment instance; onCreateView reuses it
     * unless the arguments carry REPLACE_FRAGMENT.
     */
    static View rootView;

    /**
     * One list shared by all instances; onCreateView replaces it with the SONG_LIST argument when
     * one is present, and bindViews hands it to the pager adapter.
     */
    public static ArrayList<AudioCls> songList = new ArrayList<>();
    /**
     * Index of the highlighted row on the current page; scrollToSong and refreshCurrentItem rebind
     * this index, and onCancelClicked refreshes it one second after a cancel.
     */
    public static int currentPosition;
    /**
     * Page last reported to onPageSelected; the previous and next arrows step from it, and every
     * list callback looks up the RecyclerView of this page.
     */
    public int currentPage = 0;
    private BaseAct activity;
    private AppUtils appUtils;
    /**
     * Layout and view ids for this screen; if it is still null when onCreateView runs, the
     * activity is finished and a restart broadcast is sent instead of showing a view.
     */
    SongListConfig config;
    private TextView pageIndicator;
    private ImageView previousButton;
    private ImageView nextButton;
    ViewPager viewPager;
    /**
     * Creates one RecyclerView per page; getRecyclerView(page) is the only way the callbacks below
     * reach a page's SongListAdapter.
     */
    SongRVListPagerAdapter pagerAdapter;

    /**
     * Read by onCreate, so it has to be set before the fragment is created.
     */
    private static SongListConfig sharedConfig;

    /**
     * The value stays set after use, so later instances of this fragment receive the same config.
     */
    public static void setConfig(SongListConfig config) {
        sharedConfig = config;
    }

    /**
     * Registers this fragment as both the activity's fragment listener and its player callback;
     * the cast throws ClassCastException if the host is not a BaseAct.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (BaseAct) activity;
        this.activity.setFragmentListener(this);
        this.activity.setPlayerCallback(this);
    }

    /**
     * Builds AppUtils from the activity attached in onAttach and copies the static sharedConfig
     * into config; when none was set, config stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtils = new AppUtils(activity);
        if (sharedConfig != null) {
            config = sharedConfig;
        }
        if (config == null) {
            config = sharedConfig;
        }
    }

    /**
     * Inflates and binds the layout when no cached rootView exists or the REPLACE_FRAGMENT
     * argument is present; otherwise it only refreshes the pager adapter and returns the cached
     * view. Without a config it broadcasts RESTART_APP, removes the notification, finishes the
     * activity with result code 5 and returns the default view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (config != null) {
            // Both branches of this check read getArguments, so the fragment must be created with
            // an arguments Bundle.
            if (rootView == null || getArguments().containsKey("REPLACE_FRAGMENT")) {
                rootView = inflater.inflate(config.layoutId, container, false);

                // If the SONG_LIST argument is absent, the static list from an earlier instance
                // stays in place and is shown again.
                if (getArguments().containsKey("com.brabelor.musiclib.SONG_LIST"))
                    songList = getArguments().getParcelableArrayList("com.brabelor.musiclib.SONG_LIST");
                Logger.debug(TAG, "getArguments alAudio = " + songList.size());

                bindViews(rootView);
            } else {
                if (pagerAdapter != null)
                    pagerAdapter.notifyDataSetChanged();
            }

            return rootView;
        } else {
            // The action is the package name with .RESTART_APP appended, so package p sends
            // p.RESTART_APP.
            Intent intent = new Intent(getActivity().getApplicationContext().getPackageName() + ".RESTART_APP");
            activity.sendBroadcast(intent);
            activity.removeNotification();
            activity.setResult(5);
            activity.finish();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Connects the pager, the page header and the optional search button to the newly inflated
     * rootView; config and songList must already be set, because they supply both the adapter and
     * the view ids.
     */
    @SuppressWarnings("deprecation")
    private void bindViews(View rootView) {
        /*-----------------Pager------------------------*/
        viewPager = (ViewPager) rootView.findViewById(config.viewPagerId);
        pagerAdapter = new SongRVListPagerAdapter(activity, songList, config);
        pagerAdapter.setItemListener(this);
        viewPager.setAdapter(pagerAdapter);

        /*----Header Views-----*/
        pageIndicator = (TextView) rootView.findViewById(config.pageIndicatorId);
        previousButton = (ImageView) rootView.findViewById(config.previousButtonId);
        nextButton = (ImageView) rootView.findViewById(config.nextButtonId);

        // Moving past either end is left to ViewPager.setCurrentItem, which clamps the index;
        // onPageSelected also hides the arrow at each end.
        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(currentPage - 1);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        });

        viewPager.setOnPageChangeListener(this);
        // ViewPager does not report the page it starts on, so this direct call sets the header
        // text, the arrow visibility and the delayed list refresh for page 0.
        onPageSelected(0);

        if (config.showSearchButton) {
            /*----Search Button------*/
            activity.overlayView = (ImageView) activity.findViewById(config.searchButtonId);
            activity.overlayView.setVisibility(View.VISIBLE);
            activity.overlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SearchAct.class);

                    // A list of more than 400 songs is passed by reference through the static
                    // SearchAct.songList; 400 or fewer are parceled into the intent extra. For
                    // example, 401 songs go through the static field and 400 go into the extra.
                    if (songList != null)
                        if (songList.size() > 400)
                            SearchAct.songList = songList;
                        else
                            // putting songlist in intent
                            intent.putParcelableArrayListExtra("com.brabelor.musiclib.SONG_LIST", songList);

                    // Request code 1. onActivityResult does not check it and reacts to any result
                    // that carries a SONG_LIST extra.
                    startActivityForResult(intent, 1);
                }
            });
        }

        // This only shows a toast; the list is bound whether or not a network is available.
        if (!appUtils.isNetworkAvailableDefault()) {
            appUtils.showToast(AppConstants.msgNoInternet);
        }
    }

    /**
     * Plays the song picked on the search screen. resultCode is used as the index into the
     * returned SONG_LIST extra, so resultCode 3 selects the fourth entry. The chosen song becomes
     * a one-item BaseAct queue, the player is stopped and reset, and the play button is clicked.
     * Any failure, including a null data intent, is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (data.hasExtra("com.brabelor.musiclib.SONG_LIST")) {
                // get selected songs in AudioCls object
                AudioCls selectedSong = (AudioCls) data.getParcelableArrayListExtra("com.brabelor.musiclib.SONG_LIST")
                        .get(resultCode);

                BaseAct.alSongList = new ArrayList<AudioCls>();
                BaseAct.alSongList.add(selectedSong);
                // The global URL and title are taken from the single queued song, so the player
                // state points at it.
                BaseAct.strSongURL = BaseAct.alSongList.get(0).getStrSLink();
                BaseAct.strSongTitle = BaseAct.alSongList.get(0).getStrTitle();

                if (BaseAct.mediaPlayer != null) {
                    if (BaseAct.mediaPlayer.isPlaying()) {
                        BaseAct.mediaPlayer.stop();
                    }
                    BaseAct.mediaPlayer.reset();

                    activity.progressSeekBar.setProgress(0);
                    activity.progressSeekBar.setSecondaryProgress(0);
                }

                // Both flags are cleared to match the reset player before the simulated click
                // below.
                BaseAct.bSongPlaying = false;
                BaseAct.bSongPaused = false;

                activity.playPauseButton.performClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only when the current queue belongs to the base artist and was not started from
     * favourites (markFlag is not 1). It rebinds the child views at the old and new indices if
     * they exist, records the new position, refreshes the whole list and then smooth-scrolls to
     * the position.
     */
    @Override
    public void scrollToSong(final int position) {
        if (BaseAct.artistId == BaseAct.baseArtistId && FavouriteListActivity.markFlag != 1) {
            if (position != currentPosition) {
                {
                    // The old index is rebound first and the new one second, each only when a
                    // child view exists at that index.
                    View view = pagerAdapter.getRecyclerView(currentPage).getChildAt(currentPosition);
                    if (view != null) {
                        SongListAdapter.SongViewHolder holder = (SongListAdapter.SongViewHolder) pagerAdapter
                                .getRecyclerView(currentPage).getChildViewHolder(view);
                        ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).bindViewHolder(holder,
                                currentPosition);
                    }
                }

                {
                    View view = pagerAdapter.getRecyclerView(currentPage).getChildAt(position);
                    if (view != null) {
                        SongListAdapter.SongViewHolder holder = (SongListAdapter.SongViewHolder) pagerAdapter
                                .getRecyclerView(currentPage).getChildViewHolder(view);
                        ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).bindViewHolder(holder,
                                position);
                    }
                }

            }

            currentPosition = position;
            ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).notifyDataSetChanged();
            // Posted so the scroll runs after this call returns, not in the middle of the refresh
            // above.
            pagerAdapter.getRecyclerView(currentPage).post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.getRecyclerView(currentPage).getLayoutManager()
                            .smoothScrollToPosition(pagerAdapter.getRecyclerView(currentPage), new State(), position);
                }
            });
        }
    }

    /**
     * Redraws the row at currentPosition on the current page. If a child view exists at that index
     * it is rebound directly, otherwise the item is marked changed; in both cases the whole list
     * is refreshed afterwards. Failures, such as the page having no RecyclerView, are printed and
     * otherwise ignored.
     */
    @Override
    public void refreshCurrentItem() {
        try {
            View view = pagerAdapter.getRecyclerView(currentPage).getChildAt(currentPosition);
            if (view != null) {
                SongListAdapter.SongViewHolder holder = (SongListAdapter.SongViewHolder) pagerAdapter
                        .getRecyclerView(currentPage).getChildViewHolder(view);
                ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).bindViewHolder(holder,
                        currentPosition);
                ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).notifyDataSetChanged();
            } else {
                ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter())
                        .notifyItemChanged(currentPosition);
                ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/*----------------------------- download listener -----------------------------*/

    @Override
    public void onDownloadProgress(final String key, int progress) {
        Logger.debug(TAG, "onItemDownloadProgressChanged url=" + key + "; iProgress=" + progress);
        // Locks on the key String object, so only callers that pass that same String instance are
        // serialized.
        synchronized (key) {
            BaseAct.DOWNLOAD_PROGRESS.put(key, progress);

            RecyclerView recyclerView = null;
            if (pagerAdapter != null) {
                recyclerView = pagerAdapter.getRecyclerView(currentPage);
            }

            LinearLayoutManager llm = null;
            if (recyclerView != null) {
                llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            }

            ArrayList<AudioCls> songs = new ArrayList<AudioCls>();
            if (recyclerView != null) {
                Adapter adapterTemp = recyclerView.getAdapter();
                if (adapterTemp instanceof SongListAdapter)
                    songs = ((SongListAdapter) adapterTemp).getSongs();
            }

            if (llm != null) {
                // When nothing is laid out, both ends are NO_POSITION, and the single pass with i
                // = -1 is skipped by the check below.
                for (int i = llm.findFirstVisibleItemPosition(); i <= llm.findLastVisibleItemPosition(); i++) {
                    if (i != RecyclerView.NO_POSITION && key.equalsIgnoreCase(songs.get(i).getStrSLink())) {
                        final View view = recyclerView.getChildAt(i - llm.findFirstVisibleItemPosition());
                        if (view != null) {
                            SongListAdapter.SongViewHolder holder = (SongListAdapter.SongViewHolder) recyclerView
                                    .getChildViewHolder(view);
                            ((SongListAdapter) recyclerView.getAdapter()).bindViewHolder(holder, i);
                        } else {
                            final int position = i;
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Looked up again when the task runs, because the current page
                                    // may have changed in the meantime.
                                    RecyclerView recyclerView = pagerAdapter.getRecyclerView(currentPage);
                                    if (recyclerView != null) {
                                        ((SongListAdapter) recyclerView.getAdapter()).notifyItemChanged(position);
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Updates the player's download icon when the URL is the current song: hidden while
     * downloading or once complete, shown again for any other status. On completion it also clears
     * the stored progress and shows a toast. It then marks the first matching visible row of the
     * current page as changed; if that fails, a full list refresh is posted instead.
     */
    @Override
    public void onDownloadStatusChanged(final DownloadStatus status, final String url, String filePath) {
        Logger.debug(TAG, "onDownloadStatusChanged status=" + status + "; Url=" + url + "; filePath=" + filePath);

        if (status == DownloadStatus.COMPLETE) {
            // Once the download is complete, no progress entry is kept for this link.
            BaseAct.DOWNLOAD_PROGRESS.remove(url);

            if (url.equalsIgnoreCase(BaseAct.strSongURL))
                activity.imgvwDownload.setVisibility(View.INVISIBLE);
            Toast.makeText(activity,
                    "You have downloaded this track. You can enjoy this track OFFLINE always.", Toast.LENGTH_LONG)
                    .show();
        } else if (status == DownloadStatus.DOWNLOADING) {
            if (url.equalsIgnoreCase(BaseAct.strSongURL))
                activity.imgvwDownload.setVisibility(View.INVISIBLE);
        } else {
            // Every status other than COMPLETE and DOWNLOADING shows the download icon again for
            // the current song.
            try {
                if (url.equalsIgnoreCase(BaseAct.strSongURL))
                    activity.imgvwDownload.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // recyclerView may be null when the page has no list yet. The lookup below then throws and
        // falls into the catch, which has no list to refresh either.
        final RecyclerView recyclerView = pagerAdapter.getRecyclerView(currentPage);

        try {
            ArrayList<AudioCls> songs = new ArrayList<AudioCls>();
            if (recyclerView != null) {
                Adapter adapterTemp = recyclerView.getAdapter();
                if (adapterTemp instanceof SongListAdapter)
                    songs = ((SongListAdapter) adapterTemp).getSongs();
            }

            // Locks on the url String instance, the same way onDownloadProgress locks on its key.
            synchronized (url) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                for (int i = llm.findFirstVisibleItemPosition(); i <= llm.findLastVisibleItemPosition(); i++) {
                    if (i != RecyclerView.NO_POSITION && url.equalsIgnoreCase(songs.get(i).getStrSLink())) {
                        ((SongListAdapter) recyclerView.getAdapter()).notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // The fallback refresh is posted only if the page's RecyclerView exists.
            if (recyclerView != null) recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ((SongListAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

	/*---------------------------item listener -----------------------------*/

    @Override
    public void onDownloadClicked(final int position, ArrayList<AudioCls> songs) {
        // Registers this fragment again as the download listener so that progress for this
        // download comes here, then starts the download for the tapped song's link. The row is
        // refreshed immediately and again 1000 ms later. Errors are only logged under TAG.
        try {
            activity.setFragmentListener(this);

            String strTitle = songs.get(position).getStrTitle();
            AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Item Download Button Clicked",
                    "Item Download Button Clicked - " + strTitle, null);
            activity.startItemDownload(position, songs.get(position).getStrSLink());
            ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).notifyItemChanged(position);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter())
                            .notifyItemChanged(position);
                }
            }, 1000);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Makes this fragment the player callback before playback starts, then sends the tapped title
     * to analytics once playSong has run.
     */
    @Override
    public void onPlayClicked(int position, ArrayList<AudioCls> songs) {
        activity.setPlayerCallback(this);

        playSong(position, songs);

        String strTitle = songs.get(position).getStrTitle();
        AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Songs List Play Clicked",
                "Songs List Play Clicked" + strTitle, null);
    }

    /**
     * Replaces the global queue with the tapped page's list and points the current index, title
     * and URL at the tapped song. It also marks this fragment as the playback source. Any existing
     * player is stopped and reset and the seek bar is set to zero before the notification is
     * removed and the play button is clicked. For example, tapping position 2 sets iSongNumber and
     * iCurrentSongIndex to 2 and strSongURL to that song's link.
     */
    private void playSong(int position, ArrayList<AudioCls> songs) {
        BaseAct.playbackExtraKey = "SongListPagerFragment";

        // Recording the artist here lets scrollToSong follow this queue later, because
        // scrollToSong compares artistId with baseArtistId.
        BaseAct.baseArtistId = BaseAct.artistId;
        BaseAct.alSongList = songs;

        // for song selected from song list, make markFlag = 0
        FavouriteListActivity.markFlag = 0;

        // setting index of currently clicked item
        BaseAct.iSongNumber = position;
        BaseAct.iCurrentSongIndex = position;

        BaseAct.strSongTitle = songs.get(BaseAct.iCurrentSongIndex).getStrTitle();
        activity.smallTitle.setText(BaseAct.strSongTitle);

        // setting slink of currently clicked item
        BaseAct.strSongURL = songs.get(BaseAct.iCurrentSongIndex).getStrSLink();

        // stopping player if already playing.
        if (BaseAct.mediaPlayer != null) {
            if (BaseAct.mediaPlayer.isPlaying()) {
                BaseAct.mediaPlayer.stop();
            }
            BaseAct.bSongPlaying = false;
            BaseAct.bSongPlaying = false;
            BaseAct.mediaPlayer.reset();
            activity.progressSeekBar.setProgress(0);
            activity.progressSeekBar.setSecondaryProgress(0);
        }

        activity.removeNotification();
        // click on activity.playButton to start playing the song
        activity.playPauseButton.performClick();
    }

    /**
     * Looks up the download manager's file path for the song's link and passes it, with the title
     * and artist, to the activity's ringtone setter, then logs the tap.
     */
    @Override
    public void onRingtoneClicked(int position, ArrayList<AudioCls> songs) {
        String strSLink = songs.get(position).getStrSLink();
        String filePath = activity.downloadManager.getFilePath(strSLink);
        String strTitle = songs.get(position).getStrTitle();
        String strArtist = songs.get(position).getStrArtist();
        activity.setAsRingtone(filePath, strTitle, strArtist);

        AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Songs List Ringtone Clicked",
                "Songs List Ringtone Clicked - " + strTitle, null);
    }

    /**
     * Removes the stored progress first, so currentProgress shows whether any progress had been
     * reported. The status is read before cancelDownload runs, so the branch below sees the state
     * from before the cancel. For an unfinished download, the toast appears only if progress had
     * been recorded, and the player's download icon is shown again if this is the current song. A
     * COMPLETE download gets no extra handling.
     */
    @Override
    public void onCancelClicked(int position, ArrayList<AudioCls> songs) {
        String strTitle = songs.get(position).getStrTitle();
        String strSLink = songs.get(position).getStrSLink();
        Integer currentProgress = BaseAct.DOWNLOAD_PROGRESS.remove(strSLink);

        AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Songs List Cancel Clicked",
                "Songs List Cancel Clicked - " + strTitle, null);

        Status status = activity.downloadManager.getStatus(strSLink);

        activity.downloadManager.cancelDownload(strSLink);

        if (status == DownloadManager.Status.COMPLETE) {
        } else if (status == DownloadManager.Status.IN_PROGRESS || status == DownloadManager.Status.IN_QUEUE
                || status == DownloadManager.Status.INCOMPLETE) {
            // item added for download is currently downloading or waiting in
            // queue. Show message to user if progress is available.
            if (currentProgress != null) {
                Toast toast = Toast.makeText(activity, "Song download cancelled", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            if (strSLink.equalsIgnoreCase(BaseAct.strSongURL))
                activity.imgvwDownload.setVisibility(View.VISIBLE);
        }

        ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter()).notifyItemChanged(position);

        // One second later, the row at currentPosition is refreshed, but only if the activity's
        // isPositionVisible check reports it as off screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isPositionVisible(
                        (LinearLayoutManager) pagerAdapter.getRecyclerView(currentPage).getLayoutManager(),
                        currentPosition))
                    ((SongListAdapter) pagerAdapter.getRecyclerView(currentPage).getAdapter())
                            .notifyItemChanged(currentPosition);
            }
        }, 1000);
    }

    /**
     * Opens a CallertuneDialogFragment with the song title and its caller tune list when that list
     * is non-empty; a null or empty list shows the no-data toast instead. The tap is sent to
     * analytics in every case.
     */
    @Override
    public void onCallerTuneClicked(int position, ArrayList<AudioCls> songs) {
        ArrayList<CallerTune> alCallerTunes = songs.get(position).getAlCallerTuneCls();

        if (alCallerTunes != null) {
            if (alCallerTunes.size() > 0) {
                FragmentManager manager = activity.getSupportFragmentManager();
                CallertuneDialogFragment callerTuneDialog = new CallertuneDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("song_title", songs.get(position).getStrTitle());
                bundle.putParcelableArrayList("com.brabelor.musiclib.CALLER_TUNE", alCallerTunes);
                callerTuneDialog.setArguments(bundle);
                callerTuneDialog.show(manager, "CallertuneDialogFragment");
            } else {
                Toast toast = Toast.makeText(activity, AppConstants.msgNoData, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(activity, AppConstants.msgNoData, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        String strTitle = songs.get(position).getStrTitle();
        AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Songs List Callertune Clicked",
                "Songs List Callertune Clicked - " + strTitle, null);
    }

	/*------------------------pager listener -----------------------------*/

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Scroll offsets and scroll state changes are ignored; only onPageSelected reacts to paging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Stores the page, shows a 1-based page indicator, hides the previous arrow on the first page
     * and the next arrow on the last, and refreshes that page's list after 300 ms. With 5 pages,
     * selecting page 4 shows 5/5 and hides the next arrow; with a single page both arrows are
     * hidden. If the page has no RecyclerView yet, the error is printed.
     */
    @Override
    public void onPageSelected(int page) {
        currentPage = page;
        // page + 1 is added before the string concatenation, so page 0 reads 1/n.
        pageIndicator.setText(page + 1 + "/" + pagerAdapter.getCount());

        if (page == 0)
            previousButton.setVisibility(View.INVISIBLE);
        else
            previousButton.setVisibility(View.VISIBLE);

        if (page == pagerAdapter.getCount() - 1)
            nextButton.setVisibility(View.INVISIBLE);
        else
            nextButton.setVisibility(View.VISIBLE);

        try {
            final RecyclerView recyclerView = pagerAdapter.getRecyclerView(page);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AnalyticsTracker.getInstance(activity).sendEvent("Songs Pager Screen", "Songs Pager Changed",
                "Songs Pager Changed", null);
    }

    /**
     * Only sends the message to analytics, as both the action and the label.
     */
    @Override
    public void onFavouriteClicked(int position, String message) {
        AnalyticsTracker.getInstance(getActivity()).sendEvent("Favourite", message, message, null);
    }

    /**
     * Refreshes the pager on every resume; pagerAdapter is non-null only after bindViews has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFavouriteChanged(int comingFrom, String favMessage) {
    }

    /**
     * Hands the title to the activity's share action; position is not used.
     */
    @Override
    public void onMoreClick(int position, String title) {
        activity.shareSong(title);
    }

}
