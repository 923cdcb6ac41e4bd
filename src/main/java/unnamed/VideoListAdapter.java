/*
 * Binds each DetailedItem to a list row that shows its title and either a download button or a
 * progress bar with a cancel button. Row views are recycled through RowHolder, and clicks report
 * the row's position and media URL to the DownloadListener given to setDownloadListener. Each bind
 * reads the DownloadManager status for that URL and, when the host activity is a BaseActivity, its
 * progressMap entry, and picks which controls are visible from the two.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.BaseActivity;

import java.util.ArrayList;

/**
 * Rows of the video list screen: title, download button, progress bar and cancel button. The item's
 * cover URL is its video URL and download key. Progress comes from the screen's progressMap, the
 * download state from the DownloadManager.
 */
public class VideoListAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<DetailedItem> videoItems;
    VideoListConfig config;
    DownloadManager downloadManager;
    DownloadListener listener;

    public VideoListAdapter(Activity activity, ArrayList<DetailedItem> videoItems, VideoListConfig config, DownloadManager downloadManager) {
        this.activity = activity;
        this.videoItems = videoItems;
        this.config = config;
        this.downloadManager = downloadManager;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return videoItems == null ? 0 : videoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return videoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views; position is rewritten on every bind, so the click handlers, created
     * once per inflated view, act on whichever item the recycled row shows at click time.
     */
    static class RowHolder {
        TextView title;
        View download;
        View cancel;
        ProgressBar progress;
        int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(config.rowLayoutId, parent, false);
            holder = new RowHolder();
            holder.title = (TextView) convertView.findViewById(config.rowTitleId);
            holder.download = convertView.findViewById(config.rowDownloadId);
            holder.cancel = convertView.findViewById(config.rowCancelId);
            holder.progress = (ProgressBar) convertView.findViewById(config.rowProgressId);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, not when the row is inflated,
                    // so setDownloadListener may be called after rows exist; with no listener the
                    // click does nothing.
                    if (listener != null) {
                        listener.onItemDownloadClicked(holder.position, videoItems.get(holder.position).getMediaUrl());
                    }
                }
            });
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemCancelClicked(holder.position, videoItems.get(holder.position).getMediaUrl());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        holder.position = position;
        DetailedItem item = videoItems.get(position);
        holder.title.setText(item.getTitle());

        String url = item.getMediaUrl();
        DownloadManager.Status status = downloadManager.getStatus(url);
        Integer progress = null;
        if (activity instanceof BaseActivity) {
            progress = ((BaseActivity) activity).progressMap.get(url);
        }
        // A row counts as downloading when the manager reports it queued or running, or when the
        // screen still holds a progress value for an item that is not complete. For example, any
        // other status with progress 40 shows the bar at 40, while COMPLETE with a leftover
        // progress entry shows no button and no bar.
        boolean downloading = status == DownloadManager.Status.IN_PROGRESS || status == DownloadManager.Status.IN_QUEUE
                || (status != DownloadManager.Status.COMPLETE && progress != null);
        if (downloading) {
            holder.download.setVisibility(View.GONE);
            // A queued item may have no progress entry yet, so null is drawn as 0 instead of being
            // unboxed.
            holder.progress.setProgress(progress == null ? 0 : progress);
            holder.progress.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.VISIBLE);
        } else {
            // Every other non-downloading status brings the download button back; only COMPLETE
            // hides it.
            holder.download.setVisibility(status == DownloadManager.Status.COMPLETE ? View.GONE : View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
        }
        return convertView;
    }
}
