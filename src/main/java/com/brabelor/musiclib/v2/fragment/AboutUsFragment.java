package com.brabelor.musiclib.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneza.thousandmarathibhaktigeet.R;

import unnamed.BuildInfo;

/**
 * The "About Us" screen: app name, version and a short description.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView version = (TextView) rootView.findViewById(R.id.about_tv_version);
        version.setText(getString(R.string.about_version, BuildInfo.versionName));
        return rootView;
    }
}
