/*
 * Shows wallpapers, received as a parcelable list in the launching intent, in a GridView through a
 * WallpaperAdapter whose download buttons call back into this activity. Each item's getTitle value
 * serves as its download URL and as the key for status and file lookups. Downloads are queued
 * after a permission and storage check. Progress and status callbacks find the item index for a
 * URL and update the ProgressWheel and ImageView at that index in the lists taken from the
 * adapter. Tapping a cell opens PhotoViewerAct only when the wallpaper's file exists on disk. The
 * static sharedState config must be set before launch.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.dm.circularprogressbar.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.DownloadListener;
import unnamed.Logger;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperConfig;

public class WallPaperAct extends BaseActivity implements DownloadListener {
	public static final String WALLPAPER_LIST_KEY = "com.brabelor.musiclib.WALLPAPER_LIST";
	private Context context;
	WallpaperConfig config;
	WallpaperAdapter adapter;
	private GridView gridView;
	Activity activity;
	/**
	 * Static config read in onCreate; setSharedState must fill it before the activity starts.
	 */
	public static WallpaperConfig sharedState;

	public static void setSharedState(WallpaperConfig sharedStateFromUser) {
		WallPaperAct.sharedState = sharedStateFromUser;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityClass = WallPaperAct.class;
		context = WallPaperAct.this;
		this.downloadManager = getDownloadManager();

		if (sharedState != null) {
			config = sharedState;
		}

		if (config == null) {
			config = sharedState;
		}

		// Without a config there is no layout to inflate, so the activity just finishes.
		if (config != null) {
			setContentView(config.layoutId);
			activity = this;
			setupGridView();
		} else {
			finish();
		}
	}

	public void setupGridView() {
		gridView = (GridView) findViewById(config.gridViewId);
		
		// finish does not stop this method: with the list missing or empty it still builds the
		// adapter from whatever wallpaperItems holds and wires up the grid.
		if (getIntent().hasExtra(WALLPAPER_LIST_KEY)) {
			int count = getIntent().getParcelableArrayListExtra(WALLPAPER_LIST_KEY).size();
			if (count == 0) {
				appUtils.showMessage(AppConstants.msgNoData, this);
				finish();
			} else {
				wallpaperItems = getIntent().getParcelableArrayListExtra(WALLPAPER_LIST_KEY);
			}
			Logger.debug("Debug", "=============== " + count + " ITEMS ARE FOUND IN ARRAY LIST ===========");
		} else {
			Logger.debug("Debug", "========== error: array not found =========================");
			finish();
		}

		adapter = new WallpaperAdapter(activity, wallpaperItems, config, downloadManager);
		adapter.setDownloadListener(WallPaperAct.this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title doubles as the download URL, so the same value is used for lookups in
				// startDownload and the download callbacks.
				String coverUrl = wallpaperItems.get(position).getTitle();
				String localFile = downloadManager.getFilePath(coverUrl);
				// only downloaded wallpapers can be opened in the viewer
				if (localFile != null && new File(localFile).exists()) {

					AnalyticsTracker.getInstance(WallPaperAct.this).sendEvent("Wallpapers Screen", "Wallpaper Grid Item Clicked", "Wallpaper Grid Item Clicked", null);
					Intent photoViewerIntent = new Intent(activity, PhotoViewerAct.class);
					photoViewerIntent.putExtra("position", position);
					photoViewerIntent.putParcelableArrayListExtra("com.brabelor.musiclib.WALLPAPER_LIST", wallpaperItems);
					startActivity(photoViewerIntent);
				} else {
					Toast toast = Toast.makeText(context, "Wallpaper is not downloaded", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		titleView.setText(config.title);

		try {
			// The adapter's lists are indexed like wallpaperItems. Cells whose download is
			// COMPLETE get their ImageView hidden, and all others show it; any exception here is
			// printed and skipped.
			progressWheels = adapter.getProgressWheels();
			imageViews = adapter.getImageViews();

			for (int i = 0; i < imageViews.size(); i++) {
				if (downloadManager.getStatus(wallpaperItems.get(i).getTitle()) == Status.COMPLETE) {
					imageViews.get(i).setVisibility(View.INVISIBLE);
				} else {
					imageViews.get(i).setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (config.showAds) {
			loadBannerAd();
		}
	}

	/**
	 * Filled from the adapter in setupGridView; index i belongs to wallpaperItems index i.
	 */
	public ArrayList<ProgressWheel> progressWheels;
	public ArrayList<ImageView> imageViews;

	@Override
	public void onItemDownloadClicked(int position, String url) {
		AnalyticsTracker.getInstance(this).sendEvent("Wallpapers Screen", "Item Download Button Clicked", "Item Download Button Clicked", null);
		// With the permission missing, only a request is made; the download is not started by this
		// tap.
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
		// A COMPLETE download gets the "already downloaded" toast and hides both views at the
		// position when the URL matches that item's title. An incomplete one gets the low-storage
		// toast when space is short, and otherwise goes to addDownload.
		boolean hasEnoughStorage = appUtils.hasEnoughStorage();

		try {
			if (downloadManager.getStatus(url) !=  Status.COMPLETE && !hasEnoughStorage) {
				Toast toast = Toast.makeText(context, AppConstants.msgLowStorage, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (downloadManager.getStatus(url) ==  Status.COMPLETE) {
				Toast toast = Toast.makeText(context, "Wallpaper Already Downloaded..", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				if (url.equalsIgnoreCase(wallpaperItems.get(position).getTitle())) {
					progressWheels.get(position).setVisibility(View.INVISIBLE);
					imageViews.get(position).setVisibility(View.INVISIBLE);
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
		try {
			if (wallpaperItems != null) {

				// Only the first item whose title matches the URL, ignoring case, is updated. The
				// wheel stays visible only strictly between 0 and 100, and the image shows only at
				// exactly 0. At 55 the wheel is visible and the image hidden; at 100 both are
				// hidden; at 0 the wheel is hidden and the image shown.
				for (int i = 0; i < wallpaperItems.size(); i++) {
					if (!url.equalsIgnoreCase(wallpaperItems.get(i).getTitle())) {
						continue;
					}
					progressWheels.get(i).setProgress(downloadProgress);
					progressWheels.get(i).setVisibility(View.VISIBLE);
					if(downloadProgress >= 100 || downloadProgress <= 0) progressWheels.get(i).setVisibility(View.INVISIBLE);
					if (downloadProgress == 0) {
						imageViews.get(i).setVisibility(View.VISIBLE);
					} else {
						imageViews.get(i).setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus dStatus, String url, String filepath) {
		super.onDownloadStatusChanged(dStatus, url, filepath);
		try {
			Logger.debug("WallpaperActivity", "status= " + dStatus.toString() + "; Url = " + url + "; filepath= " + filepath);

			// On COMPLETE, the matching cell hides its wheel and image and a completion toast is
			// shown.
			if (dStatus == DownloadStatus.COMPLETE) {
				for (int i = 0; i < wallpaperItems.size(); i++) {
					if (url.equalsIgnoreCase(wallpaperItems.get(i).getTitle())) {
						progressWheels.get(i).setVisibility(View.INVISIBLE);
						imageViews.get(i).setVisibility(View.INVISIBLE);
						Toast toast = Toast.makeText(context, "Wallpaper Download Completed!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					}
				}
			}
			// On ERROR or CANCELLED, a cancelled URL is added to cancelledUrls. Both statuses show
			// the no-internet message, bring the image back and hide the wheel for the matching
			// cell.
			if (dStatus == DownloadStatus.ERROR || dStatus == DownloadStatus.CANCELLED) {
				for (int i = 0; i < wallpaperItems.size(); i++) {
					if (!url.equalsIgnoreCase(wallpaperItems.get(i).getTitle())) {
						continue;
					}
					if (dStatus == DownloadStatus.CANCELLED) {
						cancelledUrls.add(url);
					}
					Toast toast = Toast.makeText(this, AppConstants.msgNoInternet, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					imageViews.get(i).setVisibility(View.VISIBLE);
					progressWheels.get(i).setVisibility(View.INVISIBLE);
					break;
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These item callbacks satisfy DownloadListener and do nothing on this screen.
	 */
	@Override
	public void onItemPlayClicked(int position, String url) {

	}

	@Override
	public void onItemPauseClicked(int position, String url) {

	}

	@Override
	public void onItemCancelClicked(int position, String url) {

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

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics start failures are printed and ignored so the screen still opens.
			AnalyticsTracker.getInstance(this).startScreen(AppConstants.analyticsTrackingId, "Wallpapers Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance(this).stopScreen("Wallpapers Screen");
		super.onStop();
	}
}
