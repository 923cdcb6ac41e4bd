/*
 * Feeds a RecyclerView one row per AudioCls, laid out and wired by the view ids, colours, icons
 * and flags held in DownloadSettings. onCreateViewHolder inflates settings.layoutId and caches the
 * child views. onBindViewHolder attaches a row click and then calls updateDownloadState. That
 * method reads the song's DownloadManager status and the static progress, player and limit fields
 * on BaseAct to set text, visibility, colours and icons. Taps go to DownloadListener and
 * DownloadItemListener with the row position and song link, while favourite taps go to
 * FavouriteStore and then to the optional RefreshListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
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

public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Optional font for title and artist. It is applied only when settings.applyTypeface is true
     * and setTypeface has supplied a non-null value before the row is bound.
     */
    private Typeface typeface;

    Context context;
    DownloadSettings settings;
    /**
     * Stored by reference, so every bind indexes the caller's list directly, and edits to it
     * appear only when the owner notifies the adapter.
     */
    ArrayList<AudioCls> songs;
    DownloadManager downloadManager;
    DownloadListener downloadListener;
    DownloadItemListener itemListener;

    /**
     * Used before a download request to check the storage directory and the network, and to show
     * the no-internet toast.
     */
    protected AppUtils downloadHelper;
    FavouriteStore favouriteStore;

    /**
     * Optional, and null until setRefreshListener is called. It is told only after a favourite is
     * added or removed successfully.
     */
    RefreshListener refreshListener;

    /**
     * Keeps the collaborators as given and builds its own AppUtils and FavouriteStore from the
     * same context. downloadListener and itemListener are called without null checks, so both must
     * be non-null before rows are bound or tapped.
     */
    public DownloadAdapter(Context context,
                           DownloadSettings settings,
                           ArrayList<AudioCls> songs,
                           DownloadManager downloadManager,
                           DownloadListener downloadListener,
                           DownloadItemListener itemListener) {
        this.context = context;
        this.settings = settings;
        this.songs = songs;
        this.downloadManager = downloadManager;
        this.downloadListener = downloadListener;
        this.itemListener = itemListener;

        downloadHelper = new AppUtils(context);
        favouriteStore = new FavouriteStore(context);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the view simply shows no rows.
        if (this.songs != null)
            return this.songs.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createDownloadView, since this adapter has
        // only one view type.
        bindDownloadView((DownloadViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDownloadView(parent, viewType);
    }

    /**
     * Caches the row's child views, looked up once per inflated row by the ids in settings so that
     * rebinding does not search the layout again. An id missing from the layout leaves its field
     * null, and title and artist are used on every bind without checks.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title, artist, albumText;
        public ImageView playIcon, addButton, deleteButton, actionButton, favouriteButton, moreButton;
        public ProgressBar progressBar;

        public DownloadViewHolder(View itemView)
        {
            super(itemView);

            this.title = (TextView)itemView.findViewById(settings.titleId);
            this.artist = (TextView)itemView.findViewById(settings.artistId);
            this.albumText = (TextView)itemView.findViewById(settings.albumTextId);
            this.playIcon = (ImageView) itemView.findViewById(settings.playIconId);
            this.progressBar = (ProgressBar)itemView.findViewById(settings.progressBarId);
            this.addButton = (ImageView)itemView.findViewById(settings.addButtonId);
            this.deleteButton = (ImageView)itemView.findViewById(settings.deleteButtonId);
            this.actionButton = (ImageView)itemView.findViewById(settings.actionButtonId);
            this.favouriteButton = (ImageView)itemView.findViewById(settings.favouriteButtonId);
            this.moreButton = (ImageView)itemView.findViewById(settings.moreButtonId);
        }
    }

    /**
     * The row listener is replaced on every bind because recycled holders keep listeners from
     * their previous row. It reports the position this bind received.
     */
    public void bindDownloadView(final DownloadViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, position);
            }
        });

        updateDownloadState(holder, position);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Derives the whole row from the song at position: the download status looked up by song link,
     * the secondary text, the status-dependent play icon, progress bar and add/delete buttons,
     * highlighting, the favourite icon, and a click handler for each enabled control. Views are
     * set explicitly in each branch because a recycled holder may still show another song's state.
     * The click handlers capture this bind's position and songLink.
     */
    private void updateDownloadState(final DownloadViewHolder holder, final int position) {

        final String songLink = songs.get(position).getStrSLink();
        DownloadManager.Status status = downloadManager.getStatus(songLink);

        // When the flag is off or no typeface was set, the text views keep whatever face they
        // already had.
        if(settings.applyTypeface)
        {
            if(this.typeface != null)
            {
                holder.title.setTypeface(this.typeface);
                holder.artist.setTypeface(this.typeface);
            }
        }

        holder.title.setText(songs.get(position).getStrTitle());

        // settings.showAlbum picks album or artist as the second line. A null or empty value
        // leaves the previous text in place but hides the view with GONE, so it takes no space in
        // the row.
        String artistOrAlbum = "";
        if(settings.showAlbum)
            artistOrAlbum = songs.get(position).getStrAlbum();
        else
            artistOrAlbum = songs.get(position).getStrArtist();

        if(artistOrAlbum != null && !artistOrAlbum.equals(""))
            holder.artist.setText(artistOrAlbum);

        if(artistOrAlbum == null || artistOrAlbum.equalsIgnoreCase(""))
        {
            holder.artist.setVisibility(View.GONE);
        }
        else
        {
            holder.artist.setVisibility(View.VISIBLE);
        }

        holder.title.setTextColor(settings.textColor);

        //initialize all state views to proper values
        if(status == DownloadManager.Status.COMPLETE) {
            // A finished download needs neither progress nor add/delete controls, so all three are
            // hidden whatever showAddButton says.
            if(settings.showProgress)
                holder.playIcon.setVisibility(View.VISIBLE);

            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            // For every other status, settings.progressHidden decides whether the play icon shows,
            // and only when showProgress is on.
            if(settings.showProgress) {
                if (settings.progressHidden)
                    holder.playIcon.setVisibility(View.INVISIBLE);
                else
                    holder.playIcon.setVisibility(View.VISIBLE);
            }
        }
        // Not downloaded: the add button is offered even without showAddButton, and the bar is
        // reset to 0 so a recycled row carries no old progress.
        if(status == DownloadManager.Status.INCOMPLETE) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            holder.addButton.setVisibility(View.VISIBLE);
        }
        // Add and delete are swapped only with showAddButton. Otherwise both keep the visibility
        // left from the previous bind of this holder.
        if(status == DownloadManager.Status.IN_QUEUE) {
            // A queued row has no progress yet: a reused bar is hidden and reset.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            if(settings.showAddButton) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.INVISIBLE);
            }
        }
        // In every in-progress case the add button ends up hidden and the delete button visible.
        // Only the bar depends on the map lookup.
        if(status == DownloadManager.Status.IN_PROGRESS) {
            holder.addButton.setVisibility(View.INVISIBLE);
            // Progress is read from the static BaseAct.DOWNLOAD_PROGRESS map, keyed by link. Only 0
            // to 99 shows the bar. For example, 37 shows 37 and 100 hides the bar and resets it to
            // 0.
            if(BaseAct.DOWNLOAD_PROGRESS.containsKey(songLink))
            {
                // The value is unboxed, so the map must not hold null for this link. containsKey
                // checks only the key.
                int value = BaseAct.DOWNLOAD_PROGRESS.get(songLink);

                if(value >= 0 && value < 100) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(value);
                }
                else
                {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.progressBar.setProgress(0);
                }

                if(settings.showAddButton) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.setProgress(0);
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // Add and delete listeners are attached only with showAddButton, so without it taps on
        // those buttons reach no handler here.
        if(settings.showAddButton) {
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run in a fixed order: storage directory, then the queue limit,
                    // then the network. Only when all three pass is the add button hidden and
                    // onItemDownloadClicked called with the position and link.
                    if (!downloadHelper.ensureAndroidDirectory()) {
                        Toast toast = Toast.makeText(context, AppConstants.msgSdCardUnmounted, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // The limit here comes from BaseAct.maxDownloads, and the queue must
                        // be strictly below it.
                        if (downloadManager.getDownloaders().size() < BaseAct.maxDownloads) {
                            if (downloadHelper.isNetworkAvailable(context)) {
                                holder.addButton.setVisibility(View.INVISIBLE);
                                downloadListener.onItemDownloadClicked(position, songs.get(position).getStrSLink());
                            } else {
                                holder.addButton.setVisibility(View.VISIBLE);
                                if (downloadHelper != null) {
                                    downloadHelper.showToast(AppConstants.msgNoInternet);
                                }
                            }
                        } else {
                            // Example: with maxDownloads 3 and three entries in getDownloaders,
                            // the toast reads "We cannot add more than 3 files for downloading."
                            // and the add button is made visible again.
                            Toast toast = Toast.makeText(context, "We cannot add more than " + BaseAct.maxDownloads + " files for downloading.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            holder.addButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete is hidden at once so a second tap cannot reach it before the list
                    // rebinds. What the removal means is left to onItemDeleteClicked.
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    downloadListener.onItemDeleteClicked(position, songs.get(position).getStrSLink());
                }
            });
        }

        // Colours are reset before the highlight check so a row highlighted in an earlier bind
        // returns to normal when it no longer matches.
        holder.title.setTextColor(settings.textColor);
        holder.artist.setTextColor(settings.textColor);

        // highlight the row of the song that is currently playing
        if(BaseAct.mediaPlayer != null)
        {
            // Highlighting matches on position and category, with FavouriteListActivity.markFlag not
            // 1. No title comparison is made.
            if (BaseAct.mediaPlayer.isPlaying() == true)
            {
                // The comparison is on list index only, so it holds only when BaseAct's current
                // index refers to this list. The category check below is what ties the two
                // together.
                if(BaseAct.iCurrentSongIndex == position)
                {
                    if (BaseAct.baseArtistId == BaseAct.artistId && FavouriteListActivity.markFlag != 1)
                    {
                        holder.title.setTextColor(settings.highlightColor);
                        holder.artist.setTextColor(settings.highlightColor);
                    }
                    else
                    {
                        holder.title.setTextColor(settings.textColor);
                        holder.artist.setTextColor(settings.textColor);
                    }
                }
                else
                {
                    holder.title.setTextColor(settings.textColor);
                    holder.artist.setTextColor(settings.textColor);
                }
            }
            else
            {
                if(BaseAct.bSongPaused == true)
                {
                }
                else
                {
                }
            }
        }

        // The icon is read from FavouriteStore by song link on every bind, so favourite changes
        // made elsewhere show once the row is rebound.
        if(settings.showFavouriteButton)
        {
            holder.favouriteButton.setVisibility(View.VISIBLE);

            if(favouriteStore.getFavourite(songs.get(position).getStrSLink()) != null)
                holder.favouriteButton.setImageResource(settings.favouriteOnIcon);
            else
                holder.favouriteButton.setImageResource(settings.favouriteOffIcon);

            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioCls fi = songs.get(position);

                    // The click queries the store again instead of trusting the icon, so it
                    // toggles from the stored state. The icon and refreshListener change only when
                    // the store reports success. On failure the icon stays as it is and an error
                    // toast is shown.
                    if(favouriteStore.getFavourite(fi.getStrSLink()) != null) {
                        boolean retVal = favouriteStore.removeFavourite(fi);
                        if (retVal) {
                            holder.favouriteButton.setImageResource(settings.favouriteOffIcon);

                            Toast toast = Toast.makeText(context, "Song Removed from Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            if(refreshListener != null)
                                refreshListener.onRefresh();
                        } else {
                            Toast toast = Toast.makeText(context, "Unable to remove Song from Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        boolean retVal = favouriteStore.addFavourite(fi);
                        if (retVal) {
                            Toast toast = Toast.makeText(context, "Song Added to Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            holder.favouriteButton.setImageResource(settings.favouriteOnIcon);

                            if(refreshListener != null)
                                refreshListener.onRefresh();
                        } else {
                            Toast toast = Toast.makeText(context, "Unable to add Song to Favourites", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            });
        }

        if(settings.showProgress) {
            // Tapping the play icon reports onItemCancelClicked with the song link.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadListener.onItemCancelClicked(position, songLink);
                }
            });

            // When a player exists, every branch sets settings.playIconRes. With no player, the
            // icon stays as inflated or as the previous bind left it.
            if(BaseAct.mediaPlayer != null)
            {
                if (BaseAct.mediaPlayer.isPlaying() == true)
                {
                    if (songLink.equalsIgnoreCase(BaseAct.mediaPlayer.getCurrentLink())){
                        holder.playIcon.setImageResource(settings.playIconRes);
                    } else {
                        holder.playIcon.setImageResource(settings.playIconRes);
                    }
                }
                else
                {
                    holder.playIcon.setImageResource(settings.playIconRes);
                }
            }
        }

        // The action button is visible only for complete downloads, but its listener is attached
        // for every status.
        if(settings.showActionButton) {

            if(status == DownloadManager.Status.COMPLETE)
                holder.actionButton.setVisibility(View.VISIBLE);
            else
                holder.actionButton.setVisibility(View.INVISIBLE);

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadListener.onActionClick(position, songLink);
                }
            });
        }

        // This callback reports the song title, unlike the other callbacks here, which report the
        // link.
        if(settings.showMoreButton) {
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadListener.onMoreClick(position, songs.get(position).getStrTitle());
                }
            });
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can add the row itself, while the parent's
     * layout params still size it.
     */
    public DownloadViewHolder createDownloadView(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.settings.layoutId, parent, false);

        return new DownloadViewHolder(itemView);
    }
}
