package com.torberio.fontsdk.bean;

import android.content.Context;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.config.PathConfig;
import com.torberio.fontsdk.util.FileUtils;
import com.torberio.fontsdk.util.FontJsonUtils;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.Md5Utils;
import com.torberio.fontsdk.util.TtfNameReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes Fonts from the catalogue JSON, from a .meta file, and from a font file on disk, and
 * installs a downloaded font: its English font file is taken out of the archive and a .meta file
 * is written beside it, which is how the fonts on disk are listed.
 */
public class FontParser {

    /**
     * Entries without a key, name or download URL are skipped; a string that is not an array gives
     * an empty list.
     */
    public static ArrayList<Font> parseFonts(Context context, String fontsJson) {
        ArrayList<Font> fonts = new ArrayList<Font>();
        try {
            JSONArray array = new JSONArray(fontsJson);
            for (int i = 0; i < array.length(); i++) {
                // A per-entry catch, so one bad entry is logged and skipped while the rest still
                // parse.
                try {
                    fonts.add(parseFont(array.getJSONObject(i)));
                } catch (JSONException e) {
                    LogUtils.error(e.getMessage());
                }
            }
        } catch (JSONException e) {
            LogUtils.error(e.getMessage());
        }
        return fonts;
    }

    /** Reads one font from its JSON text (a .meta line); null when it does not parse. */
    public static Font parse(Context context, String json) {
        try {
            return parseFont(new JSONObject(json));
        } catch (JSONException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /**
     * Runs when the font's archive is downloaded: extracts its English font next to it, named
     * after the font's name as FontManager.isFontReady looks for it, and saves the font's .meta
     * file. An archive without a font fails.
     */
    public static void parse(Font font) throws Exception {
        // Archive and .meta are named by the MD5 of the download URL, so both are found again from
        // the font alone.
        String name = Md5Utils.md5(font.getDownloadUr());
        // The extension follows the FontManager, ".zip" or ".apk", so it must match the one the
        // download was saved with.
        File archive = new File(PathConfig.rootPath, name + "." + FontCenter.getInstance().getDownloadFontTypeString());
        FileUtils.extractEnglishFont(archive.getPath(), PathConfig.rootPath, font.getFontName());
        // The English file is "<font name>-en.ttf" in rootPath, e.g. a font named "Ruby" gives
        // "Ruby-en.ttf".
        File ttf = new File(PathConfig.rootPath, font.getFontName() + "-en.ttf");
        // Without this file the font is not installed, and the fields and .meta stay unwritten.
        if (!ttf.isFile()) {
            throw new IOException("no font in " + archive);
        }
        // Set only after the check, so a failed install leaves the font unchanged.
        font.fontLocalPath = archive.getPath();
        font.enLocalPath = ttf.getPath();
        font.downloadDate = System.currentTimeMillis();
        // Written last: a .meta exists only for a font whose English file was found.
        FontJsonUtils.saveFontJson(font, new File(PathConfig.rootPath, name + ".meta").getPath());
    }

    /** A font file on disk, named from its name table; null when the file is not a TrueType font. */
    public static Font fromFile(File file) {
        TtfNameReader reader = new TtfNameReader();
        try {
            reader.load(file.getPath());
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
            return null;
        }
        // A file that loads but has no name is not listed.
        if (reader.getFontName() == null) {
            return null;
        }
        Font font = new Font();
        // The path is the key, so the same file always gives an equal Font.
        font.fontKey = file.getPath();
        font.fontName = reader.getFontName();
        font.fontLocalPath = file.getPath();
        font.enLocalPath = file.getPath();
        font.fromType = 2;
        return font;
    }

    private static Font parseFont(JSONObject json) throws JSONException {
        Font font = new Font();
        // getString throws when a key, name or URL is missing, which skips the entry.
        font.fontKey = json.getString("fontIdNo");
        font.fontName = json.getString("name");
        font.downloadUrl = json.getString("fontDownloadUrl");
        font.fontId = json.optString("id");
        font.fontSize = json.optLong("zipSize");
        font.userName = json.optString("userName");
        // optString with a null fallback keeps absent fields null.
        font.backUpUrl = json.optString("backupUrl", null);
        font.thumbnailUrl = json.optString("preview");
        font.hot = json.optBoolean("hot");
        font.isNew = json.optBoolean("new");
        font.country = json.optString("country");
        font.downloadDate = json.optLong("dlDate");
        font.fontLocalPath = json.optString("origPath", null);
        font.pkgName = json.optString("packageName", null);
        font.jumpType = json.optInt("jumpType");
        font.enLocalPath = json.optString("enLocalPath", null);
        font.thumbnailLocalPath = json.optString("thumbnailLocalPath",
                PathConfig.rootPath + "thumbnail/" + Md5Utils.md5(font.thumbnailUrl) + ".dat");
        font.fontSdkSupport = json.optInt("ft_sdk_support");
        font.aliases = json.optString("aliases", null);
        font.previewTextTTFUrl = json.optString("preview_text_ttf", null);
        return font;
    }
}
