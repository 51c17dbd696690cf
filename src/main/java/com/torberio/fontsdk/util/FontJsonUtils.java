/*
 * Turns category JSON into Category objects, and writes a Font's fields to a cache file as one
 * JSON object. parseCategories walks a JSON array and hands each element to parseCategory.
 * parseCategory passes a category's embedded font list on to FontParser.parseFonts. Failures are
 * printed rather than thrown: a bad category is dropped, and a bad array yields whatever was
 * parsed before the error.
 */
package com.torberio.fontsdk.util;

import android.content.Context;

import com.torberio.fontsdk.bean.Category;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.bean.FontParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontJsonUtils {

    /**
     * id, name and fontNum are required, so a missing or mistyped one makes this return null.
     * previewUrl and fontlist are optional and are set only when present.
     */
    private static Category parseCategory(Context context, JSONObject categoryJSon) {
        Category category = null;
        try {
            category = new Category();
            category.setCategoryId(categoryJSon.getString("id"));
            category.setName(categoryJSon.getString("name"));
            category.setCount(categoryJSon.getInt("fontNum"));
            if (categoryJSon.has("previewUrl")) {
                String previewUrl = categoryJSon.getString("previewUrl");
                category.setPreviewUrl(previewUrl);
            }
            if (categoryJSon.has("fontlist")) {
                // The list is read with getString and passed as text to FontParser.parseFonts,
                // together with the context.
                String fontStr = categoryJSon.getString("fontlist");
                List<Font> fontList = FontParser.parseFonts(context, fontStr);
                category.setFonts(fontList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return category;
    }

    public static List<Category> parseCategories(Context context, String categoryStr) {
        List<Category> categoryList = new ArrayList<Category>();
        try {
            // A string that is not a JSON array ends parsing here, and the list comes back empty.
            JSONArray categoryJsonList = new JSONArray(categoryStr);
            int categoryCount = categoryJsonList.length();
            for (int i = 0; i < categoryCount; i++) {
                JSONObject categoryJSon = categoryJsonList.getJSONObject(i);
                Category category = parseCategory(context, categoryJSon);
                // Categories that parseCategory rejected are skipped, so the list can be shorter
                // than the array.
                if (category != null) {
                    categoryList.add(category);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Builds the whole object before writing anything. A JSONException while building skips the
     * write and leaves cacheFile untouched.
     */
    public static void saveFontJson(Font font, String cacheFile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",font.getFontId());
            jsonObject.put("fontIdNo",font.getFontKey());
            jsonObject.put("name",font.getFontName());
            jsonObject.put("zipSize",font.getFontSize());
            jsonObject.put("userName", font.getUserName());
            jsonObject.put("fontDownloadUrl", font.getDownloadUr());
            jsonObject.put("backupUrl", font.getBackUpUrl());
            jsonObject.put("preview", font.getThumbnailUrl());
            jsonObject.put("hot", font.isHot());
            jsonObject.put("new", font.isNew());
            jsonObject.put("country", font.getCountry());
            jsonObject.put("dlDate", font.getDownloadDate());
            jsonObject.put("origPath", font.getFontLocalPath());
            jsonObject.put("packageName", font.getPkgName());
            jsonObject.put("jumpType", font.getJumpType());
            jsonObject.put("enLocalPath", font.getEnLocalPath());
            jsonObject.put("thumbnailLocalPath", font.getThumbnailLocalPath());
            jsonObject.put("downloadfromfontmanager", false);
            // The download URL is stored under both "fontDownloadUrl" and "downloadurl", and
            // "downloadfromfontmanager" is always false.
            jsonObject.put("downloadurl", font.getDownloadUr());
            jsonObject.put("ft_sdk_support", font.getFontSdkSupport());
            jsonObject.put("aliases", font.getAliases());
            jsonObject.put("preview_text_ttf", font.getPreviewTextTTFUrl());

            BufferedWriter writer = null;
            try {
                // FileWriter replaces any earlier content of cacheFile. A write failure is
                // printed, and the writer is still closed.
                writer = new BufferedWriter(new FileWriter(cacheFile));
                writer.write(jsonObject.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(writer);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
