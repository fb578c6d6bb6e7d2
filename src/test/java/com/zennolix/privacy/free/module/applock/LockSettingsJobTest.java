/*
 * Robolectric tests of the app-lock settings page and its linked pages: relock timing, switching
 * to a PIN, the gesture-trail switch, setting a secret question, fingerprint unlock on the gate
 * page, and recovering a forgotten pattern. Each test starts from freshInstall with usage access
 * granted and a pattern saved. The list and gate activities are built directly; every other page
 * is reached by following the intent the app started, through open and started in LockTestSupport.
 * Outcomes are checked in KeyValueCache, in AppLockHelper and in page text.
 */
package com.zennolix.privacy.free.module.applock;

import static com.zennolix.privacy.free.module.applock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** Lock settings, the secret question and fingerprint unlock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class LockSettingsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshInstall();
        allowUsageAccess();
        // Sets a saved pattern, so every page behaves as for a user who already has a lock.
        AppLockHelper.savePassword("[0, 3, 6, 7]", 0, true);
    }

    /** List, settings: relock timing, lock type (a PIN twice), gesture trail, secret question. */
    @Test
    public void settingsPageChangesLockAndSecretQuestion() throws Exception {
        AppLockModifyActivity modify = openSettings();
        modify.findViewById(R.id.rb_lock_delay).performClick();
        // Choosing delay clears the setup-done flag that the lock-decision test sets false to get
        // the three-minute wait.
        assertFalse(AppLockHelper.isLockSetupDone());
        modify.findViewById(R.id.rb_number_lock).performClick();
        AppLockSettingActivity pin = open(AppLockSettingActivity.class);
        View keys = pin.findViewById(R.id.keyboard_view);
        // The first PIN asks for confirmation; a different second entry shows psw_unsame and saves
        // nothing.
        type(keys, "1234");
        shows(pin, R.string.ensure_psw);
        type(keys, "1243");
        shows(pin, R.string.psw_unsame);
        assertFalse(AppLockHelper.hasNumberPassword());
        // After the mismatch the page still holds 1234, so a matching entry saves it and finishes
        // the page.
        type(keys, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(AppLockHelper.hasNumberPassword());
        assertFalse(AppLockHelper.isPatternLockMode());

        modify.findViewById(R.id.switch_show_track).performClick();
        // The read defaults to true, so false proves the switch click wrote the value.
        assertFalse(KeyValueCache.getInstance().getBoolean("key_show_gesture_track", true));

        modify.findViewById(R.id.ll_ques_state).performClick();
        SecretQuestionActivity set = open(SecretQuestionActivity.class);
        // On this path the page is opened with from set to 10.
        assertEquals(10, set.from);
        set.findViewById(R.id.checkbox).performClick();
        idle();
        ((RecyclerView) set.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        answer(set, " Rex ");
        assertTrue(AppLockHelper.hasSecretQuestion());
        // The answer typed as " Rex " is stored trimmed.
        assertEquals("Rex", KeyValueCache.getInstance().getString("key_secret_ques_answer"));
        assertEquals(2L, KeyValueCache.getInstance().getLongOrDefault("key_secret_ques_type", -1L));
    }

    /** Fingerprint through the shadow: switched off it is not offered; on, a failed finger is refused and a matching one opens the list. */
    @Test
    public void fingerprintUnlocksGateUnlessSwitchedOff() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // The shadow reports fingerprint hardware with one enrolled finger.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        AppLockModifyActivity modify = openSettings();
        assertTrue(((Checkable) modify.findViewById(R.id.btn_finger)).isChecked());
        assertEquals(1L, KeyValueCache.getInstance().getLongOrDefault("key_support_fingerprint", 0L));
        modify.findViewById(R.id.btn_finger).performClick();
        // The stored value is 1 while fingerprint is on and 2 after the switch turns it off.
        assertEquals(2L, KeyValueCache.getInstance().getLongOrDefault("key_support_fingerprint", 0L));
        AppUnLockActivity gate = gate();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.pattern_lock).getVisibility());
        // With fingerprint off, the gate shows only the pattern and hides the fingerprint frame.
        assertNotEquals(View.VISIBLE, gate.findViewById(R.id.fl_finger).getVisibility());

        Thread.sleep(850);
        modify.findViewById(R.id.btn_finger).performClick();
        gate = gate();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.fl_finger).getVisibility());
        // The frame shows its ring and finger mark.
        assertNotNull(((ImageView) gate.findViewById(R.id.iv_circle)).getDrawable());
        assertNotNull(((ImageView) gate.findViewById(R.id.iv_finger)).getDrawable());
        fingerprints.authenticationFails();
        idle();
        // A failed finger keeps the gate open and shows fingerprint_fail.
        shows(gate, R.string.fingerprint_fail);
        fingerprints.authenticationSucceeds();
        // Moves the looper 600 ms so the work the success schedules can finish the gate and start
        // the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(gate.isFinishing());
        assertNotNull(started(AppLockListActivity.class));
    }

    /** Forgotten pattern: the gate's menu, the secret answer (a wrong one refused), a new pattern twice. */
    @Test
    public void secretQuestionRecoversForgottenPattern() throws Exception {
        KeyValueCache.getInstance().putString("key_secret_ques_answer", "Rex");
        KeyValueCache.getInstance().putBoolean("key_has_set_secret_ques", true);
        // A nonzero locking time is stored so the recovery can be seen resetting it to 0.
        KeyValueCache.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis());
        AppUnLockActivity gate = gate();
        gate.findViewById(R.id.iv_right).performClick();
        // The gate's right icon opens a popup whose first entry is the forgot-pattern item.
        ViewGroup menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        assertEquals(gate.getString(R.string.forget_patternlocker), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        SecretQuestionActivity verify = open(SecretQuestionActivity.class);
        // No question type is stored in this test, and the page shows secret_ques_1.
        assertEquals(verify.getString(R.string.secret_ques_1), text(verify, R.id.tv_cur_question));
        answer(verify, "Max");
        // A wrong answer shows the error tip and starts nothing.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.tv_error_tip).getVisibility());
        answer(verify, "Rex");
        // The right answer opens the pattern setting page, where the same new pattern is drawn
        // twice to confirm it.
        View pattern = open(AppLockSettingActivity.class).findViewById(R.id.pattern_lock);
        draw(pattern, 2, 4, 6, 7);
        draw(pattern, 2, 4, 6, 7);
        assertEquals(0L, KeyValueCache.getInstance().getLongOrDefault("key_unlock_locking_time", -1L));
        // The stored pattern is the digest of the cell list in List.toString form followed by
        // "UnLockSalt".
        assertEquals(DigestUtils.digest("[2, 4, 6, 7]UnLockSalt"), AppLockHelper.getPatternPassword());
        // The read defaults to true, so false shows the list was started with KEY_IS_FIRSTIN
        // explicitly false.
        assertFalse(started(AppLockListActivity.class).getBooleanExtra("KEY_IS_FIRSTIN", true));
        assertTrue(gate.isFinishing());
    }

    private AppLockModifyActivity openSettings() throws Exception {
        AppLockListActivity list = Robolectric.buildActivity(AppLockListActivity.class,
                new Intent(app, AppLockListActivity.class)).setup().get();
        // The list page's right icon starts the settings page, which open then follows.
        list.findViewById(R.id.iv_right).performClick();
        return open(AppLockModifyActivity.class);
    }

    private static void answer(SecretQuestionActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_answer)).setText(text);
        page.findViewById(R.id.tv_sure).performClick();
    }

    /**
     * Opens the gate with from 0 and idles so its posted setup has run before checks.
     */
    private AppUnLockActivity gate() {
        AppUnLockActivity gate = Robolectric.buildActivity(AppUnLockActivity.class,
                new Intent(app, AppUnLockActivity.class).putExtra("from", 0)).setup().get();
        idle();
        return gate;
    }
}
