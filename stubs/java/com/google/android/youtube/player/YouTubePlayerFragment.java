// Stand-in for the YouTube Android Player API's YouTubePlayerFragment: a framework Fragment whose player shows the id of the video it was asked to load.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
	private TextView playerView;
	private String loadedVideoId;

	public YouTubePlayerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		playerView = new TextView(inflater.getContext());
		showVideoId();
		return playerView;
	}

	// The answer is posted, as the real player answers after connecting to its service.
	@Override
	public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(developerKey)) {
					listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
				} else {
					listener.onInitializationSuccess(YouTubePlayerFragment.this, new YouTubePlayer() {
						@Override
						public void loadVideo(String videoId) {
							loadedVideoId = videoId;
							showVideoId();
						}
					}, false);
				}
			}
		});
	}

	// The id of the last video loaded, or null.
	public String getLoadedVideoId() {
		return loadedVideoId;
	}

	private void showVideoId() {
		if (playerView != null && loadedVideoId != null) {
			playerView.setText("YouTube video " + loadedVideoId);
		}
	}
}
