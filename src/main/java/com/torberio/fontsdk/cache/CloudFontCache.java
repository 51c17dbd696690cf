/*
 * Reads a response whose data object carries a font URL and stores that string as the loaded data,
 * caching the raw response under the MD5 of the given key for 24 hours. Success needs a message of
 * "success" or "ok" and a code of "0"; any other message becomes the error text.
 */
package com.torberio.fontsdk.cache;

import android.content.Context;

import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.Md5Utils;

import org.json.JSONObject;

public class CloudFontCache extends BaseCache {
    public CloudFontCache(Context activity, String appKey) {
        this.context = activity;
        // The second constructor argument is used as the request URL and also names the cache
        // file.
        this.url = appKey;
        this.configure(Md5Utils.md5(url) + "cloudFont.dat", 86400000L);
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String errorMsg = "";
            String errorCode = "";
            if (json.has("error_msg"))
                errorMsg = json.getString("error_msg");
            else if (json.has("errorMsg"))
                errorMsg = json.getString("errorMsg");

            if (json.has("error_code"))
                errorCode = json.getString("error_code");
            else if (json.has("errorCode"))
                errorCode = json.getString("errorCode");

            if (("success".equals(errorMsg) || "ok".equals(errorMsg)) && "0".equals(errorCode)) {
                JSONObject dataJson = json.getJSONObject("data");
                // Without a url key, data stays null and the loader reports an error; a missing
                // data object throws and is caught below.
                if (dataJson != null && !"".equals(dataJson) && dataJson.has("url")) {// 字体数据不为空
                    this.data = dataJson.getString("url");
                }

            } else {
                this.errorMessage = errorMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(e.getMessage());
            this.errorMessage = e.getMessage();
        }
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onDataError() {

    }

}
