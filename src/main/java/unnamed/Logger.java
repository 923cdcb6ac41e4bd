/*
 * Thin wrappers over android.util.Log at debug, info and error levels. String.valueOf turns a null
 * message into the text "null".
 */
package unnamed;

import android.util.Log;

/**
 * The app's log calls, passed to android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
