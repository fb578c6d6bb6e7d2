/*
 * Checks the rules the notification features depend on: which apps count as IM apps, where a
 * message of an app on both lists is saved, game mode, expiry of stored messages and rebinding the
 * listener. setUp reuses the helpers of NotificationJobsTest. It resets the store, installs
 * Telegram beside WhatsApp and Shop, loads the app list and turns both feature switches on, so
 * each test starts with both features enabled and no app flagged. Each test then changes a flag or
 * switch and posts straight to the listener service.
 */
package com.zennolix.privacy.free.module.notification;

import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.IM;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.SHOP;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.flag;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.installApp;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.post;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.gamespeed.AcceGameActivity;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.service.NoxNotificationListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Rules the notification jobs rest on: which app's message goes where, game mode, expiry, IM list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    @Before
    public void setUp() throws Exception {
        NotificationJobsTest.resetStore();
        // Telegram is installed before loadApps so the loader marks it along with WhatsApp.
        installApp("org.telegram.messenger", "Telegram", true);
        NotificationJobsTest.loadApps();
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", true);
    }

    @Test
    public void imListMarksMessagingAppsOnly() {
        // The fixed IM list holds 40 package names. Telegram and WhatsApp are on it, and Shop is
        // not.
        assertEquals(40, NotificationStore.messagingApps.size());
        assertTrue(NotificationAppManager.getInstance().queryAppByPackage("org.telegram.messenger").isImApp());
        assertTrue(NotificationAppManager.getInstance().queryAppByPackage(IM).isImApp());
        assertFalse(NotificationAppManager.getInstance().queryAppByPackage(SHOP).isImApp());
        // IM apps come first in the list the first-use screen shows.
        assertFalse(NotificationAppManager.getInstance().queryImApps().get(0).getPackageName().equals(SHOP));
    }

    @Test
    public void appOnBothListsIsSavedTwiceUnlessImIsEncrypted() throws Exception {
        flag(IM, true, true);
        NoxNotificationListenerService service = NotificationJobsTest.service();
        post(service, IM, 1, "Alice", "one");
        // With encryption off, one message from an app on both lists is saved once in each store.
        waitFor(() -> NotificationStore.getSecurityMessages().size() == 1 && NotificationStore.getDisturbMessages().size() == 1);

        KeyValueCache.getInstance().putBoolean("key_encrypt_im_switch_on", true);
        post(service, IM, 2, "Alice", "two");
        waitFor(() -> NotificationStore.getSecurityMessages().size() == 2);
        // The sleep gives the do-not-disturb save time to happen, had it been going to. The count
        // must stay at 1 even though a second message came in.
        Thread.sleep(200);
        assertEquals(1, NotificationStore.getDisturbMessages().size());

        // Both features off: nothing is kept and the notification stays.
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", false);
        KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", false);
        post(service, IM, 3, "Alice", "three");
        Thread.sleep(300);
        assertEquals(2, NotificationStore.getSecurityMessages().size());
        // The stored count is unchanged at 2 and the third notification is still active; the first
        // two were cancelled when they were stored.
        assertEquals(1, service.getActiveNotifications().length);
    }

    @Test
    public void gameModeCancelsEveryNotificationWhileTheGameIsInFront() throws Exception {
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", false);
        KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", false);
        // Both feature switches are off and Shop is not flagged, so any cancel here comes from
        // game mode alone.
        KeyValueCache.getInstance().putBoolean("key_open_notdisturb", true);
        AcceGameActivity.currentPackageName = "com.example.game";
        Context app = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // A move-to-foreground event one second old makes the game's package count as the one in
        // front.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.game")
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        NoxNotificationListenerService service = NotificationJobsTest.service();
        post(service, SHOP, 1, "Sale", "50% off");
        waitFor(() -> service.getActiveNotifications().length == 0);
        assertTrue(NotificationStore.getDisturbMessages().isEmpty());
        // currentPackageName is static, so it is cleared for any test that runs afterwards.
        AcceGameActivity.currentPackageName = "";
    }

    @Test
    public void messagesExpireAfterThreeDays() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        // One message is 4 days old and one is 2 days old, on either side of the three-day limit.
        NotificationStore.saveDisturbMessage(new NotDisturbNotiInfoBean(null, 1, null, SHOP, "Shop", "old", "x", "k1",
                System.currentTimeMillis() - 4 * day));
        NotificationStore.saveDisturbMessage(new NotDisturbNotiInfoBean(null, 2, null, SHOP, "Shop", "recent", "y", "k2",
                System.currentTimeMillis() - 2 * day));
        // Reading already leaves out the old message, though both rows are still in the table.
        // cleanupExpired then deletes that row in the background, hence the wait on the table
        // count.
        assertEquals(1, NotificationStore.getDisturbMessages().size());
        assertEquals("recent", NotificationStore.getDisturbMessages().get(0).title);
        NotificationStore.cleanupExpired();
        waitFor(() -> GreenDaoManager.getInstance().getNotDisturbDao().count() == 1);
    }

    @Test
    public void ensureRunningAsksTheSystemToRebindTheListener() throws Exception {
        int before = ShadowNotificationListenerService.getRebindRequestCount();
        Context app = RuntimeEnvironment.getApplication();
        // The listener component should end up enabled, and exactly one rebind request should be
        // added to the count taken before the call.
        NoxNotificationListenerService.ensureRunning(app);
        waitFor(() -> ShadowNotificationListenerService.getRebindRequestCount() == before + 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, NoxNotificationListenerService.class)));
    }
}
