/*
 * Shares an image file with the app that currently has input focus. shareImage picks a MIME type
 * from the detected image type. shareImageFile first tries ShareCommitter.commitFile and falls
 * back to shareFileToApp, which sends an ACTION_SEND intent or routes one named package through
 * MessageShareActivity. Any failure in that path ends in a failure toast. galleryShowing and
 * galleryType are static gallery state shared across callers.
 */
package com.bralerix.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ime.InputTarget;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.GalleryModel;
import com.bralerix.share.MessageShareActivity;
import com.bralerix.share.ShareCommitter;
import com.bralerix.util.BitmapUtils;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;
import com.torberio.fontsdk.util.PackageUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class GalleryShare {
    public static boolean galleryShowing = false;
    public static GalleryModel.Type galleryType = GalleryModel.Type.IMAGE;

    public static void hideGallery() {
        // The flag is cleared before the event is posted, so subscribers that handle the event
        // already see the gallery as closed.
        galleryShowing = false;
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.POPUP_GALLERY_OUT_EDIT));
    }

    public static int getImageSize(Context context) {
        // Takes a third of the bottom spacing, converts it with DimensionUtil, scales it by 0.75
        // and truncates. For example, a converted value of 200 gives 150.
        return (int) (DimensionUtil.convertSize(context, KeyboardAccess.getBottomSpacing() / 3) * 0.75);
    }

    public static void shareImage(Context ctx, String fileName) {
        final File newFile = new File(fileName);
        // Returns silently for a missing file, whereas shareFileToApp shows a toast in the same
        // case.
        if (!newFile.exists()) {
            return;
        }
        String app = InputTarget.getInstance().getPackageName();
        String shareable = "";
        // This same value is passed to every sharing path below.
        int type = 2;
        int imageType = BitmapUtils.detectImageType(newFile);
        // Codes 2 and 5 are both shared as GIF. Any unlisted code skips the commit attempt and
        // goes straight to the intent path with a wildcard image type.
        switch (imageType) {
            case 1:
                shareable = "image/jpeg";
                shareImageFile(ctx, app, fileName, type, shareable, newFile);
                break;
            case 2:
            case 5:
                shareable = "image/gif";
                shareImageFile(ctx, app, fileName, type, shareable, newFile);
                break;
            case 3:
                // facebook messenger on API 25+ gets jpeg instead of png
                shareable = "com.facebook.orca".equals(app) && Build.VERSION.SDK_INT >= 25
                        ? "image/jpeg" : "image/png";
                shareImageFile(ctx, app, fileName, type, shareable, newFile);
                break;
            default:
                shareFileToApp(ctx, app, fileName, type, "image/*");
                break;
        }
    }

    public static void shareImageFile(final Context context, final String app, String fileName,
                                             int type, String mimeType, final File file) {
        // For this one package, a GIF on API 25 or later skips commitFile when the installed
        // version code is below the threshold, and goes straight to the intent path.
        if ("com.facebook.orca".equals(app)
                && "image/gif".equals(mimeType)
                && Build.VERSION.SDK_INT >= 25
                && PackageUtils.getVersionCode(context, app) < 49938297) {
            shareFileToApp(context, app, fileName, type, mimeType);
            return;
        }
        boolean isShare = ShareCommitter.commitFile(context, "", mimeType, file);
        // The intent path is used only when commitFile reports false.
        if (!isShare) {
            shareFileToApp(context, app, fileName, type, mimeType);
        }
    }

    /**
     * Share a multimedia file to the specified app
     */
    public static void shareFileToApp(Context ctx, String app, String fileName, int type,
                                             String mimeType) {
        // Created before validation, but used only on the package branch below.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(fileName)) {
            KeyboardAccess.showToast(ctx.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
            return;
        }
        File newFile = new File(fileName);
        if (!newFile.exists()) {
            KeyboardAccess.showToast(ctx.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
            return;
        }
        try {
            // When the check passes, the cast assumes ctx is a MessageShareActivity; a
            // ClassCastException would be caught below and shown as a toast.
            if (MessageShareActivity.isLaunchedFromMessenger(ctx)) {
                MessageShareActivity.shareImage((MessageShareActivity) ctx, fileName, type);
            } else {
                // Unlike the exact equals checks in the other methods, this match ignores case.
                if ("com.facebook.orca".equalsIgnoreCase(app)) {
                    MessageShareActivity.start(ctx, fileName, type);
                    return;
                }
                if (app != null) {
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(ctx, "com.nordara.keyboard.theme.fcbarcelona.provider.files", newFile) : Uri.fromFile(newFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Starting an activity from a context that is not an Activity, such as a
                    // keyboard service, requires NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType(TextUtils.isEmpty(mimeType) ? "image/*" : mimeType);
                    // Restricting the intent to the target package means that if the app cannot
                    // receive it, startActivity throws ActivityNotFoundException, which the catch
                    // turns into a toast.
                    intent.setPackage(app);
                    ctx.startActivity(intent);
                } else {
                    KeyboardAccess.showToast(ctx.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Any exception in the share branches, including URI creation, ends in the same
            // failure toast.
            KeyboardAccess.showToast(ctx.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
        }
    }
}
