package unnamed;

/**
 * Player events BaseAct sends to the song list showing the current song.
 */
public interface PlaybackCallback
{
    /** A song at this position of the playing list has started. */
    void scrollToSong(int position);

    /** Playback stopped or was reset; the current row must be redrawn. */
    void refreshCurrentItem();
}
