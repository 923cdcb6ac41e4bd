// Host side under Robolectric: what a device and its network give the app (mounted storage, a media engine that knows
// every stream, the bound player service) and the content server the catalogue setting points at.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brabelor.musiclib.helper.NotificationService;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** Idles until the activity starts another one, then creates and shows it. */
    public static Activity next(Activity from) throws Exception {
        return nextScreen(from).get();
    }

    /** As next, giving the controller that drives the rest of the new screen's life. */
    public static ActivityController<? extends Activity> nextScreen(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(50);
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new IllegalStateException("no screen opened from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        idle(5000);
        return screen;
    }

    /** Lets the main looper run for the given time in small steps, giving background threads time too. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
