/*
 * Process-wide singleton that routes reads, full clears and single upserts of the greenDAO
 * contacts table through synchronized methods, so calls made through this object do not
 * interleave.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;

import java.util.List;

public class ContactsCache {

    public static ContactsCache getInstance() {
        return ContactsCache.InstanceHolder.INSTANCE;
    }

    public synchronized List<ContactsBean> getContacts() {
        return GreenDaoManager.getInstance().getContactsDao().queryBuilder().list();
    }

    public synchronized void clearContacts() {
        GreenDaoManager.getInstance().getContactsDao().deleteAll();
    }

    public synchronized void saveContact(ContactsBean bean) {
        // A failure to store one contact is swallowed, so a load continues with the next.
        try {
            GreenDaoManager.getInstance().getContactsDao().insertOrReplace(bean);
        } catch (Exception e) {
        }
    }

    private static class InstanceHolder {
        private static final ContactsCache INSTANCE = new ContactsCache();
    }
}
