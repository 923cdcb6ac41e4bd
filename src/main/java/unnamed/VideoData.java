package unnamed;

/**
 * Layout and VideoView id of VideoAct.
 */
public class VideoData
{
    public int layoutResId;
    public int videoViewId;

    public VideoData()
    {
    }
}
