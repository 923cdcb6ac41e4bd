package unnamed;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that remembers the link it was last given, so rows and logs can tell what it plays.
 */
public class AudioPlayer extends MediaPlayer {

    private String currentLink;

    @Override
    public void setDataSource(String path) throws IOException {
        currentLink = path;
        super.setDataSource(path);
    }

    public String getCurrentLink() {
        return currentLink;
    }
}
