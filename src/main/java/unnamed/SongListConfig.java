package unnamed;

/**
 * Layout and view ids of the song pager fragment; songSettings is the row layout of its lists.
 * searchButtonId is looked up in the host activity's layout.
 */
public class SongListConfig
{
    public int layoutId;
    public int viewPagerId;
    public int pageIndicatorId;
    public int previousButtonId;
    public int nextButtonId;
    public int searchButtonId;
    public boolean showSearchButton;
    public SongSettings songSettings;

    public SongListConfig()
    {
    }
}
