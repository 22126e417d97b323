/*
 * Exercises the game's service wrappers under Robolectric. Local notifications are checked through
 * the alarm and notification shadows, in-app purchases against IabHelper, and Play Games sign-in
 * and screens through GameHelper and GoogleApiClient. The expansion-file downloader is checked
 * with its alarm receiver. Results are read from shadows, from GameNatives.received, or from
 * private static fields through getStatic and setStatic. The billing tests fill IabHelper's static
 * catalogue and owned set before start(), so that the store query finds them.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.SkuDetails;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.example.games.basegameutils.GameHelper;
import com.quaravik.example.GameNatives;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.Locale;

public class ServicesTest extends GameTestBase {

    @Test
    public void notificationsAreScheduledPostedLocalisedAndCancelled() throws Exception {
        start();
        wwNotificationUtil.SetNotification();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // SetNotification schedules three alarms; the third is expected exactly four days after
        // the first.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals(4 * AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(2).triggerAtTime
                - alarms.getScheduledAlarms().get(0).triggerAtTime);
        // The locale is switched after scheduling and before the alarm fires. The French text
        // expected below therefore shows the wording is chosen when the notification is posted.
        Locale.setDefault(Locale.FRANCE);
        // Sending the first alarm's PendingIntent delivers its broadcast, and idling the main
        // looper runs the receiver so the notification is posted before it is read.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("LA TERRE A BESOIN DE VOUS!", shadowOf(notifications.getNotification(0)).getContentText());

        // Cancelling must remove both the pending alarms and any notification already shown.
        wwNotificationUtil.CancelAllNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }

    /**
     * Builds one entry of the list LoadStore takes: a store id and its consumable flag.
     */
    static wwInAppPurchaseUtil.wwProductIndex product(String id, boolean isConsumable) {
        wwInAppPurchaseUtil.wwProductIndex product = new wwInAppPurchaseUtil.wwProductIndex();
        product.id = id;
        product.isConsumable = isConsumable;
        return product;
    }

    @Test
    public void purchasesLoadTheStoreAndEndUnpaid() throws Exception {
        // IabHelper keeps its catalogue and owned set in static fields, so products are registered
        // before start() and no_ads is marked as already bought.
        IabHelper.addProduct(new SkuDetails("coins", "Coins", "100 coins", "$0.99", "USD"));
        IabHelper.addProduct(new SkuDetails("no_ads", "No ads", "Removes ads", "$2.99", "USD"));
        IabHelper.markOwned("no_ads");
        start();
        wwInAppPurchaseUtil.Startup(activity);
        wwInAppPurchaseUtil.LoadStore(activity, new wwInAppPurchaseUtil.wwProductIndex[] {product("coins", true), product("no_ads", false)});
        // The expected message lists each requested sku the catalogue holds, with no_ads marked as
        // owned.
        waitFor("JniQueryInventoryFinished true coins no_ads(owned)");

        wwInAppPurchaseUtil.StartPurchase(activity, "coins");
        // StartPurchase opens the purchase screen for a result with REQUEST_PURCHASE, which the
        // test then answers with RESULT_OK.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(wwInAppPurchaseUtil.REQUEST_PURCHASE, purchase.requestCode);
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
        // The IabHelper shown here reports every purchase as failed whatever the result code, so
        // even RESULT_OK must give false for coins.
        waitFor("JniPurchaseDone false coins");

        // An id missing from the catalogue makes the inventory query report false.
        wwInAppPurchaseUtil.LoadStore(activity, new wwInAppPurchaseUtil.wwProductIndex[] {product("unknown", true)});
        waitFor("JniQueryInventoryFinished false");
        wwInAppPurchaseUtil.Shutdown();
    }

    @Test
    public void withoutGooglePlayIapTheStoreDoesNothing() throws Exception {
        start();
        // With the Google Play flag off and the implementation field cleared, the calls below must
        // start no activity and send nothing to native code.
        setStatic(wwActivity.class, "wwGOOGLEPLAYIAP_ENABLED", false);
        setStatic(wwInAppPurchaseUtil.class, "m_IAPImp", null);
        wwInAppPurchaseUtil.Startup(activity);
        wwInAppPurchaseUtil.LoadStore(activity, new wwInAppPurchaseUtil.wwProductIndex[] {product("coins", true)});
        wwInAppPurchaseUtil.StartPurchase(activity, "coins");
        frames();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(GameNatives.received.isEmpty());
    }

    @Test
    public void playGamesSignsInReportsAndShowsItsScreens() throws Exception {
        start();
        // start() is expected to attempt a sign-in without succeeding, so an achievement unlocked
        // now must not reach the client.
        assertTrue(wwGooglePlayServicesUtil.SignInAttempted());
        assertFalse(wwGooglePlayServicesUtil.IsSignedIn());
        // The helper is a private static field, so it is read by reflection to reach the client
        // that records unlocks and scores.
        GoogleApiClient client = ((GameHelper) getStatic(wwGooglePlayServicesUtil.class, "m_gameHelper")).getApiClient();
        wwGooglePlayServicesUtil.UnlockAchievement("first_win");
        assertTrue(client.unlockedAchievements.isEmpty());

        // After an explicit SignIn, later unlocks and scores are recorded on the client under
        // their ids.
        wwGooglePlayServicesUtil.SignIn(activity);
        assertTrue(wwGooglePlayServicesUtil.IsSignedIn());
        wwGooglePlayServicesUtil.UnlockAchievement("first_win");
        wwGooglePlayServicesUtil.ReportLeaderboardScore("high_scores", 1200);
        assertTrue(client.unlockedAchievements.contains("first_win"));
        assertEquals(Long.valueOf(1200), client.leaderboardScores.get("high_scores"));
        wwGooglePlayServicesUtil.ShowAchievementUi(activity);
        // Each screen is started for a result with its own request code; the leaderboard screen
        // also carries its id in the leaderboardId extra.
        assertEquals(wwGooglePlayServicesUtil.REQUEST_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        wwGooglePlayServicesUtil.ShowLeaderboardUi(activity, "high_scores");
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(wwGooglePlayServicesUtil.REQUEST_LEADERBOARDS, board.requestCode);
        assertEquals("high_scores", board.intent.getStringExtra("leaderboardId"));
        wwGooglePlayServicesUtil.ShowAlert("Saved", "Progress saved");
        assertEquals("Progress saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With checkActivities on, starting an Intent that no activity resolves throws
        // ActivityNotFoundException. Only the web store URL gets a handler here, and it is
        // expected to be the one opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quaravik.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        wwGooglePlayServicesUtil.OpenAppInGooglePlay("com.quaravik.game");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // A full pause, stop, restart and start cycle must keep the player signed in; only SignOut
        // ends it.
        game.pause().stop().restart().start();
        assertTrue(wwGooglePlayServicesUtil.IsSignedIn());
        wwGooglePlayServicesUtil.SignOut();
        assertFalse(wwGooglePlayServicesUtil.IsSignedIn());
    }

    @Test
    public void expansionActivityStartsTheDownloaderWhoseLicenceCheckRefuses() throws Exception {
        // Starting the expansion activity registers it with wwUtil and starts the wwDownloadUtil
        // service while no expansion file exists.
        wwExpansionActivity expansion = start(Robolectric.buildActivity(wwExpansionActivity.class));
        assertEquals(expansion, wwUtil.GetExpansionActivity());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(wwDownloadUtil.class.getName(), started.getComponent().getClassName());
        assertEquals(wwAlarmReceiver.class.getName(), new wwDownloadUtil().getAlarmReceiverClassName());

        // With trace enabled, printPublicKey logs a message under the wwTRACE tag that ends in the
        // key.
        wwDownloadUtil.setPublicKey("publisher-key");
        expansion.EnableTrace();
        wwDownloadUtil.printPublicKey();
        assertTrue(ShadowLog.getLogsForTag("wwTRACE").stream().anyMatch(log -> log.msg.endsWith("publisher-key")));
        // Given the Intent that was started, the service is expected to stop itself with
        // DownloaderService.status set to LICENCE_REFUSED.
        ServiceController<wwDownloadUtil> service = Robolectric.buildService(wwDownloadUtil.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(DownloaderService.LICENCE_REFUSED, DownloaderService.status);

        // The alarm receiver must start the same downloader service again.
        new wwAlarmReceiver().onReceive(expansion, new Intent());
        assertEquals(wwDownloadUtil.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Creating main.1.<package>.obb under Android/obb/<package> on external storage makes the
        // expansion file present, so a second activity start must start no service.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + expansion.getPackageName());
        assertTrue(obb.mkdirs() && new File(obb, "main.1." + expansion.getPackageName() + ".obb").createNewFile());
        start(Robolectric.buildActivity(wwExpansionActivity.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
