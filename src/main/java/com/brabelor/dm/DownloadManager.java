package com.brabelor.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide download manager. Downloads run on background threads (at most maxDownloads at a
 * time, the rest wait IN_QUEUE); statuses and file paths persist in SharedPreferences, and every
 * callback reaches the registered DownloadActivity instances on the main looper.
 */
public class DownloadManager {

	public enum Status { COMPLETE, INCOMPLETE, IN_QUEUE, IN_PROGRESS }

	private static DownloadManager instance;

	final Context context;
	private final SharedPreferences prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Downloader> downloaders = new CopyOnWriteArrayList<Downloader>();
	private final List<DownloadActivity> listeners = new CopyOnWriteArrayList<DownloadActivity>();
	private boolean autoResume, showNotification, retryOnFailure;
	private int maxDownloads = 3;

	private DownloadManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("download_manager", Context.MODE_PRIVATE);
	}

	/** The singleton, created with the application context (a new one when that context changed). */
	public static synchronized DownloadManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			if (instance != null) {
				for (Downloader downloader : instance.downloaders) downloader.stop();
			}
			instance = new DownloadManager(app);
		}
		return instance;
	}

	/** The existing singleton, or null before getInstance(Context) ran. */
	public static synchronized DownloadManager getInstance() {
		return instance;
	}

	/** Posts the current progress of every active download again to the listeners. */
	public static void onResume() {
		DownloadManager manager = getInstance();
		if (manager == null) return;
		for (Downloader downloader : manager.downloaders) {
			if (downloader.isRunning()) manager.postProgress(downloader.getUrl(), downloader.getProgress());
		}
	}

	public void setAutoResume(boolean autoResume) { this.autoResume = autoResume; }

	public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }

	public void setRetryOnFailure(boolean retryOnFailure) { this.retryOnFailure = retryOnFailure; }

	public void setMaxDownloads(int maxDownloads) {
		this.maxDownloads = Math.max(1, maxDownloads);
		schedule();
	}

	public void addListener(DownloadActivity activity) {
		if (!listeners.contains(activity)) listeners.add(activity);
	}

	public void removeListener(DownloadActivity activity) {
		listeners.remove(activity);
	}

	/** Status of the url: that of its active download, else the stored one (a stale IN_* reads INCOMPLETE). */
	public Status getStatus(String url) {
		Downloader downloader = find(url);
		if (downloader != null) return downloader.isRunning() ? Status.IN_PROGRESS : Status.IN_QUEUE;
		return Status.COMPLETE.name().equals(prefs.getString("status:" + url, null)) ? Status.COMPLETE : Status.INCOMPLETE;
	}

	public String getFilePath(String url) {
		return prefs.getString("path:" + url, null);
	}

	/** Downloads into the app's external files folder (or the internal one), named by the url's last segment. */
	public void addDownload(String url) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		String name = Uri.parse(url).getLastPathSegment();
		addDownload(url, dir.getAbsolutePath(), name != null ? name : String.valueOf(url.hashCode()));
	}

	public void addDownload(String url, String dirPath, String fileName) {
		Downloader downloader;
		synchronized (this) {
			if (find(url) != null) return;
			File file = new File(dirPath, fileName);
			prefs.edit().putString("path:" + url, file.getAbsolutePath()).apply();
			downloader = new Downloader(this, url, file);
			downloaders.add(downloader);
		}
		setStatus(url, Status.IN_QUEUE, true);
		schedule();
	}

	/** Downloads not yet finished: running and queued. */
	public List<Downloader> getDownloaders() {
		return new ArrayList<Downloader>(downloaders);
	}

	public Downloader getDownloader(int index) {
		return downloaders.get(index);
	}

	public void cancelDownload(String url) {
		Downloader downloader = find(url);
		if (downloader != null) downloader.cancel();
	}

	private Downloader find(String url) {
		for (Downloader downloader : downloaders) {
			if (downloader.getUrl().equals(url)) return downloader;
		}
		return null;
	}

	/** Starts queued downloads while fewer than maxDownloads run. */
	synchronized void schedule() {
		int running = 0;
		for (Downloader downloader : downloaders) {
			if (downloader.isRunning()) running++;
		}
		for (Downloader downloader : downloaders) {
			if (running >= maxDownloads) break;
			if (!downloader.isRunning()) {
				downloader.start();
				running++;
			}
		}
	}

	/** Called by a Downloader (under this lock) when it ends; report null means without callbacks. */
	void finished(Downloader downloader, Downloader.DownloadStatus report) {
		Status status = report == Downloader.DownloadStatus.COMPLETE ? Status.COMPLETE : Status.INCOMPLETE;
		setStatus(downloader.getUrl(), status, report != null);
		downloaders.remove(downloader);
		if (report != null) postDownloadStatus(report, downloader.getUrl());
		schedule();
	}

	void setStatus(final String url, final Status status, boolean notify) {
		prefs.edit().putString("status:" + url, status.name()).apply();
		if (!notify) return;
		final String path = getFilePath(url);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadActivity listener : listeners) listener.onManagerStatusChanged(status, url, path);
			}
		});
	}

	void postDownloadStatus(final Downloader.DownloadStatus status, final String url) {
		final String path = getFilePath(url);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadActivity listener : listeners) listener.onDownloadStatusChanged(status, url, path);
			}
		});
	}

	void postProgress(final String url, final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadActivity listener : listeners) listener.onDownloadProgress(url, progress);
			}
		});
	}
}
