package com.brabelor.musiclib.v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.renneza.thousandmarathibhaktigeet.R;

import java.util.ArrayList;

import unnamed.DownloadAdapter;
import unnamed.DownloadItemListener;
import unnamed.DownloadListener;
import unnamed.DownloadSettings;
import unnamed.FavouriteStore;
import unnamed.RefreshListener;

/**
 * Lists the favourite songs (FavouriteStore) with DownloadAdapter. A tap plays the song through the
 * hosting BaseAct's player bar; a row can be downloaded, cancelled, shared and unmarked, and the
 * list reloads when a favourite changes.
 */
public class FavouriteListFragment extends Fragment implements DownloadListener, DownloadItemListener,
        RefreshListener {
    public static final String TAG = "FavouriteListFragment";

    private BaseAct activity;
    private final ArrayList<AudioCls> songs = new ArrayList<AudioCls>();
    private DownloadAdapter adapter;
    private TextView emptyView;

    private static DownloadSettings sharedSettings;

    /**
     * The row settings of the list (SplashAct.setupFavouritesScreen); set before the fragment
     * creates its view.
     */
    public static void setConfig(DownloadSettings settings) {
        sharedSettings = settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the host activity is a BaseAct.
        activity = (BaseAct) context;
        activity.setFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite_list, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.favourite_tv_empty);

        adapter = new DownloadAdapter(activity, sharedSettings, songs, activity.getDownloadManager(), this,
                this);
        adapter.setRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.favourite_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        songs.clear();
        songs.addAll(new FavouriteStore(activity).getFavourites());
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (emptyView != null)
            emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /*----------------------------- item listener -----------------------------*/

    @Override
    public void onItemClick(View v, int position) {
        BaseAct.playbackExtraKey = TAG;
        // The player gets its own copy, so unmarking a favourite does not shift the playing list.
        BaseAct.alSongList = new ArrayList<AudioCls>(songs);
        // Played from the favourites: the song pager does not mark or scroll to this index.
        FavouriteListActivity.markFlag = 1;

        BaseAct.iSongNumber = position;
        BaseAct.iCurrentSongIndex = position;
        BaseAct.strSongTitle = songs.get(position).getStrTitle();
        BaseAct.strSongURL = songs.get(position).getStrSLink();
        activity.smallTitle.setText(BaseAct.strSongTitle);

        // Playback is fully stopped first, so the click starts the chosen link instead of resuming.
        if (BaseAct.mediaPlayer != null) {
            if (BaseAct.mediaPlayer.isPlaying()) {
                BaseAct.mediaPlayer.stop();
            }
            BaseAct.bSongPlaying = false;
            BaseAct.mediaPlayer.reset();
            activity.progressSeekBar.setProgress(0);
            activity.progressSeekBar.setSecondaryProgress(0);
        }
        activity.removeNotification();
        activity.playPauseButton.performClick();
    }

    @Override
    public void onItemDownloadClicked(int position, String link) {
        activity.setFragmentListener(this);
        activity.startItemDownload(position, link);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemDeleteClicked(int position, String link) {
        // The delete button shows while a download is queued or running: it cancels it.
        BaseAct.DOWNLOAD_PROGRESS.remove(link);
        activity.getDownloadManager().cancelDownload(link);
        Toast toast = Toast.makeText(activity, "Song download cancelled", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (link.equalsIgnoreCase(BaseAct.strSongURL))
            activity.imgvwDownload.setVisibility(View.VISIBLE);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onMoreClick(int position, String title) {
        activity.shareSong(title);
    }

    /*----------------------------- download listener -----------------------------*/

    @Override
    public void onDownloadProgress(String url, int progress) {
        // DownloadAdapter reads the progress of a row from this map.
        BaseAct.DOWNLOAD_PROGRESS.put(url, progress);
        for (int i = 0; i < songs.size(); i++) {
            if (url.equalsIgnoreCase(songs.get(i).getStrSLink()) && adapter != null)
                adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onDownloadStatusChanged(DownloadStatus status, String url, String filePath) {
        if (status == DownloadStatus.COMPLETE) {
            BaseAct.DOWNLOAD_PROGRESS.remove(url);
            Toast.makeText(activity, "You have downloaded this track. You can enjoy this track OFFLINE always.",
                    Toast.LENGTH_LONG).show();
        }
        if (url.equalsIgnoreCase(BaseAct.strSongURL))
            activity.imgvwDownload.setVisibility(status == DownloadStatus.COMPLETE
                    || status == DownloadStatus.DOWNLOADING ? View.INVISIBLE : View.VISIBLE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
