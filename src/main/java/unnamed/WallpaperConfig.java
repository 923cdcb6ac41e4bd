package unnamed;

/**
 * The wallpaper grid screen (WallPaperAct): layout, GridView id, title and ads flag, plus the cell
 * layout and cell view ids used by WallpaperAdapter.
 */
public class WallpaperConfig
{
    public int layoutId;
    public int gridViewId;
    public String title;
    public boolean showAds;

    public int cellLayoutId;
    public int cellImageId;
    public int cellDownloadId;
    public int cellWheelId;

    public WallpaperConfig()
    {
    }
}
