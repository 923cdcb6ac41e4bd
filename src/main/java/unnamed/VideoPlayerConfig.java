package unnamed;

/**
 * Layout and VideoView id of VideoViewAct.
 */
public class VideoPlayerConfig
{
    public int layoutId;
    public int videoViewId;

    public VideoPlayerConfig()
    {
    }
}
