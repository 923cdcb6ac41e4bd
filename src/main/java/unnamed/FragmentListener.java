package unnamed;

import com.brabelor.dm.Downloader;

/**
 * Download events BaseAct forwards to its current fragment.
 */
public interface FragmentListener
{
    void onDownloadProgress(String url, int progress);

    void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String filePath);
}
