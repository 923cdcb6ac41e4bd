package com.brabelor.musiclib;

import android.support.v7.app.AppCompatActivity;

/**
 * Holds the favourites state BaseAct and the song lists share; the screen itself is
 * FavouriteListFragment inside BaseAct.
 */
public class FavouriteListActivity extends AppCompatActivity {
    /**
     * The "FAVOURITE_LIST_ID" extra BaseAct was started with.
     */
    public static int favouriteListId;
    /**
     * 1 while the playing song was chosen from the favourites, 0 when chosen from a song list; the
     * lists highlight the playing row only when it is not 1.
     */
    public static int markFlag;
}
