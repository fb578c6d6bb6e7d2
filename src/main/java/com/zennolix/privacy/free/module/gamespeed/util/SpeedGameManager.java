/*
 * Lazily created singleton giving synchronized access to the stored speed-up games table.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;

import java.util.List;

public class SpeedGameManager {

    /**
     * The holder class is only initialized on first call, so class initialization creates the
     * single instance exactly once, on first use.
     */
    public static SpeedGameManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public synchronized List<SpeedGameBean> getAllSpeedGames() {
        return GreenDaoManager.getInstance().getSpeedGameDao().queryBuilder().list();
    }

    public synchronized void deleteSpeedGames(List<SpeedGameBean> gameBeans) {
        // Deletes row by row, each as its own operation; the list must not be null.
        for (SpeedGameBean gameBean : gameBeans) {
            GreenDaoManager.getInstance().getSpeedGameDao().delete(gameBean);
        }
    }

    public synchronized void deleteSpeedGame(SpeedGameBean gameBean) {
        GreenDaoManager.getInstance().getSpeedGameDao().delete(gameBean);
    }

    private static class SingletonHolder {
        private static final SpeedGameManager INSTANCE = new SpeedGameManager();
    }
}
