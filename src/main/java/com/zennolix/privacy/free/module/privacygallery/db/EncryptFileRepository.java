/*
 * Gives singleton access to encrypted-file records, keyed by stored path, on top of the DAO from
 * EncryptDbManager. The holder class creates the instance on the first getInstance call.
 */
package com.zennolix.privacy.free.module.privacygallery.db;

import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;
import com.ralrilor.app.commonlib.greendao.dao.EncryptFileBeanDao;

import java.util.List;

public class EncryptFileRepository {
    public static EncryptFileRepository getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder{
        private static final EncryptFileRepository INSTANCE=new EncryptFileRepository();
    }

    /**
     * Returns every record whose File_store_path equals storePath, or an empty list when none
     * match.
     */
    public List<EncryptFileBean> queryByStorePath(String storePath){
        return EncryptDbManager.getInstance().getFileDao()
                .queryBuilder()
                .where(EncryptFileBeanDao.Properties.File_store_path.eq(storePath))
                .list();
    }

    /**
     * Deletes all given records in one transaction.
     */
    public void deleteFiles(List<EncryptFileBean> list){
        EncryptDbManager.getInstance().getFileDao().deleteInTx(list);
    }

    public void deleteByStorePath(String storePath){
        // Query and delete are separate DAO calls, so a record inserted between them is kept.
        deleteFiles(queryByStorePath(storePath));
    }

    public void insertFile(EncryptFileBean bean) {
        try {
            EncryptDbManager.getInstance().getFileDao().insert(bean);
        }catch (Exception e){
            // Insert failures are ignored
        }
    }
}
