/*
 * Singleton over the greenDAO intercept-record table. loadRecords builds a display list with one
 * row per date and number pair, newest first, each carrying its occurrence count, and inserts a
 * header row of type 1 where the date changes. saveRecord upserts and posts RecordChangedEvent on
 * success, and updateFlag rewrites the flag on every record of a number.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import android.text.TextUtils;

import com.zennolix.privacy.free.module.intercept.event.RecordChangedEvent;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneRecordBeanDao;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;

public class InterceptRecordManager {

    /**
     * Holds the list last built by loadRecords, header rows included; each load replaces it.
     */
    private List<InterceptPhoneRecordBean> records;

    public static InterceptRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized List<InterceptPhoneRecordBean> loadRecords() {
        records = GreenDaoManager.getInstance()
                .getInterceptPhoneRecordDao()
                .queryBuilder()
                .where(new WhereCondition.StringCondition("1 GROUP BY " + InterceptPhoneRecordBeanDao.Properties.Date.columnName + ","+ InterceptPhoneRecordBeanDao.Properties.PhoneNum.columnName))
                .orderDesc(InterceptPhoneRecordBeanDao.Properties.CreateTime)
                .list();

        String lastDate = "";
        for (int i = 0; i < records.size(); i++) {
            InterceptPhoneRecordBean record = records.get(i);
            // count is the number of stored records with the same number and date; three stored
            // records for one number on one date give 3.
            record.count = GreenDaoManager.getInstance().getInterceptPhoneRecordDao()
                    .queryBuilder()
                    .where(InterceptPhoneRecordBeanDao.Properties.PhoneNum.eq(record.phoneNum), InterceptPhoneRecordBeanDao.Properties.Date.eq(record.date))
                    .buildCount()
                    .count();
            // A header is added whenever the date differs from the previous row's. Rows A(d1),
            // B(d1), C(d2) become H(d1), A, B, H(d2), C: the extra i++ steps over the inserted
            // header back onto the record, and the loop's own i++ moves on. The bound is re-read
            // each pass, so the loop covers the grown list.
            if (!TextUtils.equals(lastDate, record.date)) {
                lastDate = record.date;
                // date header row placed before the first record of each date
                InterceptPhoneRecordBean bean = new InterceptPhoneRecordBean();
                bean.date = record.date;
                bean.type = 1;
                records.add(i, bean);
                i++;
            }
        }

        return records;
    }

    public synchronized void clearRecords() {
        GreenDaoManager.getInstance().getInterceptPhoneRecordDao().deleteAll();
    }

    public synchronized void saveRecord(InterceptPhoneRecordBean bean) {
        // insertOrReplace returns the row id; the event is posted only for values above -1.
        if (GreenDaoManager.getInstance().getInterceptPhoneRecordDao().insertOrReplace(bean) > -1){
            EventBus.getDefault().post(new RecordChangedEvent());
        }
    }

    public synchronized List<InterceptPhoneRecordBean> queryByPhone(String phoneNum) {
        return GreenDaoManager.getInstance()
                .getInterceptPhoneRecordDao().queryBuilder()
                .where(InterceptPhoneRecordBeanDao.Properties.PhoneNum.eq(phoneNum))
                .list();
    }

    /**
     * As in InterceptListManager, only the query takes the lock; every record with this number
     * gets the flag, and all are written in one transaction.
     */
    public void updateFlag(String phoneNum, int flag) {
        List<InterceptPhoneRecordBean> list = InterceptRecordManager.getInstance().queryByPhone(phoneNum);
        for (InterceptPhoneRecordBean bean: list) {
            bean.flagType = flag;
        }
        GreenDaoManager.getInstance().getInterceptPhoneRecordDao().updateInTx(list);
    }

    private static class InstanceHolder {
        private static final InterceptRecordManager INSTANCE = new InterceptRecordManager();
    }
}
