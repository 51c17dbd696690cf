/*
 * Installs a downloaded dictionary archive off the main thread. doInBackground unpacks the archive
 * into a backup directory, checks the size of the first extracted file, copies it to the live
 * dictionary path and compares its checksum with the server's value. Each return path deletes the
 * downloaded archive and the unpack directory, and failed verification also removes the copied
 * target. onPostExecute then reports any failure to DictDownloadManager or calls the onInstalled
 * hook on success.
 */
package com.bralerix.subtype;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.android.inputmethod.core.dictionary.DictionaryFileHelper;
import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.bralerix.IMEApplication;
import com.bralerix.download.DownloadInfo;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.util.FileUtils;
import com.bralerix.util.HashNames;

import im.amomo.andun7z.AndUn7z;

import java.io.File;
import java.io.FileInputStream;

/**
 * Language pack installation task
 */
public class DictInstallTask extends AsyncTask<Void, Void, Pair<Integer, Integer>> {

    protected final DownloadInfo task;
    private final DictDownloadData data;
    private final DictDownloadInfo dictInfo;

    /**
     * The first entry listed in the unpack directory; only this file is size-checked and
     * installed.
     */
    private File extractedFile;

    /**
     * Expected byte count from the server info; the extracted file and the copied file must both
     * match it exactly.
     */
    private long expectedSize;
    /**
     * Filled during unpackAndVerify: fileHeader and sourceChecksum come from the archive before
     * unpacking, and installedChecksum comes from the copied file.
     */
    private String fileHeader;
    private String sourceChecksum;
    private String installedChecksum;

    public DictInstallTask(DownloadInfo task, DictDownloadData data) {
        this.task = task;
        this.data = data;
        this.dictInfo = data.dictInfo;
        this.expectedSize = dictInfo.size;
    }

    /**
     * Returns the first 20 bytes Base64-encoded, or an empty string when the file is missing, is
     * 20 bytes or shorter, or throws while being read.
     */
    private String readFileHeader(String filePath) {
        File dictFile = new File(filePath);
        String dictHeader = "";
        if (FileUtils.isExistingFile(dictFile)) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(dictFile);
                if (dictFile.length() > 20) {
                    byte headerBuffer[] = new byte[20];
                    fileInputStream.read(headerBuffer);
                    dictHeader = Base64.encodeToString(headerBuffer, Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(fileInputStream);
            }
        }
        return dictHeader;
    }

    /**
     * Unpack the downloaded archive, copy the dictionary into place and verify it.
     * First value: 0 on success, otherwise the failing step; second value: the unpacker's result.
     */
    protected Pair<Integer, Integer> unpackAndVerify(Void... params) {
        final String sourcePath = task.getDestPath();
        sourceChecksum = HashNames.computeChecksum(new File(sourcePath));
        File archiveDir = new File(
                DictionaryFileHelper.getServerDictPathBackup(
                        IMEApplication.getInstance(), data));
        FileUtils.ensureDirectory(archiveDir);
        fileHeader = readFileHeader(sourcePath);

        // A non-zero unpacker result gives step code 1, with that result as the second value.
        int result = AndUn7z.a(sourcePath, archiveDir.getAbsolutePath());
        if (result != 0) {
            FileUtils.deleteFileByPath(sourcePath);
            FileUtils.deleteRecursively(archiveDir);
            return new Pair<>(1, result);
        }
        // A missing or empty unpack directory also gives step code 1; the unpacker result is 0 in
        // this case.
        File[] children = archiveDir.listFiles();
        if (children == null || children.length == 0) {
            FileUtils.deleteFileByPath(sourcePath);
            FileUtils.deleteRecursively(archiveDir);
            return new Pair<>(1, result);
        }
        extractedFile = children[0];
        // Size is checked on the extracted file first (code 4) and again after copying (code 5).
        if (extractedFile.length() != expectedSize) {
            FileUtils.deleteFileByPath(sourcePath);
            FileUtils.deleteRecursively(archiveDir);
            return new Pair<>(4, result);
        }

        // Step codes are 3 when the copy fails, 5 when the copied size differs, and 2 when the
        // checksum differs from the server's checkValue.
        int errorType = 0;
        String targetFilePath = DictionaryFileHelper.getServerDictPath(
                IMEApplication.getInstance(), data);
        boolean success = FileUtils.copyFileToPath(extractedFile, targetFilePath);
        if (success) {
            File targetFile = new File(targetFilePath);
            if (targetFile.length() != expectedSize) {
                errorType = 5;
                success = false;
            } else {
                installedChecksum = HashNames.computeChecksum(targetFile);
                if (!TextUtils.equals(installedChecksum, dictInfo.checkValue)) {
                    errorType = 2;
                    success = false;
                }
            }
        } else {
            errorType = 3;
        }
        if (!success) {
            FileUtils.deleteFileByPath(targetFilePath);
            FileUtils.deleteFileByPath(sourcePath);
            FileUtils.deleteRecursively(archiveDir);
            return new Pair<>(errorType, result);
        }
        // The dictionary manager is told about the new file only after verification passes, and
        // before the archive is cleaned up.
        DictionaryManager.getInstance(IMEApplication.getInstance())
                .onDictionaryDownloaded(data);
        FileUtils.deleteFileByPath(sourcePath);
        FileUtils.deleteRecursively(archiveDir);
        return new Pair<>(0, result);
    }

    /**
     * Dictionary installation completed
     */
    protected void onInstalled() {
    }

    /**
     * Further processing results
     */
    protected void handleResult(Pair<Integer, Integer> result) {
        super.onPostExecute(result);
        // Step codes 1 to 5 from unpackAndVerify each count as a download failure toward the limit
        // in DictDownloadManager; only 0 runs onInstalled.
        switch (result.first) {
            case 1:
            case 4:
            case 5:
            case 2:
            case 3:
                DictDownloadManager.getInstance().recordDownloadFailure();
                break;
            case 0:
                onInstalled();
                break;
            default:
                break;
        }
    }

    @Override
    protected Pair<Integer, Integer> doInBackground(Void... params) {
        return unpackAndVerify(params);
    }

    /**
     * Runs on the main thread with the pair produced by doInBackground.
     */
    @Override
    protected void onPostExecute(Pair<Integer, Integer> result) {
        handleResult(result);
    }
}
