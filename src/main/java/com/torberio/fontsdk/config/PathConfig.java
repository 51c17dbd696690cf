/*
 * Static storage path settings, built from the external storage root when the class loads.
 * cachePath is derived from rootPath at that moment, so a later change to rootPath does not move
 * it.
 */
package com.torberio.fontsdk.config;

import com.torberio.fontsdk.util.StorageUtils;

public class PathConfig {
    public static int retryCount = -1;
    public static String rootPath = StorageUtils.getExternalStoragePath() + "/yiziyun/";
    public final static String fontPath = StorageUtils.getExternalStoragePath() + "/font/";
    public static String cachePath = rootPath + "cache/";
    public final static String appPath = rootPath + "/app/";
    public static String cloudPath = rootPath + "/cloud/";
    public static String fontDir = StorageUtils.getExternalStoragePath() + "/font/";
    public static String cloudCacheName = "cloud_cache";


}
