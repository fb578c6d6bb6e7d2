/*
 * Sends the user's mark for one phone number to the report endpoint as a one-element JSON array,
 * without using the server's reply.
 */
package com.zennolix.privacy.free.module.intercept.report;

import com.zennolix.privacy.free.bean.BaseResponseBean;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;

import java.util.HashMap;

import okhttp3.Call;

public class PhoneMarkReporter {
    public void uploadMark(String phoneNum, String markStr) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jarr = new JsonArray();
        jsonObject.addProperty("pNum", phoneNum);
        jsonObject.addProperty("pMark", markStr);
        // The md5 field carries the cached key_gaid value, or an empty string when none is stored.
        jsonObject.addProperty("md5", KeyValueCache.getInstance().getStringOrDefault("key_gaid", ""));
        jarr.add(jsonObject);
        
        HashMap<String, String> params = new HashMap<>();
        // The array travels as one string parameter, e.g.
        // list=[{"pNum":"123","pMark":"spam","md5":""}] together with type=pmark.
        params.put("list", jarr.toString());
        params.put("type", "pmark");
        HttpRequestUtils.request("https://storage.example/v1/phone/intercept/report", params, new ResponseCallback<BaseResponseBean>() {
            // Both callbacks are empty, so the caller never learns whether the report succeeded or
            // failed.
            @Override
            public void onResponse(BaseResponseBean response, long requestCode) {
            
            }
            
            @Override
            public void onError(Call call, Exception e, long requestCode) {
            
            }
        });
    }
}
