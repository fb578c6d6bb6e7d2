/*
 * Chooses which suggestion cards a result screen shows and records an analytics event for most of
 * them. buildCards reads persisted flags from KeyValueCache together with virus-database,
 * storage-permission and overheat state. It then walks a fixed priority order (clean, virus, lock,
 * memory, CPU, battery, do-not-disturb, security message, Wi-Fi), appending eligible cards to the
 * caller's list until the list holds three. The `from` value picks which analytics event set is
 * tracked, and it drops one card: 1 drops memory, 2 drops CPU, 3 drops battery. clearUsedFlags
 * resets the per-feature used flags so those cards become eligible again on the next build.
 */
package com.zennolix.privacy.free.module.result;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zennolix.privacy.free.bean.FunCardBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.notice.BatteryReceiver;

import java.util.List;

public class FunCardHelper
{
    // Adds suggestion cards in priority order, stopping once three cards are in the list.
    public static List<FunCardBean> buildCards(final Context context, final List<FunCardBean> cards, final int from) {
        // The clean card is skipped if already used or if the last clean was less than three minutes ago.
        final boolean skipClean = KeyValueCache.getInstance().getBoolean("key_flag_used_fun_clean", false) || System.currentTimeMillis() - KeyValueCache.getInstance().getLong("lastCleanTime") < 180000L;
        // The virus card is offered only while VirusScanManager.dbReady is false.
        final boolean showVirus = !VirusScanManager.dbReady;
        // The lock card needs both the storage write permission granted and
        // AppLockHelper.isFirstAppLock() returning true.
        final boolean showLock = hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && AppLockHelper.isFirstAppLock();
        final boolean memoryUsed = KeyValueCache.getInstance().getBoolean("key_flag_used_fun_memory", false);
        final boolean cpuUsed = KeyValueCache.getInstance().getBoolean("key_flag_used_fun_cpu", false);
        final boolean batteryUsed = KeyValueCache.getInstance().getBoolean("key_flag_used_fun_battery", false);
        // Unlike the used flags above, these two switch keys are negated: the card is offered
        // while the feature's switch is still off.
        final boolean showNotDisturb = !KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        final boolean showSecurityMsg = !KeyValueCache.getInstance().getBoolean("key_security_msg_switch_on", false);
        final boolean wifiUsed = KeyValueCache.getInstance().getBoolean("key_flag_used_fun_wifi", false);
        // Each block below adds one card, tracks its event and then checks the size, and that
        // check also counts items the caller already put in the list. For example, a list passed
        // in with two entries returns right after the first eligible card, and one passed in with
        // three still gets one card added before returning.
        if (!skipClean) {
            cards.add(new FunCardBean(0));
            // For `from` values other than 1, 2 or 3 the card is still added, but no analytics
            // event is tracked.
            switch (from) {
                case 1: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_SHOW_CLEAN);
                    break;
                }
                case 2: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_SHOW_CLEAN);
                    break;
                }
                case 3: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_SHOW_CLEAN);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (showVirus) {
            cards.add(new FunCardBean(5));
            switch (from) {
                case 1: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_SHOW_VIRUS);
                    break;
                }
                case 2: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_SHOW_VIRUS);
                    break;
                }
                case 3: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_SHOW_VIRUS);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (showLock) {
            cards.add(new FunCardBean(1));
            switch (from) {
                case 1: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_SHOW_LOCK);
                    break;
                }
                case 2: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_SHOW_LOCK);
                    break;
                }
                case 3: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_SHOW_LOCK);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // The memory card is excluded when from is 1, which is why its switch has no case 1.
        if (!memoryUsed && from != 1) {
            cards.add(new FunCardBean(11));
            switch (from) {
                case 2: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_SHOW_MEMORY);
                    break;
                }
                case 3: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_SHOW_MEMORY);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // The CPU card additionally requires BatteryReceiver.overheated to be true, and it is
        // excluded when from is 2.
        if (!cpuUsed && from != 2 && BatteryReceiver.overheated) {
            cards.add(new FunCardBean(8));
            switch (from) {
                case 1: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_SHOW_CPU);
                    break;
                }
                case 3: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_SHOW_CPU);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // The battery card is excluded when from is 3, so only cases 1 and 2 track an event.
        if (!batteryUsed && from != 3) {
            cards.add(new FunCardBean(9));
            switch (from) {
                case 1: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_SHOW_BATTERY);
                    break;
                }
                case 2: {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_SHOW_BATTERY);
                    break;
                }
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // The do-not-disturb, security-message and Wi-Fi cards track no analytics events.
        if (showNotDisturb) {
            cards.add(new FunCardBean(2));
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (showSecurityMsg) {
            cards.add(new FunCardBean(4));
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (!wifiUsed) {
            cards.add(new FunCardBean(10));
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // Reached only when the list never got to three entries, so it may hold fewer cards than
        // the screen can show.
        return cards;
    }

    /**
     * Resets the five used flags to false. The do-not-disturb and security-message switch keys and
     * lastCleanTime are left untouched, so those cards stay governed by their own state.
     */
    public static void clearUsedFlags() {
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_clean", false);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_cpu", false);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_memory", false);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_battery", false);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_wifi", false);
    }

    private static boolean hasPermission(final Context context, final String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so any denial returns false.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }
}
