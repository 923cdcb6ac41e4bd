package com.brabelor.musiclib;

import android.support.v7.app.AppCompatActivity;

/**
 * Named as a category home item's activity; the screen itself is SongListPagerFragment inside
 * BaseAct.
 */
public class SongListPagerAct extends AppCompatActivity {
}
