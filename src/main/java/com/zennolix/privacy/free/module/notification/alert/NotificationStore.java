/*
 * Static helpers over two greenDAO tables: one for disturbing notifications and one for security
 * messages. Reads return only rows posted within the retention window, newest first, and
 * cleanupExpired deletes older rows on a background executor. Read and save failures are reported
 * as analytics events with an empty bundle and never thrown; reads then return an empty list. The
 * two feature switches are read from KeyValueCache with false as the default.
 */
package com.zennolix.privacy.free.module.notification.alert;

import android.os.Bundle;

import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.dao.NotDisturbNotiInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SecurityMsgNotiInfoBeanDao;

import java.util.ArrayList;
import java.util.List;

public class NotificationStore {
    /**
     * Public, mutable and shared: filled once by the static block below, and callers can change it
     * at run time.
     */
    public static List<String> messagingApps = new ArrayList<>();

    static {
        messagingApps.add("com.whatsapp");
        messagingApps.add("com.facebook.orca");
        messagingApps.add("com.facebook.mlite");
        messagingApps.add("com.yahoo.mobile.client.android.mail");
        messagingApps.add("com.link.messages.sms");
        messagingApps.add("jp.naver.line.android");
        messagingApps.add("com.tencent.mm");
        messagingApps.add("com.tencent.mobileqq");
        messagingApps.add("com.tencent.mobileqqi");
        messagingApps.add("com.facebook.katana");
        messagingApps.add("com.kakao.talk");
        messagingApps.add("com.google.android.gm");
        messagingApps.add("com.discord");
        messagingApps.add("org.telegram.messenger");
        messagingApps.add("com.nhn.android.mail");
        messagingApps.add("com.google.android.apps.tachyon");
        messagingApps.add("au.net.imo.android");
        messagingApps.add("com.imo.android.imous");
        messagingApps.add("com.zing.zalo");
        messagingApps.add("com.peoplefun.wordcircle");
        messagingApps.add("com.p1.mobile.putong");
        messagingApps.add("com.ustwo.whaletrailfrenzy");
        messagingApps.add("com.skype.raider");
        messagingApps.add("com.azarlive.android");
        messagingApps.add("com.whatsapp.w4b");
        messagingApps.add("com.facebook.lite");
        messagingApps.add("com.instagram.android");
        messagingApps.add("sg.bigo.live");
        messagingApps.add("com.skout.android");
        messagingApps.add("com.blued.international");
        messagingApps.add("com.linkedin.android");
        messagingApps.add("com.yy.hiyo");
        messagingApps.add("com.facebook.creatorapp");
        messagingApps.add("messenger.pro.messenger");
        messagingApps.add("com.snapchat.android");
        messagingApps.add("com.nhn.android.band");
        messagingApps.add("net.daum.android.cafe");
        messagingApps.add("jp.naver.lineplay.android");
        messagingApps.add("app.zenly.locator");
        messagingApps.add("jp.pxv.android");
    }

    /**
     * 3 days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000. The 1000L makes the final
     * multiplication long. Reads and cleanup both use this value, so changing it moves both
     * cutoffs.
     */
    public static long retentionMillis = 3 * 24 * 60 * 60 * 1000L;

