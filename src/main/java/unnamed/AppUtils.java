package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

/**
 * Network check, toasts and message dialogs, download storage checks and the string preferences
 * (the ad ids) for the context it is made with.
 */
public class AppUtils {

    /** Downloads need at least this much free space under the download root. */
    private static final long minFreeBytes = 10L * 1024 * 1024;

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailableDefault() {
        return isNetworkAvailable(context);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A dialog with the message and an OK button. */
    public void showMessage(String msg, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(AppConstants.dialogTitle)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Creates the download root if needed; false when external storage is not mounted. */
    public boolean ensureAndroidDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = new File(new PathProvider(context).getRootPath());
        return root.isDirectory() || root.mkdirs();
    }

    /** True when the download root (or its nearest existing parent) has room for a download. */
    public boolean hasEnoughStorage() {
        File dir = new File(new PathProvider(context).getRootPath());
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.getUsableSpace() > minFreeBytes;
    }

    public String getStringPreference(String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    public void setStringPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public AnalyticsTracker getAnalytics() {
        return AnalyticsTracker.getInstance(context);
    }
}
