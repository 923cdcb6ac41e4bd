/*
 * Renders songs for a BaseAct screen and reads download state, progress and playback fields from
 * that activity rather than from injected collaborators. onCreateViewHolder inflates
 * settings.layoutId and caches child views by SongSettings ids. onBindViewHolder attaches a row
 * click that plays the song, then calls updateItemState. That method chooses button and progress
 * visibility from the song's DownloadManager status, colours the playing row, and wires the
 * download, cancel, favourite, play, delete and more taps. Download requests pass storage,
 * queue-limit and network checks in AppUtils first, and favourite toggles go through
 * FavouriteStore before being reported to the listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;

import java.util.ArrayList;

/**
 * Binds one row per AudioCls using the layout, view ids and flags in SongSettings. Every click is
 * forwarded to SongItemListener without a null check, so setListener must be called before any
 * row can be tapped.
 */
public class SongListAdapter extends RecyclerView.Adapter {

    /**
     * Supplies downloadManager, DOWNLOAD_PROGRESS, mediaPlayer and the current-song fields read on
     * every bind. It is also the Context for toasts and helpers.
     */
    BaseAct activity;
    ArrayList<AudioCls> songs;
    SongSettings settings;
    SongItemListener listener;

    int selection;

    AppUtils downloadHelper;
    FavouriteStore favouriteStore;

    /**
     * AppUtils and FavouriteStore are built with the activity as their Context.
     */
    public SongListAdapter(BaseAct activity,
                        ArrayList<AudioCls> songs,
                        SongSettings settings) {
        this.activity = activity;
        this.songs = songs;
        this.settings = settings;

        downloadHelper = new AppUtils(activity);
        favouriteStore = new FavouriteStore(activity);
    }

