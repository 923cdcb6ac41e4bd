package com.brabelor.dm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that receives the DownloadManager's callbacks (on the main thread) while it exists.
 */
public class DownloadActivity extends AppCompatActivity {

	/** The manager; before the activity is attached only an already created one (or null). */
	public DownloadManager getDownloadManager() {
		return getBaseContext() == null ? DownloadManager.getInstance() : DownloadManager.getInstance(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDownloadManager().addListener(this);
	}

	@Override
	protected void onDestroy() {
		getDownloadManager().removeListener(this);
		super.onDestroy();
	}

	public void onDownloadProgress(String url, int progress) {
	}

	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String filePath) {
	}

	public void onManagerStatusChanged(DownloadManager.Status status, String url, String filePath) {
	}
}
