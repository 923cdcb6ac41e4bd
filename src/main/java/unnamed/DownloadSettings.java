/*
 * A plain holder of row settings that the list adapter reads when it inflates and binds rows.
 * Every field is public and mutable and starts at zero or false, so a caller fills in the ids and
 * colours before use. A colour left at 0 is fully transparent.
 */
package unnamed;

/**
 * Row layout of the download/favourite lists (DownloadAdapter): layout, view ids, flags, ARGB
 * colours and icons.
 */
public class DownloadSettings
{
    public int layoutId;
    public int titleId;
    public int artistId;
    public int albumTextId;
    public int playIconId;
    public int progressBarId;
    public int addButtonId;
    public int deleteButtonId;
    public int actionButtonId;
    public int favouriteButtonId;
    public int moreButtonId;

    public boolean applyTypeface;
    public boolean showAlbum;
    public boolean showProgress;
    public boolean progressHidden;
    public boolean showAddButton;
    public boolean showFavouriteButton;
    public boolean showActionButton;
    public boolean showMoreButton;

    public int textColor;
    public int highlightColor;
    public int favouriteOnIcon;
    public int favouriteOffIcon;
    public int playIconRes;

    public DownloadSettings()
    {
    }
}
