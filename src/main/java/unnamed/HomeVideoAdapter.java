/*
 * Lists VideoItem rows (thumbnail, title, artist) in a RecyclerView and shows each video link's
 * download state. The state comes from a DownloadManager and from BaseAct.DOWNLOAD_PROGRESS.
 * onCreateViewHolder and onBindViewHolder hand off to createVideoViewHolder and bindViewHolder. A
 * tap on the thumbnail, title or artist plays through HomeAct.playVideoWithAd, so the context must
 * be a HomeAct. Download and cancel taps go to the DownloadListener only when one was given.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.v2.BaseAct;
import com.renneza.thousandmarathibhaktigeet.HomeAct;
import com.renneza.thousandmarathibhaktigeet.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeVideoAdapter extends RecyclerView.Adapter
{
    Context context;
    AdLoader loader;

    /**
     * Leaves listener and downloadManager null, so download and cancel taps do nothing.
     * bindViewHolder needs the manager, which only the four-argument constructor sets.
     */
    public HomeVideoAdapter(Context context, ArrayList<VideoItem> videos)
    {
        this.context = context;
        this.videos = videos;
    }

    DownloadListener listener;
    DownloadManager downloadManager;

    public HomeVideoAdapter(Context context, ArrayList<VideoItem> videos, DownloadListener listener, DownloadManager downloadManager)
    {
        this(context, videos);
        this.listener = listener;
        this.downloadManager = downloadManager;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
        return new VideoViewHolder(itemView);
    }

    public void bindViewHolder(VideoViewHolder holder, int position)
    {
        holder.artist.setText(videos.get(position).getArtist());
        holder.title.setText(videos.get(position).getTitle());

        // NO_CACHE makes Picasso skip its memory cache, so each bind loads the image again.
        if(videos.get(position).getThumbLink()!= null && !videos.get(position).getThumbLink().equalsIgnoreCase("")){
            Picasso.with(context).load(videos.get(position).getThumbLink())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.thumb);
        }
        else
        {
            // The pending load is cancelled and the image cleared so a recycled row does not keep,
            // or later receive, the thumbnail of the video it showed before.
            Picasso.with(context).cancelRequest(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }

        // Download state of the video link: button when not downloaded, progress and cancel while
        // downloading (progress from BaseAct.DOWNLOAD_PROGRESS), nothing once complete.
        String link = videos.get(position).getVideoLink();
        DownloadManager.Status status = downloadManager.getStatus(link);
        boolean downloading = status == DownloadManager.Status.IN_PROGRESS || status == DownloadManager.Status.IN_QUEUE;
        Integer progress = BaseAct.DOWNLOAD_PROGRESS.get(link);
        holder.download.setVisibility(status == DownloadManager.Status.INCOMPLETE ? View.VISIBLE : View.GONE);
        // A missing progress entry counts as 0. For example, an IN_QUEUE link with no entry shows
        // a bar at 0 and the cancel icon, and hides the download icon. A COMPLETE link hides all
        // three.
        holder.progress.setProgress(progress == null ? 0 : progress);
        holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.cancel.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    /**
     * A null list counts as empty.
     */
    public int getItemCount()
    {
        if(videos!=null)
        {
            return videos.size();
        }
        return 0;
    }

    /**
     * Shared with VideoViewHolder's click handler, which indexes it by adapter position.
     */
    ArrayList<VideoItem> videos;


    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView thumb;
        TextView title, artist;
        ImageView download, cancel;
        ProgressBar progress;

        public VideoViewHolder(View itemView)
        {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.item_iv_thumb);
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            artist = (TextView) itemView.findViewById(R.id.item_tv_artist);
            // Listeners go on the thumbnail, title and artist views, not on the whole row, so a
            // tap elsewhere in the row does nothing.
            thumb.setOnClickListener(this);
            artist.setOnClickListener(this);
            title.setOnClickListener(this);
            download = (ImageView) itemView.findViewById(R.id.item_iv_download);
            cancel = (ImageView) itemView.findViewById(R.id.item_iv_cancel);
            progress = (ProgressBar) itemView.findViewById(R.id.item_pb_download);
            download.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The position is read at click time, so it follows inserts and removals made since
            // the row was bound.
            if(v==thumb ||v==artist || v==title)
            {
                ((HomeAct) context).playVideoWithAd(this.getAdapterPosition(), videos.get(this.getAdapterPosition()).getVideoLink(), videos);
            }
            else if(v==download && listener!=null)
            {
                listener.onItemDownloadClicked(this.getAdapterPosition(), videos.get(this.getAdapterPosition()).getVideoLink());
            }
            else if(v==cancel && listener!=null)
            {
                listener.onItemCancelClicked(this.getAdapterPosition(), videos.get(this.getAdapterPosition()).getVideoLink());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only returns VideoViewHolder.
        HomeVideoAdapter.VideoViewHolder videoViewHolder = (HomeVideoAdapter.VideoViewHolder)holder;
        bindViewHolder(videoViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createVideoViewHolder(parent, viewType);
    }
}
