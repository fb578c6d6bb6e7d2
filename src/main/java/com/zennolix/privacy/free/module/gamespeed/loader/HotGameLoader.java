/*
 * Fetches a list of hot-game package names from a remote endpoint and stores the ones installed on
 * the device as SpeedGameBean rows. The request sends the timestamp saved by the last successful
 * load, and the timestamp from a non-empty response replaces it. Matching and database writes run
 * on an AppExecutors executor, and onSuccess is called on that thread afterwards. A network error
 * reports onFailure(0); a null response or an empty list calls neither callback.
 */
package com.zennolix.privacy.free.module.gamespeed.loader;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.HotGame;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

/**
 * Description: 热门游戏
 */
public class HotGameLoader {

    /**
     * onFailure always receives 0 from this loader.
     */
    public interface LoadCallback {

        void onSuccess();

        void onFailure(int errorCode);

    }

    public void loadGameList(LoadCallback callback) {
        // The timestamp is empty on the first run, before any non-empty response has been stored.
        String timestamp = KeyValueCache.getInstance().getStringOrDefault("key_game_timestamp", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);

        HttpRequestUtils.request("https://games.example/game/package/v2/app", params, new ResponseCallback<HotGame>() {
            @Override
            public void onError(Call call, Exception e, long sendRequestTimeMillis) {
                if (callback != null) {
                    callback.onFailure(0);
                }
            }

            @Override
            public void onResponse(final HotGame game, long sendRequestTimeMillis) {
                if (game != null && game.data != null && game.data.list != null && !game.data.list.isEmpty()) {
                    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The timestamp is saved before matching, so if a later step throws,
                            // the next request still sends the new timestamp.
                            KeyValueCache.getInstance().putString("key_game_timestamp", game.data.timestamp);

                            HashSet<String> pnames = new HashSet<>();
                            for (String pname : game.data.list) {
                                // The package that matches this app's namespace is left out, and
                                // the HashSet merges names the server repeats.
                                if(!TextUtils.equals(pname, "com.zennolix.privacy.free")){
                                    pnames.add(pname);
                                }
                            }
                            // The loop walks installed packages, so only games on the device
                            // become rows, in the order the installed list gives them.
                            List<PackageInfo> installedPackages = InstalledPackageCache.getInstalledPackages2(true);
                            ArrayList<SpeedGameBean> games = new ArrayList<>();
                            for (PackageInfo installedPackage : installedPackages) {
                                if (pnames.contains(installedPackage.packageName)) {
                                    SpeedGameBean bean = new SpeedGameBean();
                                    bean.packageName = installedPackage.packageName;
                                    try {
                                        bean.name = installedPackage.applicationInfo.loadLabel(AppContextHolder.getContext().getPackageManager()).toString();
                                    } catch (Exception e) {
                                        // A package whose label fails to load is skipped instead
                                        // of being stored without a name.
                                        continue;
                                    }
                                    games.add(bean);
                                }
                            }
                            // Rows with the same key are replaced; rows for games missing from
                            // this response are left in place.
                            GreenDaoManager.getInstance().getSpeedGameDao().insertOrReplaceInTx(games);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

}
