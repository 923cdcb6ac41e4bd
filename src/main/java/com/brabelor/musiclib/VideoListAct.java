/*
 * Shows a list of videos, received as a parcelable list in the launching intent, in a ListView
 * backed by a VideoListAdapter. The adapter reports row button taps back here through the
 * DownloadListener callbacks. Layout, ids, title and flags come from the static sharedState
 * config, which setSharedState must fill before launch; without it the activity asks the app to
 * restart and closes. Tapping a row opens VideoViewAct with the whole list and the tapped
 * position, passing a downloaded file if one exists and the stream URL otherwise. Download taps go
 * through a permission check and a storage check before downloadManager queues them, and progress
 * and status callbacks redraw the affected rows.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;

import java.io.File;

import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.DownloadListener;
import unnamed.Logger;
import unnamed.VideoListAdapter;
import unnamed.VideoListConfig;

public class VideoListAct extends BaseActivity implements DownloadListener {
	/**
	 * Key under which the caller puts the parcelable video list; the row click handler forwards
	 * the same list to VideoViewAct under the same key string.
	 */
	public static final String VIDEO_LIST_KEY = "com.brabelor.musiclib.VIDEO_LIST";
	VideoListConfig config;
	ListView listView;
	VideoListAdapter adapter;
	Context context;
	Activity activity;

	String localFilePath = null;
	private String videoUrl = null;

	/**
	 * Static, so the config set before launch is still there in onCreate; every instance reads
	 * this one value until setSharedState replaces it.
	 */
	public static VideoListConfig sharedState;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityClass = VideoListAct.class;
		if (sharedState != null) {
			config = sharedState;
		}

		if (config == null) {
			config = sharedState;
		}

		// The layout id comes from the config, so nothing can be inflated without it. The else
		// branch shows a restart message, broadcasts the restart action, calls closeApp, sets
		// result code 5 and finishes.
		if (config != null) {
			setContentView(config.layoutId);
			activity = this;
			context = VideoListAct.this;

			setupListView();
		} else {
			Toast toast = Toast.makeText(this, AppConstants.msgRestartApp, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// The action is the package name with ".RESTART_APP" appended; for a package named a.b
			// it is a.b.RESTART_APP.
			Intent restartIntent = new Intent(getApplicationContext().getPackageName()+".RESTART_APP");
			sendBroadcast(restartIntent);
			closeApp();
			setResult(5);
			finish();
		}
	}

	private void setupListView() {
		listView = (ListView) findViewById(config.listViewId);
		// If the list is present but empty, a message is shown and the method returns before the
		// adapter, title, click listener and banner ad are set. If the extra is missing, it only
		// logs and continues with whatever videoItems already holds.
		if (getIntent().hasExtra(VIDEO_LIST_KEY)) {
			int count = getIntent().getParcelableArrayListExtra(VIDEO_LIST_KEY).size();
			if (count == 0) {
				appUtils.showMessage(AppConstants.msgNoData, this);
				return;
			} else {
				videoItems = getIntent().getParcelableArrayListExtra(VIDEO_LIST_KEY);
				Logger.debug("Debug", "=============== " + count + " ITEMS ARE FOUND IN ARRAY LIST ===========");
			}
		} else {
			Logger.debug("Debug", "========== error: array not found =========================");
		}

		// Passing downloadManager and this activity as listener lets the adapter's row buttons
		// reach onItemDownloadClicked, onItemCancelClicked and the other callbacks below.
		adapter = new VideoListAdapter(activity, videoItems, config, downloadManager);
		adapter.setDownloadListener(VideoListAct.this);
		
		titleView.setText(config.title);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (videoItems != null) {
					// Kept in a field because isLocalFileAvailable reads videoUrl from here
					// instead of taking a parameter; that call also sets localFilePath, which is
					// read just below.
					videoUrl = videoItems.get(position).getMediaUrl();
					Intent videoAct = new Intent(activity, VideoViewAct.class);
					// a finished download is played from disk, anything else is streamed
					if (isLocalFileAvailable()) {
						videoAct.putExtra("videoUrl", localFilePath);
						videoAct.putExtra("isLocal", true);
					} else {

						// With no downloaded file and no network, a message is shown and the
						// handler returns before the analytics event below is sent.
						if (appUtils.isNetworkAvailable(context)) {

							videoAct.putExtra("videoUrl", videoUrl);
							videoAct.putExtra("isLocal", false);
						} else {
							appUtils.showMessage(AppConstants.msgNoInternet, VideoListAct.this);
							return;
						}
					}
					videoAct.putExtra("position", position);
					videoAct.putParcelableArrayListExtra("com.brabelor.musiclib.VIDEO_LIST", videoItems);
					videoAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(videoAct);
				}
				// Sent for every tap that gets past the network check, including taps made while
				// videoItems is null.
				AnalyticsTracker.getInstance(VideoListAct.this).sendEvent("Videos Screen", "Videos List Item Clicked", "Videos List Item Clicked", null);
			}
		});
		if (config.showAds) {
			loadBannerAd();
		}

	}

	/**
	 * Has to be called before this activity starts, since onCreate reads only sharedState.
	 */
	public static void setSharedState(VideoListConfig sharedStateFromUser) {
		VideoListAct.sharedState = sharedStateFromUser;
	}

	@Override
	public void onItemDownloadClicked(int position, String url) {
		AnalyticsTracker.getInstance(this).sendEvent("Videos Screen", "Item Download Button Clicked", "Item Download Button Clicked", null);
		Logger.info("info", position + "=" + url);

		// When the permission is missing, a request is made and this method does not start the
		// download.
		if (appConfig.permissionRequired) {
			if (permissionHelper.hasPermission(appConfig.permission)) {
				startDownload(position, url);
			} else {
				permissionHelper.requestPermission(appConfig.permission);
			}
		} else {
			startDownload(position, url);
		}
	}

	private void startDownload(int position, String url) {
		// Storage is checked once. A COMPLETE download only gets the "already downloaded" toast;
		// an incomplete one gets the low-storage toast when space is short, and otherwise goes to
		// addDownload.
		boolean hasEnoughStorage = appUtils.hasEnoughStorage();
		try {
			if (downloadManager.getStatus(url) != Status.COMPLETE && !hasEnoughStorage) {
				Toast toast = Toast.makeText(this, AppConstants.msgLowStorage, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (downloadManager.getStatus(url) == Status.COMPLETE) {
				Toast toast = Toast.makeText(this, "Video Already Downloaded..", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				if (url.equalsIgnoreCase(videoItems.get(position).getMediaUrl())) {
				}
			} else {
				downloadManager.addDownload(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadProgress(String url, int downloadProgress) {
		super.onDownloadProgress(url, downloadProgress);
		synchronized (url) {
			progressMap.put(url, downloadProgress);
			// redraw only the visible row that belongs to this download
			for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
				if (url.equalsIgnoreCase(videoItems.get(i).getMediaUrl())) {
					// The child index is the list position minus the first visible position. With
					// rows 10 to 15 visible and a match at 12, child 2 is passed back into getView
					// as its convertView, which refreshes that single row in place.
					View vw = listView.getChildAt(i - listView.getFirstVisiblePosition());
					listView.getAdapter().getView(i, vw, listView);
					break;
				}
			}
		}
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus dStatus, String url, String filepath) {
		super.onDownloadStatusChanged(dStatus, url, filepath);
		// The progress entry is removed for every status change, not only completion, and then the
		// whole list is redrawn.
		progressMap.remove(url);
		try {
			Logger.debug("VideoListActivity", "status= " + dStatus.toString() + "; Url = " + url + "; filepath= " + filepath);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the other empty item callbacks exist to satisfy DownloadListener and do nothing on
	 * this screen.
	 */
	@Override
	public void onItemPlayClicked(int position, String url) {

	}

	@Override
	public void onItemPauseClicked(int position, String url) {

	}

	@Override
	public void onItemShareClicked(int position, String url) {

	}

	@Override
	public void onItemDeleteClicked(int position, String url) {

	}

	@Override
	public void onItemInfoClicked(int position, String url) {

	}

	/**
	 * Returns true only when the manager reports COMPLETE and the file at getFilePath exists. It
	 * also leaves that path in localFilePath, which the click handler sends as the videoUrl extra.
	 * The other branches only log.
	 */
	private boolean isLocalFileAvailable() {
		localFilePath = downloadManager.getFilePath(videoUrl);
		if (downloadManager.getStatus(videoUrl) == Status.COMPLETE) {
			localFilePath = downloadManager.getFilePath(videoUrl);
			if (new File(localFilePath).exists()) {
				Logger.debug("VideoListActivity", "playing local video file = " + localFilePath);
				return true;
			} else {
				return false;
			}
		} else if (localFilePath != null) {
			Logger.debug("VideoListActivity", "no local video file = " + localFilePath);
		} else {
			Logger.debug("VideoListActivity", "no download file = " + videoUrl);
		}
		return false;
	}

	@Override
	public void onItemCancelClicked(int position, String url) {
		Logger.debug("VideoListAct", "onItemCancelClicked pos = " + position + "; url = " + url);
		// Only an IN_PROGRESS download is cancelled. The loop checks every downloader, so each one
		// whose URL matches, ignoring case, is cancelled, has its progress entry removed and shows
		// its own toast. The list is redrawn in every case.
		Status status = downloadManager.getStatus(url);
		if (status == Status.IN_PROGRESS) {
			for (int i = 0; i < downloadManager.getDownloaders().size(); i++) {
				Downloader downloader = downloadManager.getDownloader(i);
				if (url.equalsIgnoreCase(downloader.getUrl())) {
					downloader.cancel();
					progressMap.remove(url);
					Toast toast = Toast.makeText(this, "Video download cancelled", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics start failures are printed and ignored; stopScreen in onStop has no such
			// guard.
			AnalyticsTracker.getInstance(this).startScreen(AppConstants.analyticsTrackingId, "Videos Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance(this).stopScreen("Videos Screen");
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		// With backToHomeOnExit set, back goes through goToHome instead of the default back
		// handling.
		if (config.backToHomeOnExit) {
			goToHome();
		} else {
			super.onBackPressed();
		}
	}
}
