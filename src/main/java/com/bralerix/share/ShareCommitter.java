/*
 * Inserts a file, such as an image, into the text field the input method is currently serving,
 * using the commit-content API. commitFile checks that the keyboard view exists, that the file
 * exists and that the editor advertises a matching MIME type. It then builds a content URI, grants
 * the editor read access and commits the content. canCommit runs the same MIME check on its own,
 * and most failures are caught and reported as false.
 */
package com.bralerix.share;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.IMEApplication;
import com.bralerix.util.LogUtils;
import com.torberio.fontsdk.util.PackageUtils;
import com.bralerix.inputmethod.keyboard.controller.InputController;

import java.io.File;

public class ShareCommitter {


    /**
     * Returns true only when the editor accepts the content; false means nothing was committed.
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean commitFile(Context context, String description, String mimeType, final File shareFile) {
        LatinIME latinIME = LatinIME.getInstance();
        if (latinIME.getInputView() == null || !shareFile.exists()) {
            return false;
        }

        final EditorInfo currentEi = latinIME.getCurrentInputEditorInfo();
        if (!canCommitMime(currentEi, mimeType)) {
            return false;
        }

        Uri contentUri;

        try {
            // On devices before Android N, the Messenger package below a fixed version code gets a
            // plain file URI. Every other case uses the app's FileProvider authority; if
            // getUriForFile throws, for example for a file outside the provider's paths, the
            // method returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && "com.facebook.orca".equals(currentEi.packageName) && PackageUtils.getVersionCode(context, currentEi.packageName) < 49938297) {
                contentUri = Uri.fromFile(shareFile);
            } else {
                contentUri = FileProvider.getUriForFile(IMEApplication.getInstance(), "com.nordara.keyboard.theme.fcbarcelona.provider.files", shareFile);
            }
        } catch (Exception e) {
            LogUtils.logException("ShareCommit", e, false);
            return false;
        }
        int flag;
        // From N_MR1 on, the read grant travels with the commit flag. Before that, read access is
        // granted to the editor's package directly and the flag stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flag = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                IMEApplication.getInstance().grantUriPermission(currentEi.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                flag = 0;
            } catch (Exception e) {
                LogUtils.logError("ShareCommit", "grantUriPermission failed packageName=" + currentEi.packageName
                        + " contentUri=" + contentUri, e);
                return false;
            }
        }

        try {
            // The description and the single MIME type form the clip description; no link URI is
            // passed.
            final InputContentInfoCompat contentInfoCompat =
                    new InputContentInfoCompat(contentUri, new ClipDescription(description, new String[]{mimeType}), null);
            return InputConnectionCompat.commitContent(InputController.getInstance().getTextConnection().getInputConnection(), currentEi,
                    contentInfoCompat, flag, null);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean canCommitMime(final EditorInfo editorInfo, final String mimeType) {
        LatinIME latinIME = LatinIME.getInstance();
        if (editorInfo == null || latinIME.getInputView() == null) {
            return false;
        }
        InputConnection ic = InputController.getInstance().getTextConnection().getInputConnection();
        if (ic == null) {
            return false;
        }
        final String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (String mime : mimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, mime)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Lets callers check support before preparing a file. It gives the same result as commitFile's
     * MIME check for the current editor.
     */
    public static boolean canCommit(String mimeType) {
        LatinIME latinIME = LatinIME.getInstance();
        if (latinIME.getInputView() == null) {
            return false;
        }
        EditorInfo currentEi = latinIME.getCurrentInputEditorInfo();
        return canCommitMime(currentEi, mimeType);
    }



}
