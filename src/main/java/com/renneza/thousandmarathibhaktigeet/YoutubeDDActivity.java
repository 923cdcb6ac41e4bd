/*
 * Shows one YouTube video in a YouTubePlayerFragment. onCreate sets the layout and the status bar
 * colour, and reads the trimmed VIDEO_ID extra. It then initializes the fragment with
 * AppConstants.apiKey, with this activity as the listener. On success the video is loaded and
 * played unless the player's state was restored; on a recoverable failure the library's error
 * dialog is shown. The class also offers a static helper that strips HTML tags and shortcodes from
 * text.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import unnamed.AppConstants;
import unnamed.AppUtils;

public class YoutubeDDActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

	/**
	 * Stays empty when the intent has no extras, and becomes null when the extras lack VIDEO_ID.
	 */
	String videoId = "";
	AppUtils appHelper;
	String defaultLabel = "", defaultNote = "";
	LinearLayout layoutContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_deshdoot);
		appHelper = new AppUtils(this);
		setupStatusBar();
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				videoId = bundle.getString("VIDEO_ID");
				if (videoId != null)
					videoId = videoId.trim();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		initYouTubePlayer();
	}

	/**
	 * Removes HTML comments, [gallery…] shortcodes, div, iframe, img, h4, noscript and script
	 * tags, and doubled br pairs, keeping the text inside removed tags. For example, "<div><img
	 * src='a'>Hi</div>" becomes "Hi". Patterns that use "." do not cross line breaks. A comment
	 * spanning several lines is therefore kept, while a multi-line script block loses only its
	 * tags. On an exception, such as null input, the string is returned as it stood at that point.
	 */
	public static String stripUnwantedHtml(String partsHtml, String endp) {

		try {
			partsHtml = partsHtml.replaceAll("<!--(.*?)-->", "");
			// to remove shortcode [gallery...]
			partsHtml = partsHtml.replaceAll("\\[gallery(.*?)]", "");
			partsHtml = partsHtml.replaceAll("</?div[^>]*>", "");
			partsHtml = partsHtml.replaceAll("</?iframe[^>]*>", "");
			partsHtml = partsHtml.replaceAll("<script(.*?)<\\/script>", "");
			partsHtml = partsHtml.replaceAll("</?img[^>]*>", "");
			partsHtml = partsHtml.replaceAll("</?h4[^>]*>", "");
			partsHtml = partsHtml.replaceAll("</?noscript[^>]*>", "");
			partsHtml = partsHtml.replaceAll("</?script[^>]*>", "");
			partsHtml = partsHtml.replaceAll("<br /><br />", "");
			partsHtml = partsHtml.replaceAll("<br/><br/>", "");
			return partsHtml.trim();
		}
		catch (Exception e) {
			e.printStackTrace();
			return partsHtml;
		}
	}

	private void setupStatusBar() {
		// setStatusBarColor exists only from Lollipop on, and it takes effect only when
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item selected, including the up button, acts as back.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	// YouTube Player
	void initYouTubePlayer() {
		YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
		// If the layout lacks this fragment, the player is never initialized and no video plays.
		if (youTubePlayerFragment != null) {
			youTubePlayerFragment.initialize(AppConstants.apiKey, this);
		}
	}

	// Implement the OnInitializedListener
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
		try {
			// A restored player keeps its earlier video and position, so the video is not
			// reloaded.
			if (!wasRestored) {
				youTubePlayer.loadVideo(videoId); // loads and plays the video
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		// Only recoverable errors show the library's dialog, with request code 1; other errors
		// show nothing.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, 1).show();
		}
	}
}
