/*
 * Asks a remote endpoint for the latest app version and reports the result through an
 * UpdateCallback. The request carries the installed version code, system language and country, and
 * the CPU ABI. The reply is compared with the installed code and mapped to exactly one callback
 * method. A null callback means every result is dropped.
 */
package com.zennolix.privacy.free.module.home.update;

import android.os.Build;

import com.zennolix.privacy.free.bean.UpdateInfoBean;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;
import com.zennolix.privacy.free.common.utils.AppVersion;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.utils.LocaleUtils;

import java.util.HashMap;

import okhttp3.Call;

public class UpdateChecker {
    public static void checkUpdate(UpdateCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        LocaleUtils.LocaleInfo info = LocaleUtils.getSystemLocale();
        // Final so that the response handler can compare against it later.
        final int vcode = AppVersion.getVersionCode();
        params.put("vcode", String.valueOf(vcode));
        params.put("language", info.getLanguage());
        params.put("country", info.getCountry());
        params.put("platform", Build.CPU_ABI);
        HttpRequestUtils.request("https://update.example/v1/version/app/latest", params, new ResponseCallback<UpdateInfoBean>() {
            @Override
            public void onError(Call call, Exception e, long requestTime) {
                if (callback != null) {
                    // 100 marks a failure of the request itself, as opposed to 101 for an unusable
                    // reply.
                    callback.onError(100, e);
                }
            }

            @Override
            public void onResponse(UpdateInfoBean response, long requestTime) {
                // A null body or a negative error code counts as a failed reply.
                if (response != null && response.getError_code() >= 0) {
                    if (response.getData() != null) {
                        int code = response.getData().getVcode();
                        // Only a strictly newer code counts: installed 57 against server 58
                        // reports an update, while 57 against 57, or a lower server code, is up to
                        // date.
                        if (vcode < code) {
                            //有更新
                            if (callback != null) {
                                callback.onUpdateAvailable(code, response.getData().getVname());
                            }
                        } else {
                            //无更新
                            if (callback != null) {
                                callback.onUpToDate();
                            }
                        }
                    } else {
                        //无更新
                        if (callback != null) {
                            // A reply with no data is treated as up to date, not as an error.
                            callback.onUpToDate();
                        }
                    }
                } else {
                    //请求出错
                    if (callback != null) {
                        // A fresh RuntimeException is passed since no underlying exception exists
                        // here.
                        callback.onError(101, new RuntimeException());
                    }
                }
            }
        });
    }
}
