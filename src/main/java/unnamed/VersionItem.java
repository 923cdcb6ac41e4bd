package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the catalogue's "Version" list, read by Gson.
 */
public class VersionItem
{
    @SerializedName("Id")
    int id;
    @SerializedName("Version")
    String version;
}
