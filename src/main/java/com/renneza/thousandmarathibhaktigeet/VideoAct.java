/*
 * Plays one video in a VideoView. The layout and view id come from the static sharedVideoData,
 * which must be set before launch; if it is absent, the activity finishes at once. The URL, a
 * local-playback flag, the start position and an optional item list come from the intent extras. A
 * progress dialog stays up until the player prepares or fails. The static stopPosition and
 * shouldAutoPlay carry playback state across pause, resume and later instances.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.BaseActivity;
import unnamed.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DetailedItem;
import unnamed.Logger;
import unnamed.VideoData;

public class VideoAct extends DownloadActivity {

	VideoData videoData;

	/**
	 * Static handoff set through setSharedVideoData and read in onCreate. Nothing in this class
	 * clears it, so it stays set after the activity ends.
	 */
	public static VideoData sharedVideoData;

	/**
	 * startPlayback sets this true unless a configuration change has been seen. The prepared
	 * listener then either starts playback or leaves it paused, depending on the value.
	 */
	public static boolean shouldAutoPlay = false;
	// Playback position restored on resume
	private static int stopPosition = 0;
	public static void setSharedVideoData(VideoData sharedVideoData) {
		VideoAct.sharedVideoData = sharedVideoData;
	}

	private VideoView videoView;
	private AppUtils appUtils;
	private String videoUrl, localVideoPath;
	Context appContext;
	MediaController mediaController;

	boolean backPressed = false;
	private ProgressDialog progressDialog;
	private InterstitialAd interstitialAd;
	public boolean configChanged = false;

	private String logTag = "VideoViewAct";

	ArrayList<DetailedItem> videoList;
	int videoPosition;

	/**
	 * Shows a centred toast with the current list item's title. The prepared listener sends
	 * message 1 only when a list was passed.
	 */
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast toast = Toast.makeText(VideoAct.this, videoList.get(videoPosition).getTitle(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	@Override
	public void onManagerStatusChanged(DownloadManager.Status status, String url, String filePath) {
	}

	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String filePath) {
	}

	@Override
	public void onDownloadProgress(String url, int progress) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		appUtils = new AppUtils(VideoAct.this);
		mManager = getDownloadManager();
		// Get video data from shared data.
		videoData = sharedVideoData;
		if (videoData == null)
			videoData = sharedVideoData;

		if (videoData != null) {
			setContentView(videoData.layoutResId);
			appContext = this;
			savedInstanceState = new Bundle();

			// The dialog stays up until the player is prepared or reports an error, or the stream
			// cannot be opened offline.
			showProgress(appContext);

			Bundle bundle = getIntent().getExtras();
			// The intent must carry extras. If getExtras returns null, this line throws.
			videoUrl = bundle.getString("URL");
			boolean isLocalPlayback = bundle.getBoolean("LOCAL");
			videoPosition = bundle.getInt("POS");
			Logger.debug("VideoViewActivity", "video file url == " + videoUrl);

			// This is null when the caller passes no list. The completion listener and the toast
			// path check for that.
			videoList = bundle.getParcelableArrayList("com.brabelor.musiclib.VIDEO_LIST");

			// Local files play without a network check. A remote URL needs a connection; without
			// one, the dialog is hidden and a no-internet message is shown.
			if (isLocalPlayback) {
				setupVideoPlayer();
			} else {
				if (appUtils.isNetworkAvailable(appContext)) {
					setupVideoPlayer();
				} else {
					hideProgress();
					appUtils.showMessage(AppConstants.msgNoInternet, this);
				}
			}
		}
		else {
			finish();
		}
	}

	DownloadManager mManager;

	public void setupVideoPlayer() {
		// The view id comes from videoData, so it must match the layout that onCreate set from the
		// same object.
		videoView = (VideoView) findViewById(videoData.videoViewId);
		mediaController = new MediaController(appContext);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				hideProgress();
				// ProgressDialog is dismissed when video is prepared
				if (shouldAutoPlay) {
					// This branch is reached when startPlayback left shouldAutoPlay true. After a
					// configuration change the flag is false, so the video stays paused.
					videoView.start();
					videoView.requestFocus();
					shouldAutoPlay = true;
					if (videoList != null) toastHandler.sendEmptyMessage(1);
				}
				else {
					videoView.pause();
					shouldAutoPlay = false;
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resetting the position means the next item starts from zero, and onResume will
				// not seek into it.
				shouldAutoPlay = false;
				stopPosition = 0;
				if (videoList == null) {
					shouldAutoPlay = false;
					stopPosition = 0;
					Logger.debug(logTag, "alVideo is null");
					finish();
				}
				else {
					// Example with a list of 3: finishing item 1 makes videoPosition 2, so only
					// index 2 is checked. Finishing item 2 wraps the position to 0, so all three
					// items are checked.
					videoPosition++;

					if (videoPosition >= videoList.size()) {
						videoPosition = 0;
					}

					// Play the next video in the list that is available locally
					for (int i = 0; i < videoList.size(); i++) {
						// Indices below videoPosition are skipped, so the search never goes back
						// to items earlier in the list.
						if (i >= videoPosition) {
							videoPosition = i;

							videoUrl = videoList.get(videoPosition).getMediaUrl();

							// Only items that resolveLocalVideo accepts are played. It leaves
							// localVideoPath set to the file to load.
							if (resolveLocalVideo(videoUrl)) {
								videoView.setVideoPath(localVideoPath);
								// The flag makes the prepared listener start the new file. It also
								// tells the check below that a next item was found.
								shouldAutoPlay = true;
								break;
							}
						}
					}
					// shouldAutoPlay is still false from the reset above, which means no
					// downloaded item was found, so the activity closes.
					if (!shouldAutoPlay) {
						Logger.debug(logTag, "alVideo is null");
						finish();
					}
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				hideProgress();
				Logger.debug(logTag, "what= " + what + "; extra=" + extra);
				shouldAutoPlay = false;
				// An I/O error is shown as no internet. Returning true suppresses VideoView's own
				// error dialog; false lets it appear.
				if (extra == MediaPlayer.MEDIA_ERROR_IO) {
					appUtils.showMessage(AppConstants.msgNoInternet, VideoAct.this);
					return true;
				}
				else {
					return false;
				}
			}
		});

		startPlayback();
	}

	private void startPlayback() {
		try {
			// setVideoPath only begins preparing the video. Playback starts later, in the prepared
			// listener.
			videoView.setVideoPath(videoUrl);
			// configChanged is never reset in this class, so once it is set, every later call
			// leaves autoplay off.
			if (!configChanged) {
				shouldAutoPlay = true;
			}
			else {
				shouldAutoPlay = false;
			}
		}
		catch (Exception e) {
			// On failure, the dialog is hidden and any playback already under way is stopped.
			hideProgress();
			if (videoView != null) {
				videoView.stopPlayback();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only when the activity handles the change itself and is not
		// recreated.
		configChanged = true;
	}

	@Override
	protected void onResume() {
		Logger.debug(logTag, "onResume called " + shouldAutoPlay);
		// Pauses the shared audio player in BaseActivity so it does not play over the video.
		if (BaseActivity.mediaPlayer != null && BaseActivity.mediaPlayer.isPlaying()) {
			BaseActivity.mediaPlayer.pause();
		}
		if (videoView != null) {
			videoView.requestFocus();
			// A non-zero position means playback was interrupted. The video seeks back to that
			// point but stays paused.
			if (stopPosition != 0) {
				videoView.pause();
				videoView.seekTo(stopPosition);
			}
		}
		Logger.debug("VideoViewAct Resume", "stopPosition = " + stopPosition);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.debug(logTag, "onPause called " + shouldAutoPlay);
		if (videoView != null) {
			// The position is saved only while the video is playing. Pausing an already paused
			// video keeps the earlier saved value.
			if (videoView.isPlaying()) {
				videoView.pause();
				stopPosition = videoView.getCurrentPosition();
			}
		}
		Logger.debug("VideoViewAct Pause", "stopPosition = " + stopPosition);
		super.onPause();
	}

	private boolean resolveLocalVideo(String fileUrl) {

		localVideoPath = getDownloadManager().getFilePath(fileUrl);
		// The path is looked up before the status, so the else branch can log whether the download
		// manager knows a path for this URL.
		DownloadManager.Status fileStatus = getDownloadManager().getStatus(fileUrl);

		if (fileStatus == DownloadManager.Status.COMPLETE) {
			localVideoPath = getDownloadManager().getFilePath(fileUrl);
			// A COMPLETE status alone is not enough: the file must also exist on disk, or the
			// method returns false.
			if (new File(localVideoPath).exists()) {
				Logger.debug("VideoViewActivity", "playing local video file = " + localVideoPath);
				return true;
			}
		}
		else {
			if (localVideoPath != null) {
				Logger.debug("VideoViewActivity", "no local video file = " + localVideoPath);
			}
			else {
				Logger.debug("VideoViewActivity", "no download file = " + fileUrl);
			}
		}

		return false;
	}

	/**
	 * Sends a single event with the given category, action, label and value through this
	 * activity's EasyTracker.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A failure to start screen tracking is printed and ignored, so the activity still
			// starts.
			AnalyticsTracker.getInstance(this).startScreen(AppConstants.analyticsTrackingId, "Video Player Screen");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance(this).stopScreen("Video Player Screen");
		Log.d("VideoActivity Stop ", "" + stopPosition);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Clearing the static position stops a later VideoAct from seeking to this video's
		// position in onResume.
		stopPosition = 0;
		Logger.debug("VideoAct Back Click", "stopPosition = " + stopPosition);
		shouldAutoPlay = false;
		backPressed = true;
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			if (videoView != null) {
				// Releases the player. stopPosition is reset here only when a view existed.
				videoView.stopPlayback();
				videoView = null;
				stopPosition = 0;
			}
			hideProgress();
			super.onDestroy();
		}
		catch (Exception e) {
		}
	}

	public void showProgress(Context context) {
		try {
			// Closes any dialog already showing, so only one is on screen at a time.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
			// The back key can cancel the dialog, but a touch outside it cannot.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		try {
			// If showProgress was never called or failed, progressDialog is null; the resulting
			// exception is caught and printed.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * startPlayback runs when the ad either fails to load or is closed after showing, so playback
	 * waits until the ad flow ends.
	 */
	public void loadInterstitialAd() {
		try {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AppConstants.admobInterstitialId);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					startPlayback();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					startPlayback();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
