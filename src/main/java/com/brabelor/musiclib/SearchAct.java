package com.brabelor.musiclib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brabelor.musiclib.template.AudioCls;
import com.renneza.thousandmarathibhaktigeet.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters the songs it is given by title as the user types. Choosing a song finishes with the
 * result code set to the song's index in the returned "com.brabelor.musiclib.SONG_LIST" extra.
 */
public class SearchAct extends AppCompatActivity {

    public static final String SONG_LIST_KEY = "com.brabelor.musiclib.SONG_LIST";
    // Same limit the song pager uses: longer lists are not parcelled.
    static final int MAX_PARCELLED_SONGS = 400;

    /**
     * Songs to search when the caller's list is too long to travel in the intent.
     */
    public static ArrayList<AudioCls> songList;

    ArrayList<AudioCls> allSongs = new ArrayList<AudioCls>();
    ArrayList<AudioCls> filtered = new ArrayList<AudioCls>();
    ArrayAdapter<String> titlesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (getIntent().hasExtra(SONG_LIST_KEY))
            allSongs = getIntent().getParcelableArrayListExtra(SONG_LIST_KEY);
        else if (songList != null)
            allSongs = songList;

        titlesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.search_lv_songs);
        listView.setAdapter(titlesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSong(position);
            }
        });

        EditText query = (EditText) findViewById(R.id.search_et_query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        filter("");
    }

    void filter(String text) {
        String needle = text.trim().toLowerCase(Locale.getDefault());
        filtered = new ArrayList<AudioCls>();
        ArrayList<String> titles = new ArrayList<String>();
        for (AudioCls song : allSongs) {
            String title = song.getStrTitle() == null ? "" : song.getStrTitle();
            if (title.toLowerCase(Locale.getDefault()).contains(needle)) {
                filtered.add(song);
                titles.add(title);
            }
        }
        titlesAdapter.clear();
        titlesAdapter.addAll(titles);
        titlesAdapter.notifyDataSetChanged();
    }

    void returnSong(int position) {
        ArrayList<AudioCls> result = filtered;
        int index = position;
        // A long filtered list would not fit in the result; only the chosen song is returned then.
        if (filtered.size() > MAX_PARCELLED_SONGS) {
            result = new ArrayList<AudioCls>();
            result.add(filtered.get(position));
            index = 0;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(SONG_LIST_KEY, result);
        setResult(index, data);
        finish();
    }
}
