/*
 * Collects, off the main thread, installed apps not yet added as speed-up games and appends them
 * to the list the caller passes to execute, then announces completion with a LoadGameEvent on the
 * main thread. The event carries no data, so subscribers read the results from the list they
 * handed in.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.event.LoadGameEvent;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InstallAppBean;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;
import com.ralrilor.app.commonlib.greendao.dao.InstallAppBeanDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameAppsLoadTask extends AsyncTask<List<MemoryBean>, Void, List<MemoryBean>> {
    private PackageManager packageManager = AppContextHolder.getContext().getPackageManager();

    @Override
    protected List<MemoryBean> doInBackground(List<MemoryBean>... lists) {
        return loadNonGameApps(lists);
    }

    @Override
    protected void onPostExecute(List<MemoryBean> memoryBeans) {
        notifyLoaded(memoryBeans);
    }

    protected List<MemoryBean> loadNonGameApps(List<MemoryBean>... lists){
        //获得已添加的游戏
        List<SpeedGameBean> gameBeans = SpeedGameManager.getInstance().getAllSpeedGames();
        // Exclusion set: every package already stored as a speed game, plus this app's own package
        // so it can never be offered as a game.
        HashSet<String> pkgSet = new HashSet<>();
        if (gameBeans != null){
            for (SpeedGameBean bean : gameBeans) {
                pkgSet.add(bean.packageName);
            }
        }
        pkgSet.add(AppContextHolder.getContext().getPackageName());

        List<InstallAppBean> installApps = GreenDaoManager.getInstance()
                .getInstallAppDao()
                .queryBuilder()
                .orderAsc(InstallAppBeanDao.Properties.Name)
                .list();

        // Only the first list passed to execute is used; results are appended to it in place,
        // keeping the name order of the query, and a null list makes the task return null so no
        // event is posted.
        List<MemoryBean> list = lists[0];
        if (list == null) return null;

        for (InstallAppBean installApp : installApps) {
            if (pkgSet.contains(installApp.packageName)) {
                continue;
            }
            MemoryBean bean = new MemoryBean();
            bean.packageName = installApp.packageName;
            bean.name = installApp.name;

            if (!TextUtils.isEmpty(bean.name)) list.add(bean);

        }
        return list;
    }

    protected void notifyLoaded(List<MemoryBean> apps){
        if (apps == null) return ;
        EventBus.getDefault().post(new LoadGameEvent());
    }
}
