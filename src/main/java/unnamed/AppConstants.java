/*
 * Strings, ids, flags and numbers shared across the app, such as the title of the
 * AppUtils.showMessage and more-apps redirect dialogs and the no-internet and unmounted-storage
 * toasts of the song list. Every field is static and not final. Any code may reassign one at run
 * time, and every later reader then sees the new value.
 */
package unnamed;

/**
 * App-wide messages, ids and switches. The ad ids are the defaults of the preferences SplashAct
 * writes.
 */
public class AppConstants {

    public static String msgNoInternet = "No internet connection";
    public static String msgEmptyPlaylist = "Playlist is empty";
    public static String msgNoData = "Data not available";
    public static String msgSdCardUnmounted = "SD card is not mounted";
    public static String msgLowStorage = "Not enough free storage space for the download";
    public static String msgServerError = "Server error, please try again later";
    public static String msgRestartApp = "Please restart the app";

    public static String dialogTitle = "1000 Marathi Bhakti Geet";

    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobVideoInterstitialId = "ca-app-pub-3940256099942544/8691691433";
    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String analyticsTrackingId = "UA-00000000-1";
    public static String apiKey = "YOUTUBE_API_KEY_PLACEHOLDER";

    public static boolean isInForeground = true;
    public static boolean showAutoInterstitial = false;
    public static boolean showLaunchActivity = false;
    public static boolean isDebugMode = false;

    public static int timeoutSeconds = 30;
    public static int launchActivityDelaySeconds = 60;
}
