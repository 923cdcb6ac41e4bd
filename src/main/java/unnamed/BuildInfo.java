/*
 * Compile-time constants describing this release build; debug, debugEnabled and testMode are all
 * false, so code branching on them takes the release path.
 */
package unnamed;

import java.util.Date;

/**
 * Build time data.
 */
public final class BuildInfo {
  public static final String packageName = "com.renneza.thousandmarathibhaktigeet";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 12;
  public static final String versionName = "1.0.0.12";
  public static final boolean debug = false;
  public static final boolean debugEnabled = false;
  public static final boolean testMode = false;
  /**
   * Build time stored as milliseconds since the epoch.
   */
  public static final Date buildTime = new Date(1581601905580L);
}
