package unnamed;

/**
 * Row layout of the song lists (SongListAdapter): layout, view ids, flags, ARGB colours and icons.
 */
public class SongSettings
{
    public int layoutId;
    public int titleId;
    public int artistId;
    public int playButtonId;
    public int progressBarId;
    public int downloadButtonId;
    public int cancelButtonId;
    public int deleteButtonId;
    public int favouriteButtonId;
    public int moreButtonId;

    public boolean showAlbum;
    public boolean showDeleteButton;
    public boolean showFavouriteButton;
    public boolean showMoreButton;

    public int textColor;
    public int highlightColor;
    public int favouriteOnIcon;
    public int favouriteOffIcon;
    public int playIcon;

    public SongSettings()
    {
    }
}
