/*
 * Static helpers for the app lock. They store salted digests of a pattern or number password in
 * KeyValueCache and keep per-feature first-use flags, chosen by an int page type.
 * launchUnlockIfNeeded is the central path: for a foreground package it reads the AppLockManager
 * record and the grace-period rules, then starts PatternUnLockActivity with the stored digest.
 * Three plain static fields (tempUnlocked, lastUnlockedPackage, currentPackage) carry state from
 * one launchUnlockIfNeeded call to the next. Other classes update them through the setters.
 */
package com.zennolix.privacy.free.module.applock.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.PatternUnLockActivity;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockHelper {
    /**
     * Public and mutable. The static block below fills it once, and isDefaultLockedApp does a
     * linear contains() lookup on it, so callers that add or remove entries change that result.
     */
    public static List<String> defaultLockedPackages = new ArrayList<>();
    /**
     * While true, launchUnlockIfNeeded skips every lock check but still records the package. It
     * stays set until setTempUnlocked(false) is called.
     */
    private static boolean tempUnlocked = false;
    /**
     * Holds the package passed to the previous launchUnlockIfNeeded call, whether or not a lock
     * screen was shown for it.
     */
    private static String lastUnlockedPackage = "";
    /**
     * This package is never prompted for. When it matches the previously seen package, its
     * last-unlock time is refreshed on the next launchUnlockIfNeeded call.
     */
    private static String currentPackage = "";

    static {
        defaultLockedPackages.add("com.whatsapp");
        defaultLockedPackages.add("com.facebook.orca");
        defaultLockedPackages.add("com.facebook.mlite");
        defaultLockedPackages.add("com.yahoo.mobile.client.android.mail");
        defaultLockedPackages.add("com.link.messages.sms");
        defaultLockedPackages.add("com.google.android.apps.googlevoice");
        defaultLockedPackages.add("jp.naver.line.android");
        defaultLockedPackages.add("com.tencent.mm");
        defaultLockedPackages.add("com.tencent.mobileqq");
        defaultLockedPackages.add("com.tencent.mobileqqi");
        defaultLockedPackages.add("com.facebook.katana");
        defaultLockedPackages.add("com.kakao.talk");
        defaultLockedPackages.add("com.google.android.gm");
        defaultLockedPackages.add("com.discord");
        defaultLockedPackages.add("org.telegram.messenger");
        defaultLockedPackages.add("com.nhn.android.mail");
        defaultLockedPackages.add("com.google.android.apps.tachyon");
        defaultLockedPackages.add("au.net.imo.android");
        defaultLockedPackages.add("com.imo.android.imous");
        defaultLockedPackages.add("com.zing.zalo");
        defaultLockedPackages.add("com.peoplefun.wordcircle");
        defaultLockedPackages.add("com.p1.mobile.putong");
        defaultLockedPackages.add("com.ustwo.whaletrailfrenzy");
        defaultLockedPackages.add("com.skype.raider");
        defaultLockedPackages.add("com.azarlive.android");
        defaultLockedPackages.add("com.whatsapp.w4b");
        defaultLockedPackages.add("com.google.android.apps.photos");
        defaultLockedPackages.add("com.facebook.lite");
        defaultLockedPackages.add("com.instagram.android");
        defaultLockedPackages.add("sg.bigo.live");
        defaultLockedPackages.add("com.skout.android");
        defaultLockedPackages.add("com.google.android.apps.plus");
        defaultLockedPackages.add("com.blued.international");
        defaultLockedPackages.add("com.linkedin.android");
        defaultLockedPackages.add("com.yy.hiyo");
        defaultLockedPackages.add("com.pinterest");
        defaultLockedPackages.add("com.facebook.creatorapp");
        defaultLockedPackages.add("messenger.pro.messenger");
        defaultLockedPackages.add("com.snapchat.android");
        defaultLockedPackages.add("com.nhn.android.band");
        defaultLockedPackages.add("net.daum.android.cafe");
        defaultLockedPackages.add("jp.naver.lineplay.android");
        defaultLockedPackages.add("app.zenly.locator");
        defaultLockedPackages.add("jp.pxv.android");

        defaultLockedPackages.add("com.android.gallery3d");
        defaultLockedPackages.add("com.android.mms");
        defaultLockedPackages.add("com.android.contacts");
        defaultLockedPackages.add("com.sec.android.gallery3d");
        defaultLockedPackages.add("com.android.settings");
    }

    /**
     * Returns true only when a password exists and this page's first-use flag has already been
     * cleared by markFirstUseDone.
     */
    public static boolean shouldShowFirstUseTip(int pageType) {
        return hasPassword() && !isFirstUseFlagSet(pageType);
    }

    /**
     * Page types 2 to 5 each have their own key. Every other value, 0 included, falls back to the
     * app-lock key. A key that was never written reads as true, so the flag stays true until
     * markFirstUseDone stores false.
     */
    public static boolean isFirstUseFlagSet(int pageType) {
        String key = "key_first_app_lock";
        switch (pageType) {
            case 2:
                key = "key_first_secure_msg";
                break;
            case 3:
                key = "key_first_use_bookmark";
                break;
            case 4:
                key = "key_first_use_download_ma";
                break;
            case 5:
                key = "key_first_use_private_pic";
                break;
        }
        return KeyValueCache.getInstance().getBoolean(key, true);
    }

    /**
     * Same as shouldShowFirstUseTip, plus the extra condition that no secret question has been
     * recorded.
     */
    public static boolean shouldShowSecretQuestionTip(int pageType) {
        return hasPassword() && !hasSecretQuestion() && !isFirstUseFlagSet(pageType);
    }

    /**
     * Reads the same key and default that page type 0 uses in isFirstUseFlagSet.
     */
    public static boolean isFirstAppLock() {
        return KeyValueCache.getInstance().getBoolean("key_first_app_lock", true);
    }

    /**
     * Either stored digest is enough; the current lock mode is not checked here.
     */
    public static boolean hasPassword() {
        return hasPatternPassword() || hasNumberPassword();
    }

    /**
     * Returns the salted digest written by savePassword, not the typed digits.
     */
    public static String getNumberPassword() {
        return KeyValueCache.getInstance().getString("key_lock_number_pwd");
    }

    /**
     * Returns the salted digest of the pattern's list text, as written by savePassword.
     */
    public static String getPatternPassword() {
        return KeyValueCache.getInstance().getString("key_lock_pattern_pwd");
    }

    /**
     * Only types 0, 2, 3, 4 and 5 write a flag; any other value does nothing. For example,
     * markFirstUseDone(1) changes nothing, yet isFirstUseFlagSet(1) reads the app-lock key.
     */
    public static void markFirstUseDone(int pageType) {
        switch (pageType) {
            case 2:
                KeyValueCache.getInstance().putBoolean("key_first_secure_msg", false);
                return;
            case 3:
                KeyValueCache.getInstance().putBoolean("key_first_use_bookmark", false);
                return;
            case 4:
                KeyValueCache.getInstance().putBoolean("key_first_use_download_ma", false);
                return;
            case 5:
                KeyValueCache.getInstance().putBoolean("key_first_use_private_pic", false);
                return;
            case 0:
                KeyValueCache.getInstance().putBoolean("key_first_app_lock", false);
                return;
        }
    }

    /**
     * A null or empty password is ignored completely, and the first-use flag is then left
     * untouched as well.
     */
    public static void savePassword(String password, int pageType, boolean isPattern) {
        if (!TextUtils.isEmpty(password)) {
            markFirstUseDone(pageType);
            // The same "UnLockSalt" suffix is appended in PasswordVerifier. If either side changes
            // it, stored digests stop matching. For patterns, the input is the List text from
            // PatternSetupHandler, such as "[0, 1, 2, 3]".
            String hashed = DigestUtils.digest(password + "UnLockSalt");
            if (isPattern) {
                KeyValueCache.getInstance().putString("key_lock_pattern_pwd", hashed);
            } else {
                KeyValueCache.getInstance().putString("key_lock_number_pwd", hashed);
            }
        }
    }

    public static boolean hasNumberPassword() {
        // Null, empty and the literal text "null" all count as no number password.
        return !TextUtils.isEmpty(KeyValueCache.getInstance().getString("key_lock_number_pwd")) && !TextUtils.equals(KeyValueCache.getInstance().getString("key_lock_number_pwd"), "null");
    }

    public static boolean hasPatternPassword() {
        // Same absence rules as hasNumberPassword, applied to the pattern key.
        return !TextUtils.isEmpty(KeyValueCache.getInstance().getString("key_lock_pattern_pwd")) && !TextUtils.equals(KeyValueCache.getInstance().getString("key_lock_pattern_pwd"), "null");
    }

    public static boolean hasSecretQuestion() {
        // Defaults to false when the key was never written; nothing in this class sets it.
        return KeyValueCache.getInstance().getBoolean("key_has_set_secret_ques", false);
    }

    public static boolean isDefaultLockedApp(String pkgName) {
        return defaultLockedPackages.contains(pkgName);
    }

    /**
     * Decides whether opening pkgName needs the unlock screen. It first settles the grace state of
     * the previously seen package, then checks pkgName's lock record, and finally records pkgName
     * for the next call.
     */
    public static void launchUnlockIfNeeded(Context context, String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // A temporary unlock bypasses every check below, but the package is still recorded at
            // the end of the method.
            if (!isTempUnlocked()) {
                AppLockInfoBean info = AppLockManager.getInstance().findByPackage(pkgName);
                String lastUnlockedPackage2 = getLastUnlockedPackage();
                // When the unlocked package is also the one seen last, the user was in it until
                // now. Its unlock time is stamped with the current time so the grace period counts
                // from leaving it. Moving to a different package clears currentPackage, so the app
                // it held must be unlocked again next time.
                if (getCurrentPackage().equals(lastUnlockedPackage2)) {
                    AppLockManager.getInstance().setLastUnlockTime(lastUnlockedPackage2, System.currentTimeMillis());
                    if (!pkgName.equals(lastUnlockedPackage2)) {
                        setCurrentPackage("");
                    }
                }
                // Packages with no AppLockManager record are never locked.
                if (info != null) {
                    // Example: last unlock at t and now at t + 120000 gives 120000, which is not
                    // above 180000, so with the setup flag off no screen appears. At t + 200000
                    // the lock fires.
                    long sinceLastUnlock = System.currentTimeMillis() - info.getLastUnLockTime();
                    // Lock right away when the setup flag is on, otherwise only after 3 minutes since the last unlock
                    boolean shouldLock = info.getIsLocked() && (isLockSetupDone() || sinceLastUnlock > 180000L);
                    // This app's own package and the package in currentPackage are never covered
                    // by the lock screen.
                    if (shouldLock && !isTempUnlocked() && !pkgName.equals(context.getPackageName()) && !pkgName.equals(getCurrentPackage())) {
                        try {
                            // The lock mode picks the digest, with pattern as the default. If the
                            // chosen digest is empty, no screen is shown even when the other kind
                            // exists.
                            String password = KeyValueCache.getInstance().getBoolean("key_lock_mode", true) ? getPatternPassword() : getNumberPassword();
                            if (!TextUtils.isEmpty(password)) {
                                // The unlock activity receives the stored digest itself, not plain
                                // text, under "lock_pwd".
                                Intent intent = new Intent(context, PatternUnLockActivity.class);
                                intent.putExtra("lock_package_name", pkgName);
                                intent.putExtra("lock_pwd", password);
                                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required
                                // when context is not an Activity. setFlags replaces any flags set
                                // earlier.
                                intent.setFlags(268435456);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Runs for every non-empty package, even when temp-unlocked or when no screen was
            // shown, so that the next call compares against it.
            setLastUnlockedPackage(pkgName);
        }
    }

    /**
     * Does nothing when the package has no launcher intent. Exceptions are only printed.
     */
    public static void launchApp(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the home screen and then finishes the given activity. If startActivity throws, finish
     * is skipped and the error is swallowed.
     */
    public static void goToHomeScreen(Activity me) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            me.startActivity(intent);
            me.finish();
        } catch (Exception e) {
        }
    }

    public static boolean isTempUnlocked() {
        return tempUnlocked;
    }

    public static void setTempUnlocked(boolean unlocked) {
        tempUnlocked = unlocked;
    }

    public static String getLastUnlockedPackage() {
        return lastUnlockedPackage;
    }

    public static void setLastUnlockedPackage(String pkgName) {
        lastUnlockedPackage = pkgName;
    }

    public static String getCurrentPackage() {
        return currentPackage;
    }

    public static void setCurrentPackage(String pkgName) {
        currentPackage = pkgName;
    }

    /**
     * Reads the same key and default of true that launchUnlockIfNeeded uses to choose between the
     * pattern and number digests.
     */
    public static boolean isPatternLockMode() {
        return KeyValueCache.getInstance().getBoolean("key_lock_mode", true);
    }

    /**
     * A missing key reads as true, so until the key is written, launchUnlockIfNeeded locks without
     * the 3-minute grace period.
     */
    public static boolean isLockSetupDone() {
        return KeyValueCache.getInstance().getBoolean("key_lock_setup", true);
    }

    /**
     * Reads all five first-use flags. It returns the tip for the first other feature, in a fixed
     * order, whose flag is already false, meaning it was set up. The empty string is returned when
     * none is false or when the page type has no case, such as 1. Example: page 3, with app lock
     * still true and secure msg false, gives bookmark_psw_same_with_msg.
     */
    public static String getFirstUseTip(Context context, int pageType) {
        boolean firstAppUse = KeyValueCache.getInstance().getBoolean("key_first_app_lock", true);
        boolean firstUseSecure = KeyValueCache.getInstance().getBoolean("key_first_secure_msg", true);
        boolean firstUseBookmark = KeyValueCache.getInstance().getBoolean("key_first_use_bookmark", true);
        boolean firstUseDownload = KeyValueCache.getInstance().getBoolean("key_first_use_download_ma", true);
        boolean firstUsePrivate = KeyValueCache.getInstance().getBoolean("key_first_use_private_pic", true);
        String tips = "";
        switch (pageType) {
            // Page 0 never checks its own app-lock flag. The order checked is secure msg,
            // bookmark, download, then private pic.
            case 0:
                if (!firstUseSecure) {
                    tips = context.getString(R.string.tip_first_in_applock2);
                    break;
                } else if (!firstUseBookmark) {
                    tips = context.getString(R.string.applock_psw_same_with_bookmark);
                    break;
                } else if (!firstUseDownload) {
                    tips = context.getString(R.string.applock_psw_same_with_download);
                    break;
                } else if (!firstUsePrivate) {
                    tips = context.getString(R.string.tip_first_in_applock);
                    break;
                }
                break;
            // Page 2 skips its own secure-msg flag. The order checked is app lock, bookmark,
            // download, then private pic.
            case 2:
                if (!firstAppUse) {
                    tips = context.getString(R.string.tip_first_in_securitymsg1);
                    break;
                } else if (!firstUseBookmark) {
                    tips = context.getString(R.string.msg_psw_same_with_bookmark);
                    break;
                } else if (!firstUseDownload) {
                    tips = context.getString(R.string.msg_psw_same_with_download);
                    break;
                } else if (!firstUsePrivate) {
                    tips = context.getString(R.string.tip_first_in_securitymsg2);
                    break;
                }
                break;
            case 3:
                if (!firstAppUse) {
                    tips = context.getString(R.string.bookmark_psw_same_with_applock);
                    break;
                } else if (!firstUseSecure) {
                    tips = context.getString(R.string.bookmark_psw_same_with_msg);
                    break;
                } else if (!firstUseDownload) {
                    tips = context.getString(R.string.bookmark_psw_same_with_download);
                    break;
                } else if (!firstUsePrivate) {
                    tips = context.getString(R.string.bookmark_psw_same_with_encrypt);
                    break;
                }
                break;
            case 4:
                if (!firstAppUse) {
                    tips = context.getString(R.string.download_psw_same_with_applock);
                    break;
                } else if (!firstUseSecure) {
                    tips = context.getString(R.string.download_psw_same_with_msg);
                    break;
                } else if (!firstUseBookmark) {
                    tips = context.getString(R.string.download_psw_same_with_bookmark);
                    break;
                } else if (!firstUsePrivate) {
                    tips = context.getString(R.string.download_psw_same_with_encrypt);
                    break;
                }
                break;
            // Page 5 never checks the private-pic flag, so this case can only return one of four
            // tips.
            case 5:
                if (!firstAppUse) {
                    tips = context.getString(R.string.tip_first_in_encryptfile);
                    break;
                } else if (!firstUseSecure) {
                    tips = context.getString(R.string.tip_first_in_encryptfile2);
                    break;
                } else if (!firstUseBookmark) {
                    tips = context.getString(R.string.encrypt_psw_same_with_bookmark);
                    break;
                } else if (!firstUseDownload) {
                    tips = context.getString(R.string.encrypt_psw_same_with_download);
                    break;
                }
                break;
        }
        return tips;
    }
}
