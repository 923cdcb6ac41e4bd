package unnamed;

import com.brabelor.musiclib.template.AudioCls;

import java.util.ArrayList;

/**
 * Clicks on a song row (SongListAdapter). Each gets the row position and the list it belongs to;
 * onMoreClick gets the song title, the favourite callbacks a message.
 */
public interface SongItemListener
{
    void onPlayClicked(int position, ArrayList<AudioCls> songs);

    void onDownloadClicked(int position, ArrayList<AudioCls> songs);

    void onCancelClicked(int position, ArrayList<AudioCls> songs);

    void onRingtoneClicked(int position, ArrayList<AudioCls> songs);

    void onCallerTuneClicked(int position, ArrayList<AudioCls> songs);

    void onFavouriteClicked(int position, String message);

    void onFavouriteChanged(int position, String message);

    void onMoreClick(int position, String title);
}
