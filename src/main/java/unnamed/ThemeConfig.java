package unnamed;

/**
 * Layout, view ids, icons, colours, flags and texts of the v2 player screen (BaseAct). Every view
 * id lives in contentLayoutId. menuIconRes -1 means no menu icon; toolbarColor is an ARGB colour.
 */
public class ThemeConfig
{
    public int contentLayoutId;
    public int toolbarId;
    public int songTitleViewId;
    public int playPauseId;
    public int seekBarId;
    public int prevButtonId;
    public int nextButtonId;
    public int downloadButtonId;
    public int headerViewId;
    public int elapsedViewId;
    public int durationViewId;
    public int repeatButtonId;
    public int moreAppsRecyclerId;
    public int moreAppsToggleId;
    public int favouriteButtonId;
    public int shareButtonId;
    public int fragmentContainerId;
    public int bannerContainerId;

    public int toolbarColor;
    public int playIconRes;
    public int pauseIconRes;
    public int repeatOffIconRes;
    public int repeatOneIconRes;
    public int repeatAllIconRes;
    public int menuIconRes;

    public boolean showMoreApps;
    public boolean showFavourite;
    public boolean showShare;
    public boolean hideOverlayOnNext;
    public boolean hideOverlayOnPrev;
    public boolean showRepeat;
    public boolean showExitDialog;
    public boolean showNotification;

    public String favouriteKey;
    public String favouriteStoreId;
    public String appName;
    public String shareText;
    public String shareTitle;
    public String appLink;
    public String shareChooserTitle;

    public Class<?> launchActivityClass;

    public NotificationConfig notificationConfig;

    public ThemeConfig()
    {
    }

    /** The "now playing" notification: activityName is "package/class" (ComponentName form). */
    public static class NotificationConfig
    {
        public String activityName;
        public int largeIconRes;
        public int smallIconRes;
        public String notificationTitle;

        public NotificationConfig()
        {
        }
    }
}
