package com.brabelor.musiclib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renneza.thousandmarathibhaktigeet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.CategoryItem;
import unnamed.DetailedItem;
import unnamed.Logger;

/**
 * Base of the v1 list screens (wallpapers, videos). Their layouts hold a TextView with id
 * v1_tv_title (the screen title) and a LinearLayout with id banner_container (the banner ad),
 * both looked up in setContentView.
 */
public class BaseActivity extends DownloadActivity {
	public static MediaPlayer mediaPlayer;
	public static String[] qualityOptions = {"2G/EDGE", "3G/Wi-Fi", "HIGH"};
	public static AppConfig appConfig = new AppConfig();

	protected Class<?> activityClass;
	protected DownloadManager downloadManager;
	protected AppUtils appUtils;
	protected PermissionHelper permissionHelper;
	protected ArrayList<CategoryItem> wallpaperItems;
	protected ArrayList<DetailedItem> videoItems;
	protected TextView titleView;
	protected LinearLayout bannerContainer;
	public Map<String, Integer> progressMap = new HashMap<String, Integer>();
	protected Set<String> cancelledUrls = new HashSet<String>();

	/** Settings shared by the v1 screens; SplashAct may replace or change the default instance. */
	public static class AppConfig {
		public boolean permissionRequired = false;
		public String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}

	public static class PermissionHelper {
		public static final int REQUEST_CODE = 101;
		private final Activity activity;

		public PermissionHelper(Activity activity) {
			this.activity = activity;
		}

		public boolean hasPermission(String permission) {
			return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
		}

		public void requestPermission(String permission) {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appUtils = new AppUtils(this);
		downloadManager = getDownloadManager();
		permissionHelper = new PermissionHelper(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		titleView = (TextView) findViewById(R.id.v1_tv_title);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
	}

	/** A completed download of one of this screen's wallpapers is added to MediaStore as an image. */
	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String filePath) {
		super.onDownloadStatusChanged(status, url, filePath);
		if (status != Downloader.DownloadStatus.COMPLETE || wallpaperItems == null) {
			return;
		}
		for (CategoryItem item : wallpaperItems) {
			if (url.equals(item.getTitle())) {
				addToMediaStore(new File(filePath));
				return;
			}
		}
	}

	/** MediaStore keeps its own copy of the image, written through the entry's uri. */
	private void addToMediaStore(File file) {
		ContentValues content = new ContentValues();
		content.put(MediaStore.MediaColumns.MIME_TYPE,
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
		content.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
		try (InputStream in = new FileInputStream(file); OutputStream out = getContentResolver().openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Logger.debug("BaseActivity", "wallpaper not copied into MediaStore: " + e.getMessage());
		}
	}

	/** The container stays hidden until the banner loads and is hidden again on failure. */
	public void loadBannerAd() {
		if (bannerContainer == null) {
			return;
		}
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(appUtils.getStringPreference("ADMOB_BANNER_ID", AppConstants.admobBannerId));
		bannerContainer.removeAllViews();
		bannerContainer.setVisibility(View.GONE);
		bannerContainer.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.debug("BaseActivity", "banner failed on " + activityClass + ", error " + errorCode);
				bannerContainer.setVisibility(View.GONE);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	/** Releases the static player, stops the running downloads and closes this screen. */
	public void closeApp() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer = null;
		}
		if (downloadManager != null) {
			for (Downloader downloader : new ArrayList<Downloader>(downloadManager.getDownloaders())) {
				downloader.stop();
			}
		}
		finish();
	}

	/** Opens the app's launcher screen on top of a cleared task and closes this screen. */
	public void goToHome() {
		Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (home != null) {
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
		finish();
	}
}