    /**
     * Returns at once and computes the cutoff when the task runs. Cleanup deletes rows strictly
     * older than the cutoff (lt), while reads keep rows at or after it (ge), so a row posted
     * exactly at the cutoff is kept and shown. Entities already loaded stay cached in the DAO
     * session.
     */
    public static void cleanupExpired() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GreenDaoManager.getInstance().getNotDisturbDao().queryBuilder()
                            .where(NotDisturbNotiInfoBeanDao.Properties.PostTime.lt(System.currentTimeMillis() - retentionMillis))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    GreenDaoManager.getInstance().getSecurityMsgDao().queryBuilder()
                            .where(SecurityMsgNotiInfoBeanDao.Properties.PostTime.lt(System.currentTimeMillis() - retentionMillis))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                } catch (Exception e) {
                }
            }
        });
    }


    //读取干扰消息
    public static List<NotDisturbNotiInfoBean> getDisturbMessages() {
        // Never returns null: on any error the failure is tracked and an empty list is returned.
        try {
            return GreenDaoManager.getInstance().getNotDisturbDao().queryBuilder()
                    .where(NotDisturbNotiInfoBeanDao.Properties.PostTime.ge(System.currentTimeMillis() - retentionMillis))
                    .orderDesc(NotDisturbNotiInfoBeanDao.Properties.PostTime)
                    .list();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            AnalyticsManager.getInstance().trackEvent("getAllDisturbMsg", bundle);
        }
        return new ArrayList<>();
    }

    //读取通知消息
    public static List<SecurityMsgNotiInfoBean> getSecurityMessages() {
        try {
            return GreenDaoManager.getInstance().getSecurityMsgDao().queryBuilder()
                    .where(SecurityMsgNotiInfoBeanDao.Properties.PostTime.ge(System.currentTimeMillis() - retentionMillis))
                    .orderDesc(SecurityMsgNotiInfoBeanDao.Properties.PostTime)
                    .list();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            AnalyticsManager.getInstance().trackEvent("getAllSecurityMsg", bundle);
        }
        return new ArrayList<>();
    }

    //保存干扰消息
    public static void saveDisturbMessage(NotDisturbNotiInfoBean info) {
        // Null is ignored. insertOrReplace overwrites an existing row with the same key instead of
        // adding a second one.
        if (info != null) {
            try {
                GreenDaoManager.getInstance().getNotDisturbDao().insertOrReplace(info);
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                AnalyticsManager.getInstance().trackEvent("insertNotDisturbMsg", bundle);
            }
        }
    }

    //保存通知消息
    public static void saveSecurityMessage(SecurityMsgNotiInfoBean info) {
        if (info != null) {
            try {
                GreenDaoManager.getInstance().getSecurityMsgDao().insertOrReplace(info);
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                AnalyticsManager.getInstance().trackEvent("insertSecurityMsg", bundle);
            }
        }
    }

    //删除干扰消息
    public static void deleteDisturbMessage(NotDisturbNotiInfoBean info) {
        // Only a non-null, non-negative id is deleted. Unlike the save methods, database errors
        // here are not caught and reach the caller.
        if (info != null && info.getId() != null && info.getId() >= 0) {
            GreenDaoManager.getInstance().getNotDisturbDao().deleteByKey(info.getId());
        }
    }

    //删除通知消息
    public static void deleteSecurityMessage(SecurityMsgNotiInfoBean info) {
        if (info != null && info.getId() != null && info.getId() >= 0) {
            GreenDaoManager.getInstance().getSecurityMsgDao().deleteByKey(info.getId());
        }
    }

    //批量删除通知消息
    public static void deleteSecurityMessages(List<SecurityMsgNotiInfoBean> list) {
        // Deletes row by row with the same id check, so beans without a valid id are skipped and
        // the rest are still deleted.
        if (list != null && list.size() > 0) {
            final SecurityMsgNotiInfoBeanDao dao = GreenDaoManager.getInstance().getSecurityMsgDao();
            for (SecurityMsgNotiInfoBean bean : list) {
                Long id = bean.getId();
                if (id != null && id >= 0)
                    dao.deleteByKey(id);
            }
        }
    }

    //通知免打扰是否启用
    public static boolean isDisturbEnabled() {
        // Defaults to false, so the feature is off until a true value has been stored under this
        // exact key.
        return KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false);
    }

    //隐私消息是否启用
    public static boolean isSecurityEnabled() {
        // Also defaults to false until a value is stored under this key.
        return KeyValueCache.getInstance().getBoolean("key_security_msg_switch_on", false);
    }
}
