package com.renneza.thousandmarathibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.fragment.SongListPagerFragment;
import com.brabelor.pushnotification.android.GCMIntentService;
import com.brabelor.simpleinappbillingv3.ui.base.PurchaseMainActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import billingstandin.BillingStandIn;
import contentserver.ContentServer;

import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.CryptoHelper;

/** Push message, restart, purchase, ads, crypto. */
@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest {

    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        BillingStandIn.answerAlreadyOwnedForTests(false);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static long hits(String action) {
        long count = 0;
        // Counts every sent hit whose action field equals the given text; a hit with no action
        // field is skipped, since equals with null is false.
        for (Map<String, String> hit : EasyTracker.getInstance(null).getSentHits()) {
            if (action.equals(hit.get("action"))) {
                count++;
            }
        }
        return count;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private PurchaseMainActivity openPurchase() throws Exception {
        // PurchaseID names the product the screen buys; "remove_ads" is also the preference key a
        // restored purchase is saved under.
        Intent intent = new Intent(app, PurchaseMainActivity.class).putExtra("PurchaseID", "remove_ads");
        PurchaseMainActivity purchase = Robolectric.buildActivity(PurchaseMainActivity.class, intent).setup().get();
        Host.idle(100);
        return purchase;
    }

    private static void click(int button) throws Exception {
        dialog().getButton(button).performClick();
        Host.idle(100);
    }

    private SharedPreferences purchases() {
        // Purchases are saved in the private purchases preference file, with values encrypted by
        // CryptoHelper.
        return app.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    @Test
    public void pushMessagePostsTheCustomNotificationThatOpensSplash() throws Exception {
        // A broadcast with no message posts no notification.
        app.sendBroadcast(new Intent(app, NotificationMonitor.class));
        Host.idle(100);
        assertTrue(notifications().isEmpty());

        app.sendBroadcast(new Intent(app, NotificationMonitor.class).putExtra(GCMIntentService.EXTRA_MESSAGE, "New aarti added"));
        Host.idle(100);

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // The custom layout is inflated from its RemoteViews to read the text; sending the content
        // intent then starts SplashAct.
        View content = notification.contentView.apply(app, null);
        assertEquals("New aarti added", ((TextView) content.findViewById(R.id.notification_text)).getText().toString());
        notification.contentIntent.send();
        assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartBroadcastStartsSplashAndSetsTheConfigsAgain() throws Exception {
        // With both configs cleared, a new BaseAct finishes during create and starts SplashAct
        // instead.
        BaseAct.setAppConfig(null);
        SongListPagerFragment.setConfig(null);
        BaseAct lost = Robolectric.buildActivity(BaseAct.class).create().get();
        Host.idle(100);

        assertTrue(lost.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashAct.class.getName(), started.getComponent().getClassName());
        // A second BaseAct then stays open with its header, showing that the configs were set
        // again.
        BaseAct again = Robolectric.buildActivity(BaseAct.class).setup().get();
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.base_tv_header));
    }

    @Test
    public void unpaidPurchaseShowsUnableToPurchaseAndSavesNothing() throws Exception {
        PurchaseMainActivity purchase = openPurchase();

        assertEquals("Unable to purchase, please check your Google Play Store settings.", message());
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog()).getTitle().toString());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(purchase.isFinishing());
        assertTrue(purchases().getAll().isEmpty());
    }

    @Test
    public void alreadyOwnedAnswerRestoresAndSavesThePurchase() throws Exception {
        BillingStandIn.answerAlreadyOwnedForTests(true);
        PurchaseMainActivity purchase = openPurchase();

        // The already-owned answer offers a free restore; after the positive button the success
        // dialog shows, but nothing is saved until the neutral button closes it.
        assertEquals("You have already purchased this. Would you like to get it again for free?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("You have successfully restored the product.", message());
        assertTrue(purchases().getAll().isEmpty());
        click(AlertDialog.BUTTON_NEUTRAL);
        // The value saved under remove_ads is encrypted and decrypts back to the product id.
        assertEquals("remove_ads", CryptoHelper.getInstance(app).decrypt(purchases().getString("remove_ads", null)));
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void bannersStayHiddenWhenTheAdsFail() throws Exception {
        long admobFailures = hits("Failed Admob Banner Ads");
        long facebookFailures = hits("Failed Facebook Banner Ads");
        Activity home = Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());
        ((RecyclerView) home.findViewById(R.id.rcv_home_cat)).getChildAt(1).performClick();
        BaseAct songs = (BaseAct) Host.next(home);

        // The banner load fails here, so the container stays hidden; its first child is the AdView
        // built with the banner id saved at launch.
        assertEquals(View.GONE, songs.findViewById(R.id.banner_container).getVisibility());
        assertEquals(new AppUtils(app).getStringPreference("ADMOB_BANNER_ID", null),
                ((AdView) ((ViewGroup) songs.findViewById(R.id.banner_container)).getChildAt(0)).getAdUnitId());
        assertTrue(hits("Failed Admob Banner Ads") > admobFailures);
        // Loading the second banner type by hand also fails, adding exactly one failure hit and
        // leaving the container hidden.
        songs.loadFacebookBanner();
        Host.idle(100);
        assertEquals(View.GONE, songs.findViewById(R.id.banner_container).getVisibility());
        assertEquals(facebookFailures + 1, hits("Failed Facebook Banner Ads"));
    }

    @Test
    public void failedInterstitialReArmsTheAdTimer() throws Exception {
        long failures = hits("Home Screen Interstitial AdFailedToLoad");
        Host.next(Robolectric.buildActivity(SplashAct.class).setup().get());

        // Each period of AppConstants.timeoutSeconds brings exactly one more failed-interstitial
        // hit, so the timer starts again after every failure.
        Host.idle(AppConstants.timeoutSeconds * 1000);
        assertEquals(failures + 1, hits("Home Screen Interstitial AdFailedToLoad"));
        Host.idle(AppConstants.timeoutSeconds * 1000);
        assertEquals(failures + 2, hits("Home Screen Interstitial AdFailedToLoad"));
    }

    @Test
    public void cryptoRoundTripsWithTheKeyFromThePackageName() throws Exception {
        CryptoHelper crypto = CryptoHelper.getInstance(app);
        String sealed = crypto.encrypt("Sukhkarta Dukhharta");

        assertNotEquals("Sukhkarta Dukhharta", sealed);
        assertEquals("Sukhkarta Dukhharta", crypto.decrypt(sealed));
        // The key is the package name's first 16 characters written twice, 32 bytes; plain "AES"
        // uses the provider's default mode and padding, and decoding with Base64 DEFAULT must
        // match how CryptoHelper encodes.
        String key = app.getPackageName().substring(0, 16);
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec((key + key).getBytes(), "AES"));
        assertEquals("Sukhkarta Dukhharta", new String(aes.doFinal(Base64.decode(sealed, Base64.DEFAULT))));
        // The Base64 of five plain bytes is not a whole 16-byte AES block, so decrypt throws
        // IllegalBlockSizeException rather than returning text.
        assertThrows(IllegalBlockSizeException.class,
                () -> crypto.decrypt(Base64.encodeToString("plain".getBytes(), Base64.DEFAULT)));
    }
}
