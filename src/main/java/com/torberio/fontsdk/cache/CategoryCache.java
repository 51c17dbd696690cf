/*
 * Turns a category-list JSON response into the loaded data: either the list of categories or, when
 * flattenFonts is set, one list of the fonts found across all categories. The cache file is named
 * from the MD5 of the URL and expires after 86400000 ms, that is 24 hours. parseResponse sets data
 * only on success with a non-empty result, which is what CacheLoader checks to choose the success
 * or error callback.
 */
package com.torberio.fontsdk.cache;

import android.content.Context;

import com.torberio.fontsdk.bean.Category;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.util.FontJsonUtils;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.Md5Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Category List 缓存
 * 
 */
public class CategoryCache extends BaseCache {
    /**
     * Read inside parseResponse, so it applies to cached and fetched responses alike, since the
     * cache holds the raw response bytes.
     */
    private boolean flattenFonts = false;

    public CategoryCache(Context context, String url) {
        this.context = context;
        this.url = url;
        this.configure(Md5Utils.md5(url) + "category.dat", 86400000L);
    }

    public void setFlattenFonts(boolean flattenFonts) {
        this.flattenFonts = flattenFonts;
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String errorMsg = "";
            // -1 stays when neither code key exists, so a response without a code never counts as
            // success.
            int errorCode = -1;
            if (json.has("error_msg"))
                errorMsg = json.optString("error_msg");
            else if (json.has("errorMsg"))
                errorMsg = json.optString("errorMsg");

            if (json.has("error_code"))
                errorCode = json.optInt("error_code");
            else if (json.has("errorCode"))
                errorCode = json.optInt("errorCode");

            if ("success".equals(errorMsg) && errorCode == 0) {
                String dataStr = json.getString("data");
                List<Category> categories = FontJsonUtils.parseCategories(this.context, dataStr);
                if (this.flattenFonts) {
                    // The HashSet keeps one of each font under Font's equals and hashCode, so a
                    // font listed in two categories appears once, and the list order follows the
                    // set rather than the categories.
                    Set<Font> fonts = new HashSet<Font>();
                    if (categories == null || categories.size() == 0)
                        return;
                    for (int i = 0; i < categories.size(); i++) {
                        Category c = categories.get(i);
                        if (c == null)
                            continue;
                        ArrayList<Font> fs = c.getFonts();
                        if (fs == null || fs.size() <= 0)
                            continue;
                        fonts.addAll(fs);
                    }
                    // An empty result returns without setting data or errorMessage, so the loader
                    // treats it as a failure.
                    if (fonts.size() <= 0)
                        return;
                    ArrayList<Font> list = new ArrayList<Font>(fonts);
                    this.data = list;
                } else {
                    if (categories == null || categories.size() == 0)
                        return;
                    this.data = categories;
                }
            } else {
                this.errorMessage = errorMsg;
            }
        } catch (Exception e) {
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
