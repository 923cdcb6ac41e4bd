package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.circularprogressbar.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Cells of the wallpaper grid: the picture (the item's title is its image URL and download key), a
 * download button and a progress wheel. getImageViews() gives the download buttons and
 * getProgressWheels() the wheels, both indexed by item position; a position whose cell is not on
 * screen holds null or lies beyond the list's end.
 */
public class WallpaperAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<CategoryItem> wallpaperItems;
    WallpaperConfig config;
    DownloadManager downloadManager;
    DownloadListener listener;
    ArrayList<ProgressWheel> progressWheels = new ArrayList<ProgressWheel>();
    ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    public WallpaperAdapter(Activity activity, ArrayList<CategoryItem> wallpaperItems, WallpaperConfig config, DownloadManager downloadManager) {
        this.activity = activity;
        this.wallpaperItems = wallpaperItems;
        this.config = config;
        this.downloadManager = downloadManager;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<ProgressWheel> getProgressWheels() {
        return progressWheels;
    }

    public ArrayList<ImageView> getImageViews() {
        return imageViews;
    }

    @Override
    public int getCount() {
        return wallpaperItems == null ? 0 : wallpaperItems.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpaperItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class CellHolder {
        ImageView image;
        ImageView download;
        ProgressWheel wheel;
        int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CellHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(config.cellLayoutId, parent, false);
            holder = new CellHolder();
            holder.image = (ImageView) convertView.findViewById(config.cellImageId);
            holder.download = (ImageView) convertView.findViewById(config.cellDownloadId);
            holder.wheel = (ProgressWheel) convertView.findViewById(config.cellWheelId);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemDownloadClicked(holder.position, wallpaperItems.get(holder.position).getTitle());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }
        holder.position = position;
        // GridView measures with an extra view of its first cell: a cell on screen keeps its slot.
        ImageView shown = position < imageViews.size() ? imageViews.get(position) : null;
        if (shown == null || shown == holder.download || ((View) shown.getParent()).getParent() != parent) {
            place(imageViews, holder.download, position);
            place(progressWheels, holder.wheel, position);
        }

        String url = wallpaperItems.get(position).getTitle();
        if (url != null && !url.isEmpty()) {
            Picasso.with(activity).load(url).into(holder.image);
        }
        DownloadManager.Status status = downloadManager.getStatus(url);
        boolean downloading = status == DownloadManager.Status.IN_PROGRESS || status == DownloadManager.Status.IN_QUEUE;
        holder.download.setVisibility(status == DownloadManager.Status.INCOMPLETE ? View.VISIBLE : View.INVISIBLE);
        holder.wheel.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /** Puts a (possibly recycled) cell view at its position, clearing the slot it held before. */
    private <T> void place(ArrayList<T> views, T view, int position) {
        int old = views.indexOf(view);
        if (old >= 0) {
            views.set(old, null);
        }
        while (views.size() <= position) {
            views.add(null);
        }
        views.set(position, view);
    }
}
