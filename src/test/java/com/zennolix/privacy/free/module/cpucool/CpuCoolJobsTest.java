/*
 * Robolectric tests drive the CPU cooler from the home screen's bt_cpu button and check the result
 * bean it hands on. setUp resets shared state through MemoryTestSupport, clears the stored cool
 * time and installs one recently used app for the cooler to stop. batteryAt must run before
 * coolFromHome builds the home screen, because the cooler reads the sticky battery broadcast that
 * is already in place. coolFromHome follows the started CoolingCPUActivity, runs its scan until it
 * finishes and returns the bean it forwarded. The stored key_cool_cpu_time links runs: a fresh
 * value sends the button straight to the result page.
 */
package com.zennolix.privacy.free.module.cpucool;

import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.follow;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.installApp;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.result;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.save;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.usedRecently;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.memory.MemoryTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The CPU cooler from the home screen. From O on it reads the battery temperature (the sticky
 * ACTION_BATTERY_CHANGED); at 36 degrees or more it stops the running apps and cools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpuCoolJobsTest {

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        // A zero last-cool time means no recent cool, so the first tap on bt_cpu reaches the
        // cooler instead of the result page.
        KeyValueCache.getInstance().putLong("key_cool_cpu_time", 0L);
        // The flag is set true in every run; the assertions below expect the threshold written as
        // "36℃" under this setting.
        KeyValueCache.getInstance().putBoolean("key_temperature_type", true);
        // The chat app is installed and marked as recently used, which makes it the running app
        // the hot-path test expects to see stopped.
        installApp("com.example.chat", "Chat", false);
        usedRecently("com.example.chat");
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree, as BatteryManager reports it, so 412 means 41.2
     * degrees; being sticky, the broadcast is still readable by activities built afterwards.
     */
    static void batteryAt(int tenthsOfDegree) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    static HandleSucBean coolFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_cpu).performClick();
        // Idling the main looper finishes the click's work, so the started activity is recorded
        // before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        CoolingCPUActivity cool = follow(home, CoolingCPUActivity.class);
        // The cooling page scans until it finishes on its own; the screenshot is taken after that
        // and the forwarded bean is returned.
        MemoryTestSupport.scanUntil(cool, cool::isFinishing);
        save(cool, "cpu_cooling");
        return result(cool);
    }

    @Test
    public void hotPhoneIsCooledByStoppingRunningApps() throws Exception {
        // 412 tenths is 41.2 degrees, above the 36-degree line, so the cooler takes the stopping
        // path.
        batteryAt(412);
        HandleSucBean page = coolFromHome();
        assertEquals(6, page.getPageFrom());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cooling_cpu), page.getTextTitle());
        // Stopping happens asynchronously, so the test polls until the chat app is the one
        // recorded as killed.
        waitFor(() -> "com.example.chat".equals(MemoryTestSupport.killed()));
        // The cooler stores the time of this cool, which must lie within the last minute.
        assertTrue(System.currentTimeMillis() - KeyValueCache.getInstance().getLong("key_cool_cpu_time") < 60_000L);

        // Within three minutes the home button shows the result page at once.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_cpu).performClick();
        // result(home) reads what the tap forwarded without any cooling activity being followed,
        // so pageFrom 6 here shows the cooler was skipped.
        assertEquals(6, result(home).getPageFrom());
    }

    @Test
    public void belowThirtySixDegreesNothingIsStopped() throws Exception {
        // 359 tenths is 35.9 degrees, just under the line.
        batteryAt(359);
        HandleSucBean page = coolFromHome();
        assertEquals("Good", page.getTextTitle());
        // The description fills R.string.cup_state_normal with the threshold text "36℃".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cup_state_normal, "36℃"), page.getTextTitleDesc());
        assertNull(MemoryTestSupport.killed());
        // A check that stopped nothing leaves the stored time at the zero that setUp wrote.
        assertEquals(0L, KeyValueCache.getInstance().getLong("key_cool_cpu_time"));

        // Exactly 36 degrees counts as hot; a cool four minutes ago no longer holds the page back.
        KeyValueCache.getInstance().putLong("key_cool_cpu_time", System.currentTimeMillis() - 4 * 60_000L);
        // 360 tenths is exactly 36.0 degrees; with the stored time four minutes back, the tap
        // reaches the cooler again and the title becomes cooling_cpu.
        batteryAt(360);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cooling_cpu), coolFromHome().getTextTitle());
    }
}
