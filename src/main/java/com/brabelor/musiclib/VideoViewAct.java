/*
 * Plays one video of a list in a VideoView with a MediaController, starting at the position given
 * in the intent. After each video it moves on to the next downloaded item. The static sharedState
 * config must be set before launch, otherwise the activity finishes at once. Playback state lives
 * in the static shouldPlay and stopPosition: onPause records it, onResume seeks to it and either
 * starts or pauses, and onPrepared uses shouldPlay to decide whether to start. After a video
 * completes, the list is searched forward from the next index for a file already on disk, and the
 * activity finishes if none is found. The download callbacks are empty here.
 */
package com.brabelor.musiclib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.v2.BaseAct;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DetailedItem;
import unnamed.Logger;
import unnamed.VideoPlayerConfig;

public class VideoViewAct extends DownloadActivity {
	VideoPlayerConfig config;
	MediaController mediaController;
	private AppUtils connectionHelper;
	Context context;
	private VideoView videoView;
	/**
	 * Static, so shared by every instance; onPause and onPrepared write it, and onBackPressed and
	 * completion clear it.
	 */
	public static boolean shouldPlay;
	/**
	 * Playback position in milliseconds, static like shouldPlay. It is zero after back,
	 * completion, or a pause while nothing was playing.
	 */
	private static int stopPosition;
	private String videoUrl;
	private String localPath;
	public static VideoPlayerConfig sharedState;
	/**
	 * Set by onConfigurationChanged; loadVideoPath then sets shouldPlay to false instead of true.
	 */
	public boolean configChanged = false;
	private ProgressDialog progressDialog;
	private InterstitialAd interstitialAd;
	private String tag = "VideoViewAct";

	ArrayList<DetailedItem> videoList;
	int currentIndex;

	/**
	 * Set only by onBackPressed, so that the onPause that follows resets the position instead of
	 * saving it.
	 */
	boolean stoppedByUser = false;

	DownloadManager downloadManager;

	public static void setSharedState(VideoPlayerConfig sharedStateFromUser) {
		VideoViewAct.sharedState = sharedStateFromUser;
	}

