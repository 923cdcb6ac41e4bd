package unnamed;

/**
 * The video list screen (VideoListAct): layout, ListView id, title and flags, plus the row layout
 * and row view ids used by VideoListAdapter.
 */
public class VideoListConfig
{
    public int layoutId;
    public int listViewId;
    public String title;
    public boolean showAds;
    public boolean backToHomeOnExit;

    public int rowLayoutId;
    public int rowTitleId;
    public int rowDownloadId;
    public int rowCancelId;
    public int rowProgressId;

    public VideoListConfig()
    {
    }
}
