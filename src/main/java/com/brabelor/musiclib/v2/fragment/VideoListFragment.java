package com.brabelor.musiclib.v2.fragment;

import android.support.v4.app.Fragment;

/**
 * BaseAct opens this fragment only for home items of this class, which this app never builds.
 */
public class VideoListFragment extends Fragment {
}
