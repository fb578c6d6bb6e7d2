/*
 * Drives the notification features the way a user meets them, under Robolectric: helpers install
 * fake apps in the shadow package manager, load the app list, grant listener access and build the
 * listener service, and the tests then feed that service other apps' notifications and check what
 * is stored, what is cancelled and what the app itself posts. The store sits behind process-wide
 * singletons (GreenDao tables, KeyValueCache, NotificationStore, HeadsUpNotifier), so setUp
 * empties the tables and resets the switches before each test. Work done off the main thread is
 * awaited with waitFor, which keeps idling the main looper while it polls. Screens are walked with
 * follow, which builds each next activity from the intent the previous one started.
 */
package com.zennolix.privacy.free.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.zennolix.privacy.free.module.applock.AppUnLockActivity;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgSettingActivity;
import com.zennolix.privacy.free.module.notification.notdisturb.NotDisturbActivity;
import com.zennolix.privacy.free.module.notification.notdisturb.NotDisturbSettingActivity;
import com.zennolix.privacy.free.module.notification.alert.HeadsUpNotifier;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.service.NoxNotificationListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Run as a user runs them: the listener service as the system binds it, fed notifications of
 * other apps; the screens from the home screen; the summary notification tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobsTest {
    /**
     * The IM package is the one that loadApps and the IM-list checks expect to be marked as a
     * messaging app; SHOP is a plain app that is never marked that way.
     */
    static final String IM = "com.whatsapp";
    static final String SHOP = "com.example.shop";

    /**
     * Set again before each test; it is used to read system services and to grant listener access.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This runs before every test, because the tables and cache keys it resets are reached
        // through singletons that a previous test may have filled.
        resetStore();
    }

    /**
     * Deletes every row from the three notification tables and puts the switches into a known
     * state, so a test turns on only what it needs. NotificationRulesTest calls this from its own
     * setUp.
     */
    static void resetStore() {
        GreenDaoManager.getInstance().getNotDisturbDao().deleteAll();
        GreenDaoManager.getInstance().getSecurityMsgDao().deleteAll();
        GreenDaoManager.getInstance().getNotificationAppDao().deleteAll();
        // These six keys are forced to false. Key names must match exactly the strings that the
        // app code reads.
        for (String key : new String[]{"key_notdisturb_switcch_on", "key_security_msg_switch_on", "key_encrypt_im_switch_on",
                "key_open_notdisturb", "key_notdisturb_item_tip_add", "key_securitymsg_item_tip_add"}) {
            KeyValueCache.getInstance().putBoolean(key, false);
        }
        // The two item-tip flags start out true. The summary test turns key_notdisturb_item_tip
        // off again before it checks the summary notification.
        KeyValueCache.getInstance().putBoolean("key_notdisturb_item_tip", true);
        KeyValueCache.getInstance().putBoolean("key_securitymsg_item_tip", true);
    }

    /**
     * Registers a package with a non-localized label, which is the app name that the stored
     * messages and list rows later show. When launchable is true, it also adds an activity named
     * pkg + ".Main" with a MAIN/LAUNCHER filter. The first test installs an app without one and
     * expects that app's notification to be left alone.
     */
    static void installApp(String pkg, String label, boolean launchable) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Overwrites the secure setting with only this service's flattened component name. The guide
     * screens report access as granted once they resume after this call, which the
     * pause().resume() steps in the tests depend on.
     */
    static void grantListenerAccess(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NoxNotificationListenerService.class).flattenToString());
    }

    /**
     * Builds the notification on channel "c" with a stock icon. Passing ongoing=true sets
     * FLAG_ONGOING_EVENT, and the first test expects the listener to leave such a notification
     * posted.
     */
    static Notification message(Context context, String title, String text, boolean ongoing) {
        return new NotificationCompat.Builder(context, "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).setOngoing(ongoing).build();
    }

    /**
     * Polls the condition at most 200 times and stops early on the first true. Between tries it
     * idles the main looper, so posted callbacks run, then sleeps 50 ms, so background threads can
     * move on. One more idle and a final check follow, and the assertion fails if the condition
     * still does not hold.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 5 s", condition.call());
    }

    /** WhatsApp (an IM app) and Shop installed, then the app list as SplashActivity loads it. */
    static void loadApps() throws Exception {
        installApp(IM, "WhatsApp", true);
        installApp(SHOP, "Shop", true);
        AppListLoader.lastLoadTime = 0;
        // The list this loads is what NotificationAppManager.queryAppByPackage reads afterwards,
        // for example the isImApp check right after this in the first test.
        AppListLoader.getInstance().loadAppList();
    }

    /**
     * Only onCreate runs here; the service is not bound. Tests therefore call onListenerConnected
     * or onNotificationPosted themselves.
     */
    static NoxNotificationListenerService service() {
        return Robolectric.buildService(NoxNotificationListenerService.class).create().get();
    }

    /**
     * Reads the app's row, sets both flags and writes the row back. The row has to exist already,
     * so loadApps must run first; otherwise bean is null and the first setter throws.
     */
    static void flag(String pkg, boolean notDisturb, boolean securityMsg) {
        NotificationAppInfoBean bean = NotificationAppManager.getInstance().queryAppByPackage(pkg);
        bean.setOpenNotDisturbApp(notDisturb);
        bean.setOpenSecurityMsgApp(securityMsg);
        NotificationAppManager.getInstance().insertOrReplaceApp(bean);
    }

    @Test
    public void listenerStoresAndCancelsMessagesOfChosenApps() throws Exception {
        // Service has no launcher entry, so it is installed outside loadApps.
        installApp("com.example.service", "Service", false);
        loadApps();
        assertTrue(NotificationAppManager.getInstance().queryAppByPackage(IM).isImApp());
        // WhatsApp goes only to the security-message list and Shop only to the do-not-disturb
        // list.
        flag(IM, false, true);
        flag(SHOP, true, false);
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", true);
        grantListenerAccess(app);

        NoxNotificationListenerService service = service();
        ShadowNotificationListenerService system = shadowOf(service);
        // The four notifications are put in the shadow's active list before onListenerConnected.
        // The service therefore finds them as already present when it connects, not through
        // onNotificationPosted.
        system.addActiveNotification(IM, 1, message(app, "Alice", "see you at 8", false));
        system.addActiveNotification(SHOP, 2, message(app, "Sale", "50% off", false));
        String ongoingKey = system.addActiveNotification(SHOP, 3, message(app, "Tracking", "on the way", true));
        String serviceKey = system.addActiveNotification("com.example.service", 4, message(app, "Sync", "done", false));
        service.onListenerConnected();

        // Of the four, the WhatsApp message and the non-ongoing Shop message are expected to be
        // stored and cancelled, leaving 4 - 2 = 2 active.
        waitFor(() -> NotificationStore.getSecurityMessages().size() == 1 && NotificationStore.getDisturbMessages().size() == 1
                && service.getActiveNotifications().length == 2);
        SecurityMsgNotiInfoBean secret = NotificationStore.getSecurityMessages().get(0);
        assertEquals("Alice", secret.title);
        assertEquals("see you at 8", secret.content);
        assertEquals("WhatsApp", secret.getAppName());
        assertEquals("50% off", NotificationStore.getDisturbMessages().get(0).content);
        // The ongoing one and the one of an app without launcher entry stay.
        assertEquals(ongoingKey, service.getActiveNotifications()[0].getKey());
        assertEquals(serviceKey, service.getActiveNotifications()[1].getKey());

        // Heads-up alert for the security message, gone after 3 s; summary 17091 stays.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifier is a process singleton; it posts through the context it was made with.
        Context alertContext = ReflectionHelpers.getField(HeadsUpNotifier.getInstance(), "context");
        // The alert is looked up through the notifier's own context, because that may differ from
        // the one this test holds.
        NotificationManager alerts = (NotificationManager) alertContext.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(alerts).getNotification(20736) != null);
        assertEquals("nox_security_msg", shadowOf(alerts).getNotification(20736).getChannelId());
        assertNotNull(shadowOf(nm).getNotification(17091));
        // Four seconds of looper time passes the 3 s lifetime of the alert. Only the alert should
        // go; the summary is checked again after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(alerts).getNotification(20736));
        assertNotNull(shadowOf(nm).getNotification(17091));
    }

    /** Follows the intent the activity started last; asserts its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call to follow uses up one
        // start, and two calls on the same activity need two starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the very intent that was
        // started, so its extras reach the new screen.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Looks only at rows currently attached to the RecyclerView, so the wanted row must already be
     * laid out. The label is compared with contentEquals because getText returns a CharSequence.
     * Throws AssertionError when no row matches.
     */
    public static View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void post(NoxNotificationListenerService service, String pkg, int id, String title, String text) {
        // The notification is first added to the shadow's active list, so that the service can
        // cancel it. It is then delivered by key through onNotificationPosted, as the system would
        // deliver it. A cancel shows up as a shorter getActiveNotifications.
        String key = shadowOf(service).addActiveNotification(pkg, id, message(service, title, text, false));
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
    }

    @Test
    public void doNotDisturbFromHomeGuideSettingsListAndClean() throws Exception {
        loadApps();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The path starts from the home screen button, so the routing from the home screen to the
        // guide is part of what is tested.
        home.findViewById(R.id.bt_notification).performClick();
        ActivityController<CleanNotificationGuideActivity> guide = follow(home, CleanNotificationGuideActivity.class);
        AppStartTest.save(guide.get(), "notdisturb_guide");
        guide.get().findViewById(R.id.tv_open).performClick();
        // The intent is only taken off the queue here. Otherwise follow below would find it first
        // instead of the settings screen.
        assertNotNull("permission guide opened", shadowOf(guide.get()).getNextStartedActivity());
        // The user grants notification access in system settings and comes back.
        grantListenerAccess(app);
        // A pause and resume stand for the user coming back from system settings, where the guide
        // checks access again.
        guide.pause().resume();
        assertTrue(NotificationStore.isDisturbEnabled());
        ActivityController<NotDisturbSettingActivity> setting = follow(guide.get(), NotDisturbSettingActivity.class);
        RecyclerView apps = setting.get().findViewById(R.id.recycler_view);
        waitFor(() -> apps.getAdapter() != null && apps.getChildCount() > 0);
        // The click is followed by 300 ms of looper time so the change is saved before it is read.
        rowWithText(apps, R.id.tv_name, "Shop").findViewById(R.id.switch_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(NotificationAppManager.getInstance().isNotDisturbApp(SHOP));
        // The first pass turns WhatsApp on and the second turns it off again. The 850 ms sleep
        // keeps each click outside the 800 ms window.
        for (boolean on : new boolean[]{true, false}) {  // clicks closer than 800 ms are dropped
            Thread.sleep(850);
            rowWithText(apps, R.id.tv_name, "WhatsApp").findViewById(R.id.switch_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(on, NotificationAppManager.getInstance().isNotDisturbApp(IM));
        }
        AppStartTest.save(setting.get(), "notdisturb_setting");

        NoxNotificationListenerService service = service();
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, SHOP, 2, "Coupon", "code 1234");
        post(service, IM, 3, "Bob", "hello");
        // Only Shop is flagged by now, so both Shop messages are stored and cancelled and the one
        // WhatsApp notification stays active.
        waitFor(() -> NotificationStore.getDisturbMessages().size() == 2 && service.getActiveNotifications().length == 1);

        setting.get().onBackPressed();
        // Back from settings is expected to start the message list, not to return to the guide.
        ActivityController<NotDisturbActivity> list = follow(setting.get(), NotDisturbActivity.class);
        TextView total = list.get().findViewById(R.id.tv_msg_count_desc);
        waitFor(() -> total.getText().length() > 0);
        // Header tip row, then the messages newest first.
        assertEquals(list.get().getString(R.string.total_msg_count, 3), total.getText().toString());
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // The three items are the header tip row, which has view type 1 at position 0, and the two
        // stored messages.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getAdapter().getItemViewType(0));
        rowWithText(rows, R.id.tv_title, "Coupon");
        AppStartTest.save(list.get(), "notdisturb_list");

        list.get().findViewById(R.id.tv_clean).performClick();
        // Clean works off the main thread, so the test waits until a screen has been started.
        // peekNextStartedActivity leaves that intent in place for assertResultPage.
        waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        assertTrue(NotificationStore.getDisturbMessages().isEmpty());
        assertResultPage(list.get(), 4, "3");
    }

    /**
     * Takes the next started intent, which must open HandleSuccessActivity with a HandleSucBean
     * under key_intent_data, and compares the bean's page type and its text-unit string.
     */
    static void assertResultPage(Activity from, int type, String count) {
        Intent result = shadowOf(from).getNextStartedActivity();
        assertEquals(HandleSuccessActivity.class.getName(), result.getComponent().getClassName());
        HandleSucBean bean = result.getParcelableExtra("key_intent_data");
        assertEquals(type, bean.getPageFrom());
        assertEquals(count, bean.getTextUnit());
    }

    @Test
    public void securityMessagesFromHomeThenBehindAppLockPassword() throws Exception {
        loadApps();

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.bt_message).performClick();
        ActivityController<SecurityMsgFirstActivity> first = follow(home.get(), SecurityMsgFirstActivity.class);
        TextView protect = first.get().findViewById(R.id.tv_protect);
        // The IM app comes pre-checked.
        waitFor(() -> protect.getText().toString().equals(first.get().getString(R.string.btn_protect_app_desc, 1)));
        AppStartTest.save(first.get(), "securitymsg_first");
        protect.performClick();
        assertNotNull("permission guide opened", shadowOf(first.get()).getNextStartedActivity());
        grantListenerAccess(app);
        first.pause().resume();
        assertTrue(NotificationStore.isSecurityEnabled());
        ActivityController<SecurityMsgActivity> viewer = follow(first.get(), SecurityMsgActivity.class);
        // Protecting saves WhatsApp as a security-message app in the background, and Shop must
        // stay off.
        waitFor(() -> NotificationAppManager.getInstance().isSecurityMsgApp(IM));
        assertFalse(NotificationAppManager.getInstance().isSecurityMsgApp(SHOP));

        NoxNotificationListenerService service = service();
        post(service, IM, 1, "Alice", "see you at 8");
        post(service, IM, 2, "Alice", "bring the keys");
        post(service, SHOP, 3, "Sale", "50% off");
        // Both WhatsApp messages are stored and cancelled; the Shop notification is not flagged,
        // so it stays.
        waitFor(() -> NotificationStore.getSecurityMessages().size() == 2 && service.getActiveNotifications().length == 1);

        // Settings: "encrypt IM" puts the viewer behind the app-lock password.
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
        com.zennolix.privacy.free.module.applock.logic.AppLockHelper.savePassword("1234", 2, false);
        // The lock screen depends on the saved password, and the settings screen is reached
        // through the viewer's right icon without a view.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.get().onClickRightIcon(null);
        ActivityController<SecurityMsgSettingActivity> setting = follow(viewer.get(), SecurityMsgSettingActivity.class);
        setting.get().findViewById(R.id.switch_button_encrypt_im).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The encrypt-IM switch must be saved as on, because the next open from the home screen
        // depends on it.
        assertTrue(KeyValueCache.getInstance().getBoolean("key_encrypt_im_switch_on", false));

        // With encryption on, the same home button now leads to the unlock screen and not to the
        // first-use screen.
        home.get().findViewById(R.id.bt_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AppUnLockActivity> lock = follow(home.get(), AppUnLockActivity.class);
        TextView pwd = lock.get().findViewById(R.id.et_pwd);  // number keypad field
        // The field is checked as text is entered, with no submit step. A wrong code starts
        // nothing, while the right one opens the viewer.
        pwd.setText("0000");
        assertNull(shadowOf(lock.get()).getNextStartedActivity());
        pwd.setText("1234");
        ActivityController<SecurityMsgActivity> unlocked = follow(lock.get(), SecurityMsgActivity.class);
        TextView total = unlocked.get().findViewById(R.id.tv_msg_count_desc);
        waitFor(() -> total.getText().toString().equals(app.getString(R.string.total_msg_count, 2)));
        AppStartTest.save(unlocked.get(), "securitymsg_list");
        android.widget.ExpandableListView groups = unlocked.get().findViewById(R.id.expand_list);
        // Both messages come from one app, so they form one group with two children.
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));

        // A stored message opens its app; then select all and clean.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IM, opened.getComponent().getPackageName());
        // ll_top selects every message before clean, so the result page reports both.
        unlocked.get().findViewById(R.id.ll_top).performClick();
        unlocked.get().findViewById(R.id.tv_clean).performClick();
        waitFor(() -> shadowOf(unlocked.get()).peekNextStartedActivity() != null);
        assertTrue(NotificationStore.getSecurityMessages().isEmpty());
        assertResultPage(unlocked.get(), 3, "2");
    }

    @Test
    public void summaryNotificationShowsCountAndOpensTheList() throws Exception {
        loadApps();
        flag(SHOP, true, false);
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        // The tip flag is turned off here, unlike in setUp.
        KeyValueCache.getInstance().putBoolean("key_notdisturb_item_tip", false);
        grantListenerAccess(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NoxNotificationListenerService service = service();
        post(service, SHOP, 1, "Sale", "50% off");
        post(service, SHOP, 2, "Coupon", "code 1234");
        String two = app.getString(R.string.hiddlen_notdisturb_noti_count, "2");
        // The summary is reposted as messages arrive, so the wait holds until its inflated count
        // text reads 2 and not an earlier value.
        waitFor(() -> NotificationStore.getDisturbMessages().size() == 2 && service.getActiveNotifications().length == 0
                && shadowOf(nm).getNotification(17091) != null && two.equals(((TextView) shadowOf(nm)
                .getNotification(17091).contentView.apply(app, null).findViewById(R.id.tv_noti_count_desc)).getText().toString()));
        Notification summary = shadowOf(nm).getNotification(17091);
        assertNotNull(summary);
        assertEquals("notification_channel", summary.getChannelId());
        View shown = summary.contentView.apply(app, null);
        assertEquals(app.getString(R.string.hiddlen_notdisturb_noti_count, "2"),
                ((TextView) shown.findViewById(R.id.tv_noti_count_desc)).getText().toString());

        // Tapping it opens the home screen, which routes to the do-not-disturb list.
        Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(1221696, tap.getIntExtra("type", 0));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, tap).setup();
        follow(home.get(), NotDisturbActivity.class);

        // Nothing stored any more: the summary goes away.
        for (com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean bean : NotificationStore.getDisturbMessages()) {
            NotificationStore.deleteDisturbMessage(bean);
        }
        com.zennolix.privacy.free.module.notification.alert.NotificationHelper.refresh();
        waitFor(() -> shadowOf(nm).getNotification(17091) == null);
    }
}
