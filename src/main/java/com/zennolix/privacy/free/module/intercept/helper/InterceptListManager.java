/*
 * Singleton giving synchronized greenDAO access to the intercept-list table by phone number:
 * reading all rows, reading the flag for a number, and rewriting that flag on every matching row.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;

import java.util.List;

public class InterceptListManager {

    public static InterceptListManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized List<InterceptPhoneListBean> getAllInterceptPhones() {
        return GreenDaoManager.getInstance().getInterceptPhoneListDao().queryBuilder().list();
    }

    /**
     * Returns 0 when the number has no row, otherwise the flag of the first row the query returns.
     */
    public synchronized int getFlagType(String phoneNum) {
        List<InterceptPhoneListBean> list = GreenDaoManager.getInstance().getInterceptPhoneListDao()
                .queryBuilder()
                .where(InterceptPhoneListBeanDao.Properties.PhoneNum.eq(phoneNum))
                .list();
        int flagType = 0;
        if(list.size() == 0) {
            return 0;
        } else {
            flagType = list.get(0).flagType;
        }
        return flagType;
    }

    /**
     * 根据号码查询
     */
    public synchronized List<InterceptPhoneListBean> queryByPhone(String phoneNum) {
        return GreenDaoManager.getInstance()
                .getInterceptPhoneListDao().queryBuilder()
                .where(InterceptPhoneListBeanDao.Properties.PhoneNum.eq(phoneNum))
                .list();
    }

    /**
     * Not synchronized itself, so only the query takes the lock. Every row with this exact number
     * gets the flag and all of them are written in one transaction; with no match, no row changes.
     */
    public void updateFlag(String phoneNum, int flag) {
        List<InterceptPhoneListBean> list = InterceptListManager.getInstance().queryByPhone(phoneNum);
        for (InterceptPhoneListBean bean: list) {
            bean.flagType = flag;
        }
        GreenDaoManager.getInstance().getInterceptPhoneListDao().updateInTx(list);
    }

    private static class InstanceHolder {
        private static final InterceptListManager INSTANCE = new InterceptListManager();
    }
}