    public void setListener(SongItemListener listener) {
        this.listener = listener;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it alter what later binds
     * show.
     */
    public ArrayList<AudioCls> getSongs() {
        return songs;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view rather than an exception.
        if (this.songs != null)
            return this.songs.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createSongView being the only source of holders, since there is a
        // single view type.
        bindSongView((SongViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongView(parent, viewType);
    }

    /**
     * Looks up child views once per inflated row. Title, artist, downloadButton, cancelButton and
     * playButton are used on every bind without null checks, so those ids must exist in the
     * layout.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title, artist;
        public ImageView playButton, downloadButton, cancelButton, deleteButton, favouriteButton, moreButton;
        public ProgressBar progressBar;

        public SongViewHolder(View itemView)
        {
            super(itemView);

            this.title = (TextView)itemView.findViewById(settings.titleId);
            this.artist = (TextView)itemView.findViewById(settings.artistId);

            this.playButton = (ImageView)itemView.findViewById(settings.playButtonId);
            this.progressBar = (ProgressBar)itemView.findViewById(settings.progressBarId);
            this.downloadButton = (ImageView)itemView.findViewById(settings.downloadButtonId);
            this.cancelButton = (ImageView)itemView.findViewById(settings.cancelButtonId);
            this.deleteButton = (ImageView)itemView.findViewById(settings.deleteButtonId);
            this.favouriteButton = (ImageView)itemView.findViewById(settings.favouriteButtonId);
            this.moreButton = (ImageView)itemView.findViewById(settings.moreButtonId);
        }
    }

    /**
     * Both a row tap and the play button call onPlayClicked with this bind's position and the
     * whole list.
     */
    public void bindSongView(final SongViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClicked(position, songs);
            }
        });

        updateItemState(holder, position);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row while the parent's layout
     * params still apply.
     */
    public SongViewHolder createSongView(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(settings.layoutId, parent, false);

        return new SongViewHolder(itemView);
    }

    /**
     * Reads the download status once per bind and sets every control each status branch concerns,
     * because holders are recycled. The click handlers capture this bind's position and songLink.
     */
    private void updateItemState(final SongViewHolder holder, final int position) {

        final String songLink = songs.get(position).getStrSLink();
        DownloadManager.Status status = activity.downloadManager.getStatus(songLink);

        holder.title.setText(songs.get(position).getStrTitle());

        String artistOrAlbum;
        if(settings.showAlbum)
            artistOrAlbum = songs.get(position).getStrAlbum();
        else
            artistOrAlbum = songs.get(position).getStrArtist();

        // The text is set even when it is null or empty. Visibility alone decides whether it
        // shows, and both null and empty give GONE.
        holder.artist.setText(artistOrAlbum);

        if(artistOrAlbum == null)
        {
            holder.artist.setVisibility(View.GONE);
        }
        else if(artistOrAlbum.equalsIgnoreCase(""))
        {
            holder.artist.setVisibility(View.GONE);
        }
        else
        {
            holder.artist.setVisibility(View.VISIBLE);
        }

        //initialize all state views to proper values
        if(status == DownloadManager.Status.COMPLETE) {
            // A finished download has nothing left to fetch or cancel. Delete is offered only with
            // showDeleteButton.
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);

            if(settings.showDeleteButton)
                holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Not downloaded: download is offered and cancel and progress are hidden.
        if(status == DownloadManager.Status.INCOMPLETE) {
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);

            if(settings.showDeleteButton)
                holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // Queued: cancel is offered but there is no progress yet to show.
        if(status == DownloadManager.Status.IN_QUEUE) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);

            if(settings.showDeleteButton)
                holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        if(status == DownloadManager.Status.IN_PROGRESS) {
            // The map value is unboxed, so it must be non-null. Example: 42 shows the bar at 42,
            // while 100 or -1 hides it without resetting its value. With no entry at all, the row
            // looks not started: download is shown and cancel is hidden.
            if(activity.DOWNLOAD_PROGRESS.containsKey(songLink))
            {
                int value = activity.DOWNLOAD_PROGRESS.get(songLink);

                if(value >= 0 && value < 100) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(value);
                }
                else
                {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }

                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.INVISIBLE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
        }

        // Attached on every bind whatever the status. The checks run storage directory, then the
        // queue strictly below BaseAct.maxDownloads, then network. Example: with maxDownloads 2
        // and two downloaders, the toast reads "We cannot add more than 2 files for downloading."
        // and the button stays visible.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!downloadHelper.ensureAndroidDirectory()) {
                    Toast toast = Toast.makeText(activity, AppConstants.msgSdCardUnmounted, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    if(activity.downloadManager.getDownloaders().size() < BaseAct.maxDownloads)
                    {
                        if(downloadHelper.isNetworkAvailable(activity)) {
                            holder.downloadButton.setVisibility(View.INVISIBLE);
                            listener.onDownloadClicked(position, songs);
                        }
                        else {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            if (downloadHelper != null) {
                                downloadHelper.showToast(AppConstants.msgNoInternet);
                            }
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(activity, "We cannot add more than " + BaseAct.maxDownloads + " files for downloading.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is hidden at once so a second tap cannot reach it before the next bind.
                holder.cancelButton.setVisibility(View.INVISIBLE);
                listener.onCancelClicked(position, songs);
            }
        });

        // Colours are reset first so a recycled row that was highlighted returns to normal when it
        // no longer matches.
        holder.title.setTextColor(settings.textColor);
        holder.artist.setTextColor(settings.textColor);

        // highlight the row of the song that is currently playing
        if(activity.mediaPlayer != null)
        {
            if (activity.mediaPlayer.isPlaying() == true)
            {

                if (activity.iCurrentSongIndex == position) {
                    // A row is highlighted only when position and category match,
                    // FavouriteListActivity.markFlag is not 1, and the title matches ignoring case.
                    if (activity.baseArtistId == BaseAct.artistId && FavouriteListActivity.markFlag != 1){

                        // strSongTitle is dereferenced here, so it must be non-null whenever
                        // iCurrentSongIndex matches a row.
                        if (activity.strSongTitle.equalsIgnoreCase(songs.get(position).getStrTitle())){
                            holder.title.setTextColor(settings.highlightColor);
                            holder.artist.setTextColor(settings.highlightColor);
                        } else {
                            holder.title.setTextColor(settings.textColor);
                            holder.artist.setTextColor(settings.textColor);
                        }
                    } else {
                        holder.title.setTextColor(settings.textColor);
                        holder.artist.setTextColor(settings.textColor);
                    }
                } else {
                    holder.title.setTextColor(settings.textColor);
                    holder.artist.setTextColor(settings.textColor);
                }
            }
            else
            {
                if(activity.bSongPaused == true && activity.iCurrentSongIndex == position)
                {
                }
                else
                {
                }
            }
        }

        if(settings.showFavouriteButton)
        {
            holder.favouriteButton.setVisibility(View.VISIBLE);

            // The icon comes from the store by song link on every bind, so favourite changes made
            // elsewhere appear on rebind.
            if(favouriteStore.getFavourite(songs.get(position).getStrSLink()) != null)
                holder.favouriteButton.setImageResource(settings.favouriteOnIcon);
            else
                holder.favouriteButton.setImageResource(settings.favouriteOffIcon);

            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioCls fi = songs.get(position);

                    // Queries the store again on each click. On success the icon flips and
                    // onFavouriteChanged gets the position and a message such as "Favourite Added
                    // : " followed by the title. On failure only an error toast is shown.
                    if(favouriteStore.getFavourite(fi.getStrSLink()) != null) {
                        boolean retVal = favouriteStore.removeFavourite(fi);
                        if (retVal) {
                            holder.favouriteButton.setImageResource(settings.favouriteOffIcon);

                            Toast toast = Toast.makeText(activity, "Song Removed from Favourites", Toast.LENGTH_SHORT);
                            listener.onFavouriteChanged(position, "Favourite Removed : " + songs.get(position).getStrTitle());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(activity, "Unable to remove Song from Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        boolean retVal = favouriteStore.addFavourite(fi);
                        if (retVal) {
                            Toast toast = Toast.makeText(activity, "Song Added to Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            listener.onFavouriteChanged(position, "Favourite Added : " + songs.get(position).getStrTitle());
                            toast.show();

                            holder.favouriteButton.setImageResource(settings.favouriteOnIcon);
                        } else {
                            Toast toast = Toast.makeText(activity, "Unable to add Song to Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            });
        }

        // The same callback as the row tap, so the button and the row behave alike.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClicked(position, songs);
            }
        });

        // When a player exists, every branch sets settings.playIcon. With no player, the icon
        // stays as inflated or as the last bind left it.
        if(activity.mediaPlayer != null)
        {
            if (activity.mediaPlayer.isPlaying() == true)
            {
                if (songLink.equalsIgnoreCase(activity.mediaPlayer.getCurrentLink())){
                    holder.playButton.setImageResource(settings.playIcon);
                } else {
                    holder.playButton.setImageResource(settings.playIcon);
                }
            }
            else
            {
                holder.playButton.setImageResource(settings.playIcon);
            }
        }

        // Delete is visible only for completed downloads. Its tap reports onRingtoneClicked with
        // the position and the whole list.
        if(settings.showDeleteButton) {

            if(status == DownloadManager.Status.COMPLETE)
                holder.deleteButton.setVisibility(View.VISIBLE);
            else
                holder.deleteButton.setVisibility(View.INVISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRingtoneClicked(position, songs);
                }
            });
        }

        // This callback reports the song title rather than the list.
        if(settings.showMoreButton) {
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoreClick(position, songs.get(position).getStrTitle());
                }
            });
        }
    }
}
