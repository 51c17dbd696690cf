/*
 * Parses a font-list response into an ArrayList of Font through FontParser and caches the raw
 * response under the MD5 of the given key for 24 hours. Both key spellings are accepted and codes
 * are compared as strings, so success needs exactly "success" and "0".
 */
package com.torberio.fontsdk.cache;

import android.content.Context;

import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.bean.FontParser;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.Md5Utils;

import org.json.JSONObject;

import java.util.ArrayList;

public class FontListCache extends BaseCache {
    public FontListCache(Context activity, String appKey) {
        this.context = activity;
        // The appKey argument is used as the request URL and also seeds the cache file name.
        this.url = appKey;
        this.configure(Md5Utils.md5(url) + "fontlist.dat", 86400000L);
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

            if ("success".equals(errorMsg) && "0".equals(errorCode)) {
                String dataStr = json.getString("data");
                ArrayList<Font> fonts = FontParser.parseFonts(context,dataStr);
                // An empty parse leaves data null without changing errorMessage, so the loader
                // falls back or reports an error.
                if (fonts == null || fonts.size() == 0)
                    return;
                this.data = fonts;
            } else {
                this.errorMessage = errorMsg;
            }
        } catch (Exception e) {
            // JSON errors, such as a missing data key, land here and their message becomes the
            // error text.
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
