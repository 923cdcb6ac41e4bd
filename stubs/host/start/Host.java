// Host side under Robolectric: what a device and its network give the app (mounted storage, a media engine that knows
// every stream, the bound player service) and the content server the catalogue setting points at.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.brabelor.musiclib.helper.NotificationService;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Host {

    /** Media length the host's player reports for every stream or file, in ms. */
    public static final int MEDIA_DURATION = 180000;

    private Host() {
    }

    public static ContentServer start() throws Exception {
        ContentServer server = ContentServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 200));
        NotificationService service = Robolectric.setupService(NotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(null));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SplashAct.catalogueUrlKey, server.baseUrl() + "/catalogue.json").commit();
        return server;
    }
}
