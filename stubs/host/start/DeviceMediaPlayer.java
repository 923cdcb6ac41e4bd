// Host side (the device's media engine under Robolectric): a player with no data source yet reports a duration of 0,
// as a device does, where Robolectric's own shadow throws. Installed for the start and the tests by robolectric.properties.
package start;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }
}
