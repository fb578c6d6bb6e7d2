package com.ralrilor.mobile.keepalive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.service.WorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * K6: keep-alive as the home screen starts it (KeepAliveManager -> KeepWorkHelper, service class
 * set by MyApplication): WorkService started and bound, period work ticking on "KeepWorker",
 * screen events passed on, rebinding, stopping.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the clock (which drives the "KeepWorker" looper too) run for up to millis, until done. */
    private static void run(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private Intent nextStartedWorkService() {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (WorkService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void serviceStartedAndBoundTicksPassesScreenEventsAndStops() throws Exception {
        // A fresh process: the helper's state outlives a Robolectric test.
        KeepWorkHelper.getInstance().stopWorker(null);
        KeepWorkHelper.getInstance().getPeriodWorkers().clear();
        KeepWorkHelper.getServiceConnections().clear();
        // App lock on (password, a locked app, usage access), nothing in front: the short period.
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
        AppLockInfoBean chat = new AppLockInfoBean(null, "com.example.chat", "Chat", true, false, false, 0L);
        GreenDaoManager.getInstance().getAppLockDao().insertOrReplace(chat);
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(WorkService.class, KeepWorkHelper.workServiceClass);
        AtomicInteger ticks = new AtomicInteger();
        List<String> threads = new ArrayList<>();
        KeepWorkHelper.getInstance().addPeriodWork(2, () -> threads.add(Thread.currentThread().getName() + ticks.incrementAndGet()));

        KeepAliveManager.getInstance().startKeepAlive(app);
        Intent start = nextStartedWorkService();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // The system's part: create the service and run its start command.
        ServiceController<WorkService> service = Robolectric.buildService(WorkService.class, start).create().startCommand(0, 1);
        run(1000, () -> ticks.get() >= 5);
        assertTrue(KeepWorkHelper.getServiceConnections().containsKey(WorkService.class));
        assertEquals("KeepWorker1", threads.get(0));
        assertTrue(ticks.get() >= 5);
        assertFalse(KeepAliveManager.isWorkStopped());

        // Screen off reaches WorkService's callback, which ends the temporary unlock.
        AppLockHelper.setCurrentPackage("com.example.chat");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(1000, () -> AppLockHelper.getCurrentPackage().isEmpty());
        assertEquals("", AppLockHelper.getCurrentPackage());

        // The connection drops: the service is started and bound again.
        ComponentName name = new ComponentName(app, WorkService.class);
        connection.onServiceDisconnected(name);
        assertNotNull(nextStartedWorkService());
        while (shadowOf(app).getNextStartedService() != null) {
            // the rebind
        }

        // Stop: the broadcast stops and unbinds the service; no more ticks, no more rebinding.
        KeepAliveManager.getInstance().stopKeepAlive(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        assertTrue(KeepAliveManager.isWorkStopped());
        run(200, () -> false);
        int stopped = ticks.get();
        run(1000, () -> false);
        assertEquals(stopped, ticks.get());
        connection.onServiceDisconnected(name);
        assertNull(nextStartedWorkService());
        // The database outlives the test.
        GreenDaoManager.getInstance().getAppLockDao().delete(chat);
        KeyValueCache.getInstance().putString("key_lock_pattern_pwd", "");
    }
}
