package com.brabelor.dm;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a url into a file, on its own thread. The bytes go to a ".part" file that is
 * renamed to the target on success and deleted otherwise. cancel() and stop() take effect at
 * once for the manager; the thread notices at its next read and only cleans up.
 */
public class Downloader implements Runnable {

	public enum DownloadStatus { COMPLETE, DOWNLOADING, CANCELLED, ERROR }

	private final DownloadManager manager;
	private final String url;
	private final File file;
	private Thread thread;
	private volatile boolean ended;
	private volatile int progress;

	Downloader(DownloadManager manager, String url, File file) {
		this.manager = manager;
		this.url = url;
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	/** Stops this download and reports CANCELLED. */
	public void cancel() {
		end(DownloadStatus.CANCELLED);
	}

	/** Stops this download without any callback. */
	public void stop() {
		end(null);
	}

	boolean isRunning() {
		return thread != null;
	}

	int getProgress() {
		return progress;
	}

	/** Called by the manager under its lock. */
	void start() {
		thread = new Thread(this, "Downloader " + url);
		manager.setStatus(url, DownloadManager.Status.IN_PROGRESS, true);
		manager.postDownloadStatus(DownloadStatus.DOWNLOADING, url);
		manager.postProgress(url, 0);
		thread.start();
	}

	private void end(DownloadStatus report) {
		synchronized (manager) {
			if (ended) return;
			ended = true;
			manager.finished(this, report);
		}
	}

	@Override
	public void run() {
		File part = null;
		try {
			File dir = file.getParentFile();
			if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
			part = new File(dir, file.getName() + "." + Long.toHexString(System.nanoTime()) + ".part");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode());
			long total = connection.getContentLengthLong();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while (!ended && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent > progress && percent < 100) {
						synchronized (manager) {
							if (!ended) manager.postProgress(url, progress = percent);
						}
					}
				}
				if (!ended && total > 0 && done < total) throw new IOException("Connection closed at " + done + " of " + total);
			}
			synchronized (manager) {
				if (ended) return;
				if (file.exists() && !file.delete() || !part.renameTo(file)) throw new IOException("Cannot write " + file);
				manager.postProgress(url, progress = 100);
				end(DownloadStatus.COMPLETE);
			}
		} catch (Exception e) {
			if (!ended) Log.w("Downloader", "download failed: " + url, e);
			end(DownloadStatus.ERROR);
		} finally {
			if (part != null) part.delete();
		}
	}
}
