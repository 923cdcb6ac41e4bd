package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where downloads go: the app's external files folder, or its internal one when there is none.
 * The path has no trailing separator; callers append File.separator and the tier folder.
 */
public class PathProvider {

    private final Context context;

    public PathProvider(Context context) {
        this.context = context;
    }

    public String getRootPath() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
