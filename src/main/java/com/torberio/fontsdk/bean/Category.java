package com.torberio.fontsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A font category of the catalogue: its id (what fetchCategoryFonts takes), name, font count,
 * preview image and, in the whole catalogue, its fonts.
 */
public class Category {
    private String categoryId;
    private String name;
    private int count;
    private String previewUrl;
    private ArrayList<Font> fonts;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public ArrayList<Font> getFonts() {
        // Returns the held list itself, so changes to it are seen here.
        return fonts;
    }

    public void setFonts(List<Font> fonts) {
        // Keeps a copy, so later changes to the caller's list do not reach it; null stays null.
        this.fonts = fonts == null ? null : new ArrayList<Font>(fonts);
    }
}
