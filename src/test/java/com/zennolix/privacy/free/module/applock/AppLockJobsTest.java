/*
 * Drives the app-lock screens from the home screen's top entry, under a 400 × 800 dp screen
 * configuration. setUp resets the install, installs four apps, loads the app list and grants usage
 * access, so the first-run screen can suggest apps. The tests cover setting a pattern, the unlock
 * gate with its failure count and 30-second lock-out, and picking and toggling apps, then check
 * what AppLockHelper and AppLockManager hold afterward. lockedPackages, row and itemTypes turn
 * screen and manager state into strings that are easy to compare.
 */
package com.zennolix.privacy.free.module.applock;

import static com.zennolix.privacy.free.module.applock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.home.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

/** Setting the lock, the in-app gate with its lock-out, and choosing apps, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLockJobsTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        freshInstall();
        installApp("com.whatsapp", "WhatsApp");
        installApp("com.example.notes", "Notes");
        installApp("com.facebook.katana", "Facebook");
        installApp("com.example.maps", "Maps");
        // Loading the list before any screen opens lets the first-run and lock-list screens show
        // these four apps.
        AppListLoader.getInstance().loadAppList();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowUsageAccess();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** App lock, the suggested apps, a pattern drawn twice; a short and a different second one are refused. */
    @Test
    public void setPatternFromHomeLocksSuggestedApps() throws Exception {
        home.findViewById(R.id.ll_top).performClick();
        AppLockFirstActivity first = open(AppLockFirstActivity.class);
        RecyclerView list = first.findViewById(R.id.recyclerview);
        waitFor("app list", () -> row(list, "Maps") != null);
        TextView lockButton = first.findViewById(R.id.tv_encrypt_im);
        // Two apps are suggested and preselected, so the button counts 2.
        assertEquals(first.getString(R.string.encrypt_im_app, 2), lockButton.getText().toString());
        AppStartTest.save(first, "applock_first");
        lockButton.performClick();

        AppLockSettingActivity setting = open(AppLockSettingActivity.class);
        View pattern = setting.findViewById(R.id.pattern_lock);
        // Three cells are refused as too short; the four-cell pattern after it is taken as the
        // first draw.
        draw(pattern, 0, 1, 2);
        shows(setting, R.string.patternlock_shorter);
        draw(pattern, 0, 1, 2, 5);
        shows(setting, R.string.please_draw_patternlocker_again);
        draw(pattern, 0, 1, 2, 5, 8);
        // A second draw that differs from the first is refused and nothing is saved; drawing the
        // first pattern again completes the setup.
        shows(setting, R.string.patternlock_unsame);
        assertFalse(AppLockHelper.hasPassword());
        draw(pattern, 0, 1, 2, 5);

        assertTrue(setting.isFinishing() && first.isFinishing());
        // The stored password is the digest of the cell list's text form with "UnLockSalt"
        // appended.
        assertEquals(DigestUtils.digest("[0, 1, 2, 5]UnLockSalt"), AppLockHelper.getPatternPassword());
        assertTrue(AppLockHelper.isPatternLockMode());
        assertFalse(AppLockHelper.isFirstAppLock());
        // The two preselected suggestions, WhatsApp and Facebook, end up locked; the TreeSet sorts
        // the names for a stable string.
        assertEquals("[com.facebook.katana, com.whatsapp]", lockedPackages());
        assertNotNull(started(AppLockListActivity.class));
        // A "from" of 0 is read back here; -1 would mean the extra was missing.
        assertEquals(0, started(SecretQuestionActivity.class).getIntExtra("from", -1));
    }

    /** Wrong patterns are refused, the fifth locks input for 30 s (also on reopening), then the right one opens the list. */
    @Test
    public void patternGateLocksOutAfterFiveFailures() throws Exception {
        // The saved password uses the same text form as a drawn cell list, so drawing 0, 3, 6, 7
        // matches it.
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
        home.findViewById(R.id.ll_top).performClick();
        AppUnLockActivity gate = open(AppUnLockActivity.class);
        View pattern = gate.findViewById(R.id.pattern_lock);
        View countdown = gate.findViewById(R.id.tv_countdown);
        // The too-short draw is not counted: four wrong patterns after it still leave the
        // countdown hidden, and only the fifth shows it.
        draw(pattern, 0, 3);
        shows(gate, R.string.patternlock_shorter);
        for (int i = 0; i < 4; i++) {
            draw(pattern, 0, 1, 2, 5);
            shows(gate, R.string.pwd_error);
        }
        assertNotEquals(View.VISIBLE, countdown.getVisibility());
        draw(pattern, 0, 1, 2, 5);
        shows(gate, R.string.try_too_many);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // During the lock-out even the right pattern is ignored, so the gate stays open.
        draw(pattern, 0, 3, 6, 7);
        assertFalse("input is locked", gate.isFinishing());
        // A newly opened gate must show the countdown too, so the lock-out is not kept only in the
        // first gate.
        AppUnLockActivity again = Robolectric.buildActivity(AppUnLockActivity.class,
                new Intent(home, AppUnLockActivity.class).putExtra("from", 0)).setup().get();
        idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_countdown).getVisibility());

        // 31 seconds of looper time passes the 30-second lock-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotEquals(View.VISIBLE, countdown.getVisibility());
        draw(pattern, 0, 3, 6, 7);
        assertTrue(gate.isFinishing());
        assertFalse(started(AppLockListActivity.class).getBooleanExtra("KEY_IS_FIRSTIN", true));
    }

    /** Picked apps are locked after the tip; the list shows locked, suggested and other apps and refuses a toggle without usage access. */
    @Test
    public void chooseAppsThenToggleInList() throws Exception {
        // A stored password that is not a pattern, which still counts as having a password.
        AppLockHelper.savePassword("2580", 5, false);
        home.findViewById(R.id.ll_top).performClick();
        AppLockFirstActivity first = open(AppLockFirstActivity.class);
        RecyclerView picks = first.findViewById(R.id.recyclerview);
        waitFor("app list", () -> row(picks, "Maps") != null);
        assertTrue(((CheckBox) row(picks, "Facebook").findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(picks, "Notes").findViewById(R.id.checkbox)).isChecked());
        // Unticking Facebook and ticking Notes keeps the count at 2 but changes which apps get
        // locked.
        row(picks, "Facebook").findViewById(R.id.checkbox).performClick();
        row(picks, "Notes").findViewById(R.id.checkbox).performClick();
        TextView lockButton = first.findViewById(R.id.tv_encrypt_im);
        assertEquals(first.getString(R.string.encrypt_im_app, 2), lockButton.getText().toString());
        lockButton.performClick();
        // Confirming the tip dialog is what locks the picked apps.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("[com.example.notes, com.whatsapp]", lockedPackages());
        // The secret-question screen opens next; backing out of it leads on to the lock list.
        open(SecretQuestionActivity.class).onBackPressed();

        AppLockListActivity listPage = open(AppLockListActivity.class);
        RecyclerView list = listPage.findViewById(R.id.recyclerview);
        waitFor("lock list", () -> row(list, "Maps") != null);
        // Seven entries before the toggle; locking Maps leaves six, with one more type-0 entry
        // ahead of the type-1 entry.
        assertEquals("[3, 0, 0, 1, 0, 2, 0]", itemTypes(list));
        row(list, "Maps").findViewById(R.id.iv_lock).performClick();
        waitFor("list refresh", () -> "[3, 0, 0, 0, 1, 0]".equals(itemTypes(list)));
        assertEquals("[com.example.maps, com.example.notes, com.whatsapp]", lockedPackages());

        // With usage access withdrawn, toggling Facebook must leave the locked set as it was and
        // show the dialog that has an open button.
        usageAccess(AppOpsManager.MODE_IGNORED);
        row(list, "Facebook").findViewById(R.id.iv_lock).performClick();
        idle();
        assertEquals("[com.example.maps, com.example.notes, com.whatsapp]", lockedPackages());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
    }

    /**
     * Sorted package names of the locked apps, so the order of the comparison string does not
     * depend on the manager.
     */
    private static String lockedPackages() {
        Set<String> names = new TreeSet<>();
        for (AppLockInfoBean bean : AppLockManager.getInstance().getLockedApps()) {
            names.add(bean.getPackageName());
        }
        return names.toString();
    }

    /**
     * Searches only the laid-out children, so a row scrolled off screen is reported as null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String itemTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        // Reads the view type of every adapter item, including those not laid out; without an
        // adapter the result is "[]".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }
}
