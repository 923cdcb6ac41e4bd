/*
 * Process-wide static holders for the category, audio, video and more-apps lists, so any screen
 * can read what another has stored.
 */
package unnamed;

import com.brabelor.musiclib.template.AudioCls;

import java.util.ArrayList;

public class AppCache
{
    public static ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen by every
     * reader.
     */
    public static void setCategories(ArrayList<CategoryItem> categories) {
        AppCache.categories = categories;
    }

    /**
     * Null until a setter runs; readers must handle that case.
     */
    public static ArrayList<CategoryItem> categories;

    public static ArrayList<AudioCls> getAudios() {
        return audios;
    }

    public static void setAudios(ArrayList<AudioCls> audios) {
        AppCache.audios = audios;
    }

    public static ArrayList<AudioCls> audios;

    public static ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public static void setVideos(ArrayList<VideoItem> videos) {
        AppCache.videos = videos;
    }

    public static ArrayList<VideoItem> videos;

    public static ArrayList<ParcelItem> getMoreApps()
    {
        return moreApps;
    }

    public static void setMoreApps(ArrayList<ParcelItem> moreApps) {
        AppCache.moreApps = moreApps;
    }

    public static ArrayList<ParcelItem> moreApps;

}
