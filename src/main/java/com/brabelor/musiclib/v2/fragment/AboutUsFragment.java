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
 * The "About Us" screen: app name, version and the description set by setAboutText.
 */
public class AboutUsFragment extends Fragment {

    private static String aboutText;

    /** The description the screen shows; SplashAct.setupAboutScreen sets it. */
    public static void setAboutText(String text) {
        aboutText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView version = (TextView) rootView.findViewById(R.id.about_tv_version);
        version.setText(getString(R.string.about_version, BuildInfo.versionName));
        ((TextView) rootView.findViewById(R.id.about_tv_text)).setText(aboutText);
        return rootView;
    }
}
