/*
 * Checks the app's start-up remote-config work and its push-message service under Robolectric. The
 * first test waits until the analytics log shows the failed fetch, then checks the logged events,
 * the default flag values and the service the manifest registers for the messaging action. The
 * second test calls initRemoteConfig directly and records the two callbacks it makes. Analytics
 * output is read back from ShadowLog under the FirebaseAnalytics tag.
 */
package com.zennolix.privacy.free.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolix.privacy.free.module.push.NoxFCMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * At start the app loads its remote-config defaults, asks for fresh values (there is no
 * config server, so the fetch fails and the defaults stay), reports both through analytics, and
 * registers the push-message service.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobTest {

    @Test
    public void appStartAppliesDefaultsReportsTheFailedFetchAndRegistersThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fetch ends asynchronously; by the time its fail event is logged, the start event and
        // user property are expected to be logged as well.
        waitFor(() -> analytics().contains("event ia_ad_get_config_fail"));
        List<String> events = analytics();
        assertTrue(events.contains("event ia_ad_get_config"));
        assertTrue(events.contains("user property CC=US"));
        // The values of res/xml/remote_config_default.
        assertTrue(RemoteConfigUtils.getShowNoti() && RemoteConfigUtils.getShowMessageNoti());
        assertTrue(RemoteConfigUtils.getCleanInterstitial() && RemoteConfigUtils.getCleanNative());
        assertTrue(RemoteConfigUtils.getShowLockBannerAd() && RemoteConfigUtils.getShowInstallApk());
        assertFalse(RemoteConfigUtils.showBrowserNative || RemoteConfigUtils.showBrowserInterstitial);

        // Resolving the messaging action within the app's own package finds the service declared
        // for it; get(0) throws if none is declared.
        List<ResolveInfo> push = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(NoxFCMessagingService.class.getName(), push.get(0).serviceInfo.name);
        // Messages and new tokens are taken and dropped: nothing is shown.
        NoxFCMessagingService service = Robolectric.buildService(NoxFCMessagingService.class).create().get();
        service.onNewToken("token");
        service.onMessageReceived(new RemoteMessage());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither callback may post a notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void callerHearsTheDefaultsAtOnceAndAgainWhenTheFetchEnds() throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // The callback is called once right away, so the list holds one value before any waiting.
        RemoteConfigUtils.initRemoteConfig(results::add);
        assertEquals(List.of(false), results);
        waitFor(() -> results.size() == 2);
        // A failed fetch still reports true, so callers refresh with the defaults.
        assertEquals(List.of(false, true), results);
    }

    /**
     * Collects the message text of each log entry written under the FirebaseAnalytics tag, in
     * logging order.
     */
    private static List<String> analytics() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls for up to about ten seconds, idling the main looper between checks; the final assert
     * turns a timeout into a failure.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.ok());
    }
}
