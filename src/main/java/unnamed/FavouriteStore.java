package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabelor.musiclib.template.AudioCls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Favourites in SharedPreferences. A favourite song is kept under its link as JSON (title, album,
 * artist, link, time added); a plain key (BaseAct's favourite button) is kept as a boolean true.
 * setup chooses the preferences file; the default is "favourites".
 */
public class FavouriteStore {

    private static final String defaultStoreId = "favourites";
    private static final Gson gson = new Gson();

    private final Context context;
    private SharedPreferences prefs;

    public FavouriteStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(defaultStoreId, Context.MODE_PRIVATE);
    }

    public void setup(String storeId) {
        if (storeId != null && storeId.length() > 0) {
            prefs = context.getSharedPreferences(storeId, Context.MODE_PRIVATE);
        }
    }

    public boolean isFavourite(String key) {
        return Boolean.TRUE.equals(prefs.getAll().get(key));
    }

    public boolean addFavourite(String key) {
        return key != null && prefs.edit().putBoolean(key, true).commit();
    }

    /** The stored song for this link, or null when it is not a favourite. */
    public AudioCls getFavourite(String link) {
        Object value = prefs.getAll().get(link);
        return value instanceof String ? gson.fromJson((String) value, Entry.class).toAudio() : null;
    }

    public boolean addFavourite(AudioCls song) {
        Entry entry = new Entry();
        entry.title = song.getStrTitle();
        entry.album = song.getStrAlbum();
        entry.artist = song.getStrArtist();
        entry.link = song.getStrSLink();
        entry.added = System.currentTimeMillis();
        return prefs.edit().putString(entry.link, gson.toJson(entry)).commit();
    }

    public boolean removeFavourite(AudioCls song) {
        return prefs.edit().remove(song.getStrSLink()).commit();
    }

    /** The favourite songs, oldest first. */
    public ArrayList<AudioCls> getFavourites() {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                entries.add(gson.fromJson((String) e.getValue(), Entry.class));
            }
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(a.added, b.added);
            }
        });
        ArrayList<AudioCls> songs = new ArrayList<AudioCls>();
        for (Entry entry : entries) {
            songs.add(entry.toAudio());
        }
        return songs;
    }

    private static class Entry {
        String title;
        String album;
        String artist;
        String link;
        long added;

        AudioCls toAudio() {
            return new AudioCls(title, album, artist, link);
        }
    }
}
