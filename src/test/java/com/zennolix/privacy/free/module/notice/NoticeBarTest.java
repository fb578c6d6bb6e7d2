package com.zennolix.privacy.free.module.notice;

import static com.zennolix.privacy.free.module.home.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.setting.FunSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The persistent notice bar, switched on and off in the settings, its buttons opening the
 * home screen's features.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeBarTest {

    @Test
    public void noticeBarSwitchedOnInSettingsOpensFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        KeyValueCache.getInstance().putLong("key_notice_state", 2L);
        KeyValueCache.getInstance().putBoolean("key_show_setting_notice_view", true);
        FunSettingActivity settings = Robolectric.buildActivity(FunSettingActivity.class).setup().get();

        settings.findViewById(R.id.switch_notice).performClick();
        Notification bar = shadowOf(manager).getNotification(17092);
        assertNotNull(bar);
        assertEquals("notice_channel", bar.getChannelId());
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(NotificationHelper.isNoticeEnabled());

        // The bar as the status bar shows it; its battery button opens the battery scan on the home
        // screen. (Robolectric keeps, not copies, the one Intent the bar's buttons share, so only
        // the last button's extras can be seen here.)
        View shown = bar.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.ll_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notice", tap.getStringExtra("fromPage"));
        assertEquals(1221680, tap.getIntExtra("type", 0));

        settings.findViewById(R.id.switch_notice).performClick();
        assertNull(shadowOf(manager).getNotification(17092));
        assertEquals(2L, KeyValueCache.getInstance().getLong("key_notice_state"));
    }

    /** The home screen refreshes the bar once remote config allows it. */
    @Test
    public void homeScreenPutsUpTheBar() {
        KeyValueCache.getInstance().putLong("key_notice_state", 1L);
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getNotification(17092) != null);
    }
}
