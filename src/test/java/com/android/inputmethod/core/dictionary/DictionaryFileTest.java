package com.android.inputmethod.core.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralerix.AppTestBase;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A dictionary file is used only when it is a readable, non-empty file of the size listed for it. */
public class DictionaryFileTest extends AppTestBase {

    /**
     * The validator only checks for a readable, non-empty regular file, so the 7-byte file passes
     * there; only verifyDictFile compares it with the 100 bytes listed and deletes it.
     */
    @Test
    public void emptyMissingAndWrongSizedFilesAreRejectedAndBadOnesDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("dict").toFile();
        File empty = new File(dir, "main_xx");
        assertTrue(empty.createNewFile());
        assertFalse(DictFileValidator.isValidDictFile(empty));
        assertFalse(DictFileValidator.isValidDictFile(dir));
        assertFalse(DictFileValidator.isValidDictFile(new File(dir, "none")));

        File wrongSize = new File(dir, "main_yy");
        Files.write(wrongSize.toPath(), "word\t1\n".getBytes());
        assertTrue(DictFileValidator.isValidDictFile(wrongSize));
        DictLocalInfo info = new DictLocalInfo(0, "yy", "yy", 1, 0, 0, "main_yy", 100);
        assertFalse(DictionaryInfoHelper.verifyDictFile(context, wrongSize, info));
        assertFalse(wrongSize.exists());

        // A download whose file is not of the size announced is not installed, and is deleted.
        DictDownloadData data = new DictDownloadData();
        data.toDownLocale = "en";
        data.dictInfo = new DictDownloadInfo();
        data.dictInfo.locale = "en";
        data.dictInfo.version = 3;
        data.dictInfo.size = 100;
        File download = new File(DictionaryFileHelper.getServerDictPath(context, data));
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), "word\t1\n".getBytes());
        DictionaryManager.getInstance(context).onDictionaryDownloaded(data);
        // The deletion can come after onDictionaryDownloaded returns, so this polls for it, at
        // most 200 × 10 ms, about 2 s.
        for (int i = 0; i < 200 && download.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(download.exists());
        // A version below 3 shows the downloaded dictionary was never installed.
        assertTrue(DictionaryInfoHelper.getDictionaryInfo(context, 0, 0, java.util.Locale.US).version < 3);
    }
}
