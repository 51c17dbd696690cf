/*
 * Opens an app's store page through the Play Store activity, with a referrer added to the link. If
 * that fails, it falls back to any app that handles the link. openMarket uses the app key from
 * FontCenter as the referrer.
 */
package com.torberio.fontsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torberio.fontsdk.FontCenter;

public class MarketUtils {

    public static void openMarket(Context context, String pkg) {
        FontCenter.getInstance();
        String appKey = FontCenter.getAppKey();
        MarketUtils.openMarketWithReferrer(context, pkg, appKey);
    }

    /**
     * Opens the market page of a package, with a referrer appended to the link.
     */
    public static void openMarketWithReferrer(Context context, String pkgName, String referrerName) {
        Uri uri = null;
        // An empty package name falls back to a fixed default package.
        if(TextUtils.isEmpty(pkgName)){
            pkgName = "com.torberio.font";
        }

        if (!pkgName.startsWith("market://details?id=")) {
            pkgName = "market://details?id=" + pkgName;
        }

        String appReferrerName = "";
        // An empty referrer, or one starting with "&", is replaced by one built from this app's
        // own package name.
        if (TextUtils.isEmpty(referrerName) || referrerName.startsWith("&")) {
            appReferrerName = "&referrer＝&referrer＝utm_source%3D" + context.getPackageName() + "%26utm_medium%3DfontPack";
        } else {
            appReferrerName = "&referrer＝" + referrerName;
        }

        pkgName += appReferrerName;

        try{
            uri = Uri.parse(pkgName);

            // If the Play Store activity is absent, startActivity throws (for example
            // ActivityNotFoundException), and the catch falls back to openBrowser.
            ComponentName comp = new ComponentName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setComponent(comp);
            context.startActivity(intent);
        }catch(Exception e){
            // 加了上面的代码，如果上面的代码没有执行成功，那么在catch里面打开浏览器
            openBrowser(context, pkgName);
        }
    }

    private static void openBrowser(Context context, String url) {
        Uri uri = null;
        try {
            // The same market link is reused here, and any failure is only printed.
            uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
