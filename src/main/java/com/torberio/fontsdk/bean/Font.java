package com.torberio.fontsdk.bean;

/**
 * One font of the catalogue, or one found on disk. FontParser fills it from the catalogue JSON and
 * from the .meta file written after a download; two fonts are the same font when their keys match.
 */
public class Font {
    /**
     * Package-private so FontParser fills them; there are no setters.
     */
    String fontId;
    String fontKey;
    String fontName;
    long fontSize;
    String userName;
    String downloadUrl;
    String backUpUrl;
    String thumbnailUrl;
    boolean hot;
    boolean isNew;
    String country;
    /**
     * Milliseconds since the epoch, set when the font is installed.
     */
    long downloadDate;
    String fontLocalPath;
    String pkgName;
    int jumpType;
    String enLocalPath;
    String thumbnailLocalPath;
    int fontSdkSupport;
    String aliases;
    String previewTextTTFUrl;
    /** 0 for a catalogue font, 2 for a font file found on disk. */
    int fromType;

    public String getFontId() {
        return fontId;
    }

    public String getFontKey() {
        return fontKey;
    }

    public String getFontName() {
        return fontName;
    }

    public long getFontSize() {
        return fontSize;
    }

    public String getUserName() {
        return userName;
    }

    public String getDownloadUr() {
        return downloadUrl;
    }

    public String getBackUpUrl() {
        return backUpUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getCountry() {
        return country;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public String getFontLocalPath() {
        return fontLocalPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getEnLocalPath() {
        return enLocalPath;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public int getFontSdkSupport() {
        return fontSdkSupport;
    }

    public String getAliases() {
        return aliases;
    }

    public String getPreviewTextTTFUrl() {
        return previewTextTTFUrl;
    }

    public int getFromType() {
        return fromType;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only by fontKey: a font without a key equals nothing, not even itself, so it is
        // never found in a list or map by equality.
        return obj instanceof Font && fontKey != null && fontKey.equals(((Font) obj).fontKey);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: same key, same hash; keyless fonts all hash to 0.
        return fontKey == null ? 0 : fontKey.hashCode();
    }
}