	/**
	 * The intent must carry extras: videoUrl, isLocal, position and the list under
	 * "com.brabelor.musiclib.VIDEO_LIST".
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectionHelper = new AppUtils(this);
		downloadManager = getDownloadManager();

		if (sharedState != null) {
			config = sharedState;
		}

		if (config == null) {
			config = sharedState;
		}

		if (config != null) {
			setContentView(config.layoutId);
			this.context = VideoViewAct.this;
			// The progress dialog shown here is hidden in onPrepared, once the first video is
			// ready, or at once when a stream cannot be opened offline.
			showProgress(context);
			// isLocal decides whether the network check is needed; currentIndex is the tapped row
			// and the place where the completion search resumes.
			videoUrl = getIntent().getExtras().getString("videoUrl");
			boolean isLocal = getIntent().getExtras().getBoolean("isLocal");
			currentIndex = getIntent().getExtras().getInt("position");
			Logger.debug("VideoViewActivity", "video file url == " + videoUrl);

			videoList = getIntent().getExtras().getParcelableArrayList("com.brabelor.musiclib.VIDEO_LIST");

			// A local file skips the network check. An offline stream hides the progress dialog
			// and shows a message, leaving the activity open with videoView null, so onResume and
			// onPause skip all player work.
			if (isLocal) {
				setupPlayer();
			} else {
				if (connectionHelper.isNetworkAvailable(context)) {
					setupPlayer();
				} else {
					hideProgress();
					connectionHelper.showMessage(AppConstants.msgNoInternet, this);
				}
			}

		} else {
			finish();
		}
	}

	public void setupPlayer() {
		videoView = (VideoView) findViewById(config.videoViewId);
		mediaController = new MediaController(context);
		videoView.setMediaController(mediaController);
		// Runs on each prepare, including after the completion listener loads the next file. When
		// shouldPlay is set it starts playback and posts message 1, which shows the title at
		// currentIndex.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				hideProgress();
				if (shouldPlay) {
					videoView.start();
					videoView.requestFocus();
					shouldPlay = true;
					messageHandler.sendEmptyMessage(1);
				} else {
					videoView.pause();
					shouldPlay = false;
				}

			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Cleared before the search, so it ends up true only if the loop finds a
				// downloaded file.
				shouldPlay = false;
				stopPosition = 0;
				if (videoList != null) {
					// Wraps to the start: with 5 items, finishing index 4 gives 5, which becomes
					// 0.
					currentIndex++;
					if (currentIndex >= videoList.size()) {
						currentIndex = 0;
					}

					// continue with the next video that has already been downloaded
					for (int i = 0; i < videoList.size(); i++) {
						// Only indices from currentIndex to the end are tried, and only items that
						// are downloaded are played. With 5 items, currentIndex 2 and only item 1
						// on disk, nothing matches and the activity finishes.
						if(i >= currentIndex){
							currentIndex = i;	
							videoUrl = videoList.get(currentIndex).getMediaUrl();
							if (isLocalFileAvailable(videoUrl)) {
								// Setting a new path prepares it again, and onPrepared starts it
								// because shouldPlay is now true.
								videoView.setVideoPath(localPath);
								shouldPlay = true;
								break;
							}
						}
					}

					if (!shouldPlay) {
						Logger.debug("VideoViewAct", "alVideo is null");
						finish();
					}
				} else {
					shouldPlay = false;
					stopPosition = 0;
					Logger.debug("VideoViewAct", "alVideo is null");
					finish();
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				hideProgress();
				Logger.debug("VideoViewAct", "what= " + what + "; extra=" + extra);
				shouldPlay = false;
				// The switch reads extra, not what. MEDIA_ERROR_IO shows the no-internet message
				// and returns true, marking the error handled. All other cases return false, so
				// VideoView shows its own error dialog and calls the completion listener, which
				// moves on to the next downloaded item.
				switch (extra) {

					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						return false;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						break;
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						connectionHelper.showMessage(AppConstants.msgNoInternet, VideoViewAct.this);
						return true;
				}
				return false;
			}
		});
		loadVideoPath();
	}

	private void loadVideoPath() {
		try {
			// The path is either a stream URL or a local file. If it throws, the progress dialog
			// is hidden and any playback is stopped.
			videoView.setVideoPath(videoUrl);
			if (!configChanged) {
				shouldPlay = true;
			} else {
				shouldPlay = false;
			}

		} catch (Exception e) {
			hideProgress();
			if (videoView != null) {
				videoView.stopPlayback();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configChanged = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("VideoViewAct", "onResume called " + shouldPlay);

		// Music playing through the static players of BaseActivity or BaseAct is paused before the
		// video resumes.
		if (BaseActivity.mediaPlayer != null) {
			if (BaseActivity.mediaPlayer.isPlaying()) {
				BaseActivity.mediaPlayer.pause();
			}
		}

		if (BaseAct.mediaPlayer != null) {
			if (BaseAct.mediaPlayer.isPlaying()) {
				BaseAct.mediaPlayer.pause();
			}
		}

		// Seeks to the saved stopPosition and then starts or pauses depending on shouldPlay. After
		// back or a pause while idle, both are reset, so playback starts from 0 paused.
		if (videoView != null) {
			if (shouldPlay) {
				videoView.seekTo(stopPosition);
				videoView.start();
				shouldPlay = true;
				Logger.debug("VideoViewAct", "onResume isPlaying true called");
			} else {
				videoView.seekTo(stopPosition);
				videoView.pause();
				shouldPlay = false;
				Logger.debug("VideoViewAct", "onResume isPlaying false called");
			}
		}
		Logger.debug("VideoViewAct", "stopPosition = " + stopPosition);
	}

	@Override
	protected void onPause() {
		Logger.debug("VideoViewAct", "onPause called " + shouldPlay);
		super.onPause();
		if (videoView != null) {

			// The position is saved only when a video is playing and back was not pressed: pausing
			// at 42000 ms stores 42000 with shouldPlay true, and onResume seeks there. The video
			// is paused in every case.
			if (videoView.isPlaying()) {
				if (!stoppedByUser) {
					shouldPlay = true;
					stopPosition = videoView.getCurrentPosition();
				} else {
					stopPosition = 0;
					shouldPlay = false;
				}
				Logger.debug("VideoViewAct", "isPlaying() true called");
			} else {
				shouldPlay = false;
				stopPosition = 0;
				Logger.debug("VideoViewAct", "isPlaying() false called");
			}
			videoView.pause();
		}
		Logger.debug("VideoViewAct", "stopPosition = " + stopPosition);
	}

	/**
	 * Same test as in VideoListAct: true only for a COMPLETE download whose file exists. It stores
	 * the path in localPath, which the completion listener then plays.
	 */
	private boolean isLocalFileAvailable(String videoUrl) {
		localPath = getDownloadManager().getFilePath(videoUrl);
		if (getDownloadManager().getStatus(videoUrl) == Status.COMPLETE) {
			localPath = getDownloadManager().getFilePath(videoUrl);
			if (new File(localPath).exists()) {
				Logger.debug("VideoViewActivity", "playing local video file = " + localPath);
				return true;
			} else {
				return false;
			}
		} else if (localPath != null) {
			Logger.debug("VideoViewActivity", "no local video file = " + localPath);
		} else {
			Logger.debug("VideoViewActivity", "no download file = " + videoUrl);
		}
		return false;
	}

	/**
	 * Sends events through EasyTracker directly, separate from the AnalyticsTracker used for
	 * screen start and stop.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		EasyTracker myTracker = EasyTracker.getInstance(this);
		myTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}

	/**
	 * These callbacks are empty, so download events change nothing on this screen.
	 */
	@Override
	public void onDownloadProgress(String url, int downloadProgress) {

	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus dStatus, String url, String filepath) {

	}

	@Override
	public void onManagerStatusChanged(Status dStatus, String url, String filepath) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			AnalyticsTracker.getInstance(this).startScreen(AppConstants.analyticsTrackingId, "Video Player Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance(this).stopScreen("Video Player Screen");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The reset happens before super.onBackPressed so the following onPause sees stoppedByUser
		// and stores position 0.
		stopPosition = 0;
		shouldPlay = false;
		stoppedByUser = true;
		super.onBackPressed();
		finish();
	}

	/**
	 * Any dialog still showing is dismissed first, so only one is open. The new one can be
	 * cancelled with back but not by touching outside it.
	 */
	public void showProgress(Context context) {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		try {
			// If showProgress never created the dialog, progressDialog is null; the resulting
			// exception is caught and printed.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// shows the title of the video that has started playing
	Handler messageHandler = new Handler() {
		// Only message 1 is handled. onPrepared posts it after starting, and the title is read
		// from currentIndex when the message is handled.
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					Toast toast = Toast.makeText(VideoViewAct.this, videoList.get(currentIndex).getTitle(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
			}

		}
	};

	/**
	 * Each call builds a new InterstitialAd, requests an ad and shows it as soon as it loads; a
	 * failed load only reaches the default handler.
	 */
	public void showInterstitialAd() {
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
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
