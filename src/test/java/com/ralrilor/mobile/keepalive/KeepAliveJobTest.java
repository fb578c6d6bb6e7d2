package com.ralrilor.mobile.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.mobile.keepalive.callback.BroadcastReceiverCallback;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.service.WorkService;

import org.junit.Before;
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
import java.util.function.BooleanSupplier;

/**
 * K6: the app lock's keep-alive as the home screen starts it (KeepAliveManager ->
 * KeepWorkHelper, service class from MyApplication): WorkService started and bound, the period
 * work ticking on "KeepWorker", screen events passed on, rebinding, and stopping.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // The helper's state is process-wide; each test is a fresh process.
        KeepWorkHelper.getInstance().stopWorker(null);
        KeepWorkHelper.getInstance().getPeriodWorkers().clear();
        KeepWorkHelper.getServiceConnections().clear();
        KeepWorkHelper.currentInterval = KeepWorkHelper.defaultInterval;
        // App lock on (password, a locked app, usage access), no app in front: the worker keeps
        // its short period.
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
        GreenDaoManager.getInstance().getAppLockDao().insertOrReplace(
                new AppLockInfoBean(null, "com.example.chat", "Chat", true, false, false, 0L));
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Lets the clock run (it drives the "KeepWorker" looper too) until done, up to 5 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private Intent nextStartedWorkService() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (WorkService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void serviceStartedAndBoundTicksPassesScreenEventsAndStops() throws Exception {
        assertEquals(WorkService.class, KeepWorkHelper.workServiceClass);
        AtomicInteger ticks = new AtomicInteger();
        List<String> threads = new ArrayList<>();
        KeepWorkHelper.getInstance().addPeriodWork(2, () -> {
            ticks.incrementAndGet();
            threads.add(Thread.currentThread().getName());
        });

        KeepAliveManager.getInstance().startKeepAlive(app);
        Intent start = nextStartedWorkService();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The system's part: create the service and run the start command.
        ServiceController<WorkService> service = Robolectric.buildService(WorkService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeepWorkHelper.getServiceConnections().containsKey(WorkService.class));
        assertTrue(waitFor(() -> ticks.get() >= 5));
        assertEquals("KeepWorker", threads.get(0));
        assertFalse(KeepAliveManager.isWorkStopped());

        // Paused, the loop waits for its long period; resumed, it ticks again.
        KeepAliveManager.getInstance().pauseKeepAlive();
        run(200);
        int paused = ticks.get();
        run(1000);
        assertEquals(paused, ticks.get());
        KeepAliveManager.getInstance().resumeKeepAlive();
        assertTrue(waitFor(() -> ticks.get() >= paused + 3));

        List<String> screen = new ArrayList<>();
        KeepWorkHelper.getInstance().registerReceiverCallback(new BroadcastReceiverCallback() {
            @Override
            public void onReceiveScreenON() {
                screen.add("on");
            }

            @Override
            public void onReceiveScreenOFF() {
                screen.add("off");
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[off, on]", screen.toString());

        // The system drops the connection: the service is started and bound again.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        ComponentName name = new ComponentName(app, WorkService.class);
        connection.onServiceDisconnected(name);
        assertTrue(nextStartedWorkService() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeepWorkHelper.getServiceConnections().containsKey(WorkService.class));

        // Stop: the broadcast stops the service, unbinds it and ends the ticks for good.
        KeepAliveManager.getInstance().stopKeepAlive(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        assertTrue(KeepAliveManager.isWorkStopped());
        run(200);
        int stopped = ticks.get();
        run(1000);
        assertEquals(stopped, ticks.get());
        while (shadowOf(app).getNextStartedService() != null) {
            // seen above
        }
        connection.onServiceDisconnected(name);
        assertNull(nextStartedWorkService());
    }
}
