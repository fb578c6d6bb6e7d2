/*
 * Decides whether an incoming call should be blocked, ends it through CallEndUtils and records
 * each successful block. interceptCall checks the global switch and moves the work to a new
 * thread. There, blockCall consults isNumberListed, which checks the saved block list and, when
 * stranger blocking is on, the cached contacts. Only after a hang-up succeeds is a record built
 * with a flag type and a contact photo URI, counted and saved. registerContactObserver starts
 * contact observation and loading once READ_CONTACTS is granted.
 */
package com.zennolix.privacy.free.module.intercept.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.intercept.helper.ContactsCache;
import com.zennolix.privacy.free.module.intercept.helper.ContactsLoader;
import com.zennolix.privacy.free.module.intercept.helper.ContactsObserver;
import com.zennolix.privacy.free.module.intercept.helper.InterceptListManager;
import com.zennolix.privacy.free.module.intercept.helper.InterceptRecordManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.ralrilor.app.commonlib.greendao.dao.ContactsBeanDao;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class InterceptHandler {
    
    /**
     * 确认当前APP是否已获得指定权限，检查出错时视为已获得
     */
    public static boolean hasPermission(String permission, Activity activity) {
        boolean hasPermission = true;
        try {
            int readStoresPer = androidx.core.content.ContextCompat.checkSelfPermission(activity, permission);
            if (readStoresPer != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        } catch (Exception e) {
            hasPermission = true;
        }
        return hasPermission;
    }
    
    public static void registerContactObserver(final Activity activity) {
        // Runs on the background executor, so registering the shared ContactsObserver on the
        // contacts URI and its descendants, and the synchronous ContactsLoader run, stay off the
        // caller's thread. Without READ_CONTACTS nothing is registered or loaded.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (hasPermission(Manifest.permission.READ_CONTACTS, activity)) {
                    activity.getContentResolver().registerContentObserver(
                            ContactsContract.Contacts.CONTENT_URI, true, ContactsObserver.getInstance());
                    new ContactsLoader().run();
                }
            }
        });
    }
    
    /**
     * 拦截来电
     */
    public static void interceptCall(final Context context, final String phoneNum) {
        // This is the same default-on switch the receiver checks. Repeating it here also covers
        // calls that arrive through PhoneCallListener.
        if (!KeyValueCache.getInstance().getBoolean("key_intercept_call", true)) {
            return;
        }
        // Each call gets its own thread, because blockCall runs database queries and the hang-up
        // routes.
        new Thread(() -> blockCall(phoneNum, context)).start();
    }
    
    private static void blockCall(String phoneNum, Context context) {
        if (!isNumberBlocked(phoneNum)) {
            return;
        }
        // Nothing is recorded or counted unless some hang-up route reports success.
        boolean successful = CallEndUtils.endCall(context);
        
        if (!successful) {
            return;
        }
        InterceptPhoneRecordBean recordBean = new InterceptPhoneRecordBean();
        long currentTime = System.currentTimeMillis() / 1000;
        recordBean.createTime = currentTime;
        recordBean.phoneNum = phoneNum;
        recordBean.date = DateUtils.formatDateDotSeconds(recordBean.createTime);
        List<InterceptPhoneRecordBean> list = InterceptRecordManager.getInstance().queryByPhone(phoneNum);
        // A list flag of 0 inherits the flag of the first stored record for this number, if there
        // is one; any other value is used directly. For example, list flag 0 plus an earlier
        // record flagged 2 gives the new record flag 2.
        if (InterceptListManager.getInstance().getFlagType(phoneNum) == 0) {
            if (list.size() > 0) {
                recordBean.flagType = list.get(0).flagType;
            }
        } else {
            recordBean.flagType = InterceptListManager.getInstance().getFlagType(phoneNum);
        }
        
        // Takes the photo URI from the first contact with exactly this number whose URI is
        // non-empty. With no such contact, headUri stays unset.
        List<ContactsBean> contactsBeanList = GreenDaoManager.getInstance().getContactsDao().queryBuilder().where(
                ContactsBeanDao.Properties.PhoneNum.eq(phoneNum), new WhereCondition[0]).list();
        for (ContactsBean contactsBean : contactsBeanList) {
            if (!TextUtils.isEmpty(contactsBean.headUri)) {
                recordBean.headUri = contactsBean.headUri;
                break;
            }
        }
        
        // Keeps a running total of successful blocks, starting from 0 when the key is missing.
        long old = KeyValueCache.getInstance().getLongOrDefault("key_block_phone_num", 0L);
        KeyValueCache.getInstance().putLong("key_block_phone_num", old + 1);
        InterceptRecordManager.getInstance().saveRecord(recordBean);
    }
    
    
    private static boolean isNumberBlocked(String phoneNum) {
        // Null or empty numbers are never blocked, so the list lookups below never see them.
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        return isNumberListed(phoneNum);
    }
    
    private static boolean isContactsInterceptEnabled() {
        return KeyValueCache.getInstance().getBoolean("key_intercept_cantacts_on", false);
    }
    
    /**
     * 判断触发拦截的电话号码是否包含在名单中
     */
    private static boolean isNumberListed(String phoneNum) {
        // 拦截列表中的
        List<InterceptPhoneListBean> phoneListBeanList = InterceptListManager.getInstance().getAllInterceptPhones();
        // Block-list entries are checked before contacts, so a listed number is blocked even if it
        // also belongs to a contact.
        if (phoneListBeanList.size() > 0) {
            for (InterceptPhoneListBean bean : phoneListBeanList) {
                // Strips dots, parentheses, spaces and hyphens and writes the result back onto the
                // cached bean; the incoming number is left as it is. Matching is by substring:
                // stored "+1 (555) 123-4567" becomes "+15551234567", which contains "5551234567",
                // so that call is blocked.
                bean.phoneNum = bean.phoneNum.replace(".", "").replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                if (!TextUtils.isEmpty(bean.phoneNum) && bean.phoneNum.contains(phoneNum)) {
                    return true;
                }
            }
        }
        
        // 设置的拦截陌生人
        if (isContactsInterceptEnabled()) {
            // 已知联系人的缓存
            List<ContactsBean> contactsBeanList = ContactsCache.getInstance().getContacts();
            // A contact whose stripped number contains the incoming one exempts the call. With an
            // empty contact cache, every non-empty number counts as a stranger and is blocked.
            if (contactsBeanList.size() > 0) {
                for (ContactsBean bean : contactsBeanList) {
                    bean.phoneNum = bean.phoneNum.replace(".", "").replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                    if (!TextUtils.isEmpty(bean.phoneNum) && bean.phoneNum.contains(phoneNum)) {
                        return false;
                    }
                }
            }
            return true;
        }
        
        return false;
    }
    
    public static String[] getMissingPermissions(Activity activity) {
        List<String> missingPermissionList = new ArrayList<>();
        // 是否有接电话权限
        if (Build.VERSION.SDK_INT >= 26 && !hasPermission(Manifest.permission.ANSWER_PHONE_CALLS, activity)) {
            missingPermissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        // 是否有访问联系人权限
        if (!hasPermission(Manifest.permission.READ_CONTACTS, activity)) {
            missingPermissionList.add(Manifest.permission.READ_CONTACTS);
        }
        
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE, activity)) {
            missingPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        
        if (!hasPermission(Manifest.permission.CALL_PHONE, activity)) {
            missingPermissionList.add(Manifest.permission.CALL_PHONE);
        }
        
        // Permissions come back in the fixed order checked above, and an empty array means none
        // was found missing.
        String[] missingPermissions = new String[missingPermissionList.size()];
        missingPermissionList.toArray(missingPermissions);
        return missingPermissions;
    }
}
