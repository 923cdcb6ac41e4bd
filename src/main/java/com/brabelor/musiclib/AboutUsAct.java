package com.brabelor.musiclib;

import android.support.v7.app.AppCompatActivity;

/**
 * Named as the "About Us" home item's activity; the screen itself is AboutUsFragment inside BaseAct.
 */
public class AboutUsAct extends AppCompatActivity {
}
