/*
 * Runs the main process and the ad process side by side in one JVM. The home screen asks for
 * NoxAdsInitActivity, which brings up the ad SDK, and the result page and unlock screen then ask
 * the ad process for ads. setUp clears leftovers in shared singletons through reflection, deletes
 * the cached settings in KEYS, and binds both services behind a proxy that hides the local object.
 * Work runs on other threads and in delayed looper tasks, so nextStarted and waitFor poll with
 * real sleeps between main-looper idles. ShadowLog entries show what the SDK did.
 */
package com.zennolix.privacy.free.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.common.ads.activity.NoxAdsInitActivity;
import com.zennolix.privacy.free.common.ads.service.AdsProcessService;
import com.zennolix.privacy.free.common.ads.service.MainProcessService;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.PatternUnLockActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A1-A3: the home screen starts the ad process, which starts the ad SDK; the result page and the
 * unlock screen ask it for ads and, with no ad network to fill them, show their own content; the
 * two processes pass settings and events over their binders. The binders are handed over as from
 * another process, so every call is written to and read from a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsProcessJobTest {
    /**
     * Settings the tests write into the app database. They are deleted before and after each test,
     * so a value set in one test cannot reach the next.
     */
    private static final String[] KEYS = {"lastCleanTime", "system_time", "key_security_msg_switch_on", "key_first_app_lock"};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each process starts with unbound helpers and an empty ad cache; earlier tests in this
        // JVM left theirs behind.
        set(MainProcessHelper.getInstance(), "connected", false);
        set(MainProcessHelper.getInstance(), "mainService", null);
        set(AdsProcessHelper.getInstance(), "connected", false);
        set(AdsProcessHelper.getInstance(), "service", null);
        set(AdsProcessHelper.getInstance(), "connectedAction", null);
        ((Set<?>) get(CacheManager.getInstance(), "fetchStarted")).clear();
        // MyApplication.startedActivities is static, so it keeps whatever earlier tests left
        // unless it is set back to 0 here.
        Field started = MyApplication.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.set(null, 0);
        // The binders are registered before any activity is built, so every bindService made
        // during a test gets the proxied binder.
        bindAcrossProcesses(AdsProcessService.class, MainProcessService.class);
        forget(KEYS);
    }

    @After
    public void tearDown() {
        forget(KEYS);
    }

    @Test
    public void homeStartsAdProcessWhoseSdkFetchesAndGetsNoAds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        NoxAdsInitActivity init = startAdProcess();

        // The init activity finishes itself once the SDK is started, and its window is 1 by 1
        // pixel.
        assertTrue(init.isFinishing());
        assertEquals(1, init.getWindow().getAttributes().width);
        assertEquals(1, init.getWindow().getAttributes().height);
        // ContextProxy's default context is the SDK's MainContext, and it reports itself
        // initialised.
        assertTrue(((MainContext) ContextProxy.getDefaultContext()).isInit());
        // The three prefetches run through the networks, which have nothing to fill them.
        waitFor(() -> logged("InterstitialLoader", "no fill---placementId:YOUR_INTERSTITIAL_PLACEMENT_ID")
                && count("NoxmobiAdFetcherAgent", "onAdError---reset") == 2);
        // After the wait for the interstitial no-fill entry and exactly two onAdError resets,
        // exactly two startSuccess entries must have been logged under tag 111111.
        assertEquals(2, count("111111", "NoxmobiAdFetcher startSuccess"));
        AdManager ads = AdManager.getInstance();
        assertFalse(ads.hasInterstitialSource() || ads.hasBannerSource() || ads.hasDefaultBannerSource());
    }

    @Test
    public void resultPageGetsNoAdShowsCardsPickedFromMainProcessValuesAndClosesOnCleanEvent() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        startAdProcess();
        // Settings of the main process: a junk clean just done, security messages already on,
        // app lock not yet set up.
        KeyValueCache cache = KeyValueCache.getInstance();
        // These values are written after the ad process is up, and the cards asserted below are
        // picked from them.
        cache.putLong("lastCleanTime", System.currentTimeMillis());
        cache.putLong("system_time", 0L);
        cache.putBoolean("key_security_msg_switch_on", true);
        cache.putBoolean("key_first_app_lock", true);
        // With storage already granted, the clean button starts the work without a permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        home.get().findViewById(R.id.btn_clean).performClick();
        Intent resultIntent = nextStarted(HandleSuccessActivity.class);
        HandleSuccessActivity result = Robolectric.buildActivity(HandleSuccessActivity.class, resultIntent).setup().get();
        RecyclerView cards = result.findViewById(R.id.recycler_view);
        // The adapter is set and filled after setup, so the wait needs both an adapter and a bound
        // child.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);

        // The result page logs under the empty tag that no interstitial was available.
        assertTrue(logged("", "MyHandler.handleMessage: interstitialAvailable:false"));
        assertEquals(1, cards.getAdapter().getItemCount());
        assertNotEquals(2, cards.getAdapter().getItemViewType(0));
        List<String> shown = texts(cards);
        // The app-lock card appears because key_first_app_lock is true. The security-message card
        // is left out because key_security_msg_switch_on is already true.
        assertTrue(shown.contains(app.getString(R.string.app_lock)));
        assertFalse(shown.contains(app.getString(R.string.security_msg)));
        save(result, "result_no_ad");

        // The deep clean finishing in the main process closes the page in the ad process.
        EventBus.getDefault().post(new DeepCleanFinishEvent(DeepCleanFinishEvent.FINISH_CLEAN));
        // isFinishing is checked right after the post with no idle in between, so the close must
        // happen during the post itself.
        assertTrue(result.isFinishing());
    }

    @Test
    public void unlockScreenAsksForItsBannerWaitsWithoutOneAndPausesLockingMeanwhile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        startAdProcess();
        Intent lock = new Intent(app, PatternUnLockActivity.class)
                .putExtra("lock_package_name", "com.example.mail")
                .putExtra("lock_pwd", "0000");
        ActivityController<PatternUnLockActivity> screen = Robolectric.buildActivity(PatternUnLockActivity.class, lock).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The unlock screen logs under tag 1111111 that no lock banner was available.
        assertTrue(logged("1111111", "lockBannerAdAvailable:false"));
        save(screen.get(), "unlock_no_ad");
        // Without an ad, the ad frame stays hidden and the banner view gets no child.
        assertNotEquals(View.VISIBLE, screen.get().findViewById(R.id.fl_ad).getVisibility());
        assertEquals(0, ((NoxBannerView) screen.get().findViewById(R.id.nox_banner_view)).getChildCount());
        // Shown over another app: the main process' lock loop is told to pause, then to resume.
        assertTrue(AppLockHelper.isTempUnlocked());
        // Taking the screen through pause, stop and destroy ends the temporary unlock.
        screen.pause().stop().destroy();
        assertFalse(AppLockHelper.isTempUnlocked());
    }

    /** Follows the ad process start the home screen asks for, up to the ad SDK being up. */
    private NoxAdsInitActivity startAdProcess() throws Exception {
        Intent start = nextStarted(NoxAdsInitActivity.class);
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only create is run on the init activity. The wait then lasts until AdsProcessHelper's
        // connected field reads true.
        NoxAdsInitActivity init = Robolectric.buildActivity(NoxAdsInitActivity.class, start).create().get();
        waitFor(() -> (Boolean) get(AdsProcessHelper.getInstance(), "connected"));
        return init;
    }

    /**
     * Polls up to 100 rounds of idle, drain and a 20 ms sleep, about two seconds in all. Every
     * intent taken off the application's queue that is not the wanted one is dropped, so a later
     * call cannot find it.
     */
    private Intent nextStarted(Class<? extends Activity> wanted) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && wanted.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(wanted.getSimpleName() + " not started");
    }

    /** Binds each service as the system binds one in another process: no local shortcut. */
    @SafeVarargs
    private final void bindAcrossProcesses(Class<? extends Service>... services) {
        // Each service is built and created for real, and the proxy forwards to the binder its
        // onBind returns.
        for (Class<? extends Service> type : services) {
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            // Returning null from queryLocalInterface makes an AIDL asInterface fall back to its
            // parcelling proxy, so each call is written to and read from a Parcel as it would be
            // across processes. All other IBinder methods go to the real binder.
            IBinder remote = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                    new Class<?>[]{IBinder.class},
                    (proxy, method, args) -> "queryLocalInterface".equals(method.getName()) ? null : method.invoke(binder, args));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), remote);
        }
    }

    private static boolean logged(String tag, String message) {
        return count(tag, message) > 0;
    }

    /**
     * Counts entries under exactly this tag whose message starts with the given text; entries with
     * no message are skipped.
     */
    private static int count(String tag, String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(message)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Unlike AppStartTest's collectTexts, this keeps hidden and empty TextViews, so an absence
     * asserted on its result covers hidden cards too.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    private static void save(Activity activity, String name) throws Exception {
        // AppStartTest.save is looked up by reflection and run as a static method, so these
        // screens go to the same target/screens folder.
        Method save = AppStartTest.class.getDeclaredMethod("save", Activity.class, String.class);
        save.setAccessible(true);
        save.invoke(null, activity, name);
    }

    /**
     * Lets a check throw checked exceptions, as the reflective field reads inside the waits do.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Runs up to 150 rounds, each moving the main looper clock on 100 ms and sleeping 10 ms of
     * real time. The check runs once more after the loop, so a check that never held fails here.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 150 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(check.ok());
    }

    /**
     * getDeclaredField looks only at fields declared on the object's own runtime class, not on its
     * superclasses.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Back to a fresh install for these settings: the app database outlives each test in this JVM. */
    static void forget(String... keys) {
        // Deletes every row of the long cache table whose key matches, one delete per key; a key
        // with no row deletes nothing.
        for (String key : keys) {
            GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
