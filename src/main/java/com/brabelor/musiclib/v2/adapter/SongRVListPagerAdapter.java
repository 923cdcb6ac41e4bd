package com.brabelor.musiclib.v2.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;

import java.util.ArrayList;

import unnamed.SongListAdapter;
import unnamed.SongItemListener;
import unnamed.SongListConfig;

/**
 * Splits the songs into pages of PAGE_SIZE. Each page is a RecyclerView with a LinearLayoutManager
 * and a SongListAdapter over that page's songs only, so positions reported by a page (and used by
 * SongListPagerFragment) are positions inside the page.
 */
public class SongRVListPagerAdapter extends PagerAdapter {

    public static final int PAGE_SIZE = 20;

    BaseAct activity;
    ArrayList<AudioCls> songs;
    SongListConfig config;
    SongItemListener itemListener;
    // Pages currently instantiated by the ViewPager, by page index.
    SparseArray<RecyclerView> pages = new SparseArray<RecyclerView>();

    public SongRVListPagerAdapter(BaseAct activity, ArrayList<AudioCls> songs, SongListConfig config) {
        this.activity = activity;
        this.songs = songs;
        this.config = config;
    }

    public void setItemListener(SongItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The list of the given page, or null when the ViewPager has not instantiated that page.
     */
    public RecyclerView getRecyclerView(int page) {
        return pages.get(page);
    }

    @Override
    public int getCount() {
        int size = songs == null ? 0 : songs.size();
        // An empty list still shows one (empty) page, so the indicator reads "1/1".
        return Math.max(1, (size + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        ArrayList<AudioCls> pageSongs = new ArrayList<AudioCls>();
        if (songs != null) {
            int end = Math.min(songs.size(), (page + 1) * PAGE_SIZE);
            for (int i = page * PAGE_SIZE; i < end; i++)
                pageSongs.add(songs.get(i));
        }

        SongListAdapter adapter = new SongListAdapter(activity, pageSongs, config.songSettings);
        adapter.setListener(itemListener);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        container.addView(recyclerView);
        pages.put(page, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
        pages.remove(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Also rebinds the rows of every instantiated page, so download and playing states changed
     * while the screen was away show when it comes back.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < pages.size(); i++)
            pages.valueAt(i).getAdapter().notifyDataSetChanged();
    }
}
