package com.android.inputmethod.core.rnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.bralerix.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

/** The RNN model file's header and vocabularies, read from a small model file. */
public class RnnModelFileLoaderTest extends AppTestBase {
    private Map<String, Integer> letters;
    private Map<String, Integer> words;
    private byte[] model;
    /**
     * Only onFailure sets this, so it stays false through the first, good load.
     */
    private boolean failed;

    /** Version, four sections (type, size 32 of what follows: offset, length, MD5), then the four parts. */
    private static File modelFile(int version) throws Exception {
        byte[][] parts = {"a##0\nb##1\n".getBytes(StandardCharsets.UTF_8), "hello##0\nworld##1\n".getBytes(StandardCharsets.UTF_8),
                "world##0\n".getBytes(StandardCharsets.UTF_8), "weights".getBytes(StandardCharsets.UTF_8)};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(version);
        out.writeInt(parts.length);
        // 8 bytes of version and count, then 40 per section: 4 type, 4 size, 8 offset, 8 length
        // and 16 MD5.
        long offset = 8 + 40 * parts.length;
        for (int i = 0; i < parts.length; i++) {
            // Section types run from 1 to 4 in the order of the parts: letters, words, the third
            // list, then the weights.
            out.writeInt(i + 1);
            // 32 counts what follows in the section: 8 offset, 8 length and a 16-byte MD5.
            out.writeInt(32);
            out.writeLong(offset);
            out.writeLong(parts[i].length);
            out.write(MessageDigest.getInstance("MD5").digest(parts[i]));
            offset += parts[i].length;
        }
        for (byte[] part : parts) {
            out.write(part);
        }
        File file = File.createTempFile("rnn", ".model");
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    /**
     * The asserts follow at once, so the callback must have run before loadInternal returns.
     */
    private void load(File file) {
        new RnnModelFileLoader(file.getPath()).loadInternal(RuntimeEnvironment.getApplication(), new RnnAsyncModelLoader.LoadCallback() {
            @Override
            public void onSuccess(Map<String, Integer> letterIndex, Map<String, Integer> wordIndex,
                    Map<Integer, String> outIndex, byte[] modelBytes) {
                letters = letterIndex;
                words = wordIndex;
                model = modelBytes;
            }

            @Override
            public void onFailure() {
                failed = true;
            }
        });
    }

    @Test
    public void aModelFileGivesEachVocabularyItsEntriesAndAnOldOneIsDropped() throws Exception {
        CurrentLocaleHolder.getInstance().setSubtype(CurrentLocaleHolder.defaultSubtype);
        load(modelFile(1));
        assertEquals(Integer.valueOf(1), letters.get("b"));
        assertEquals(Integer.valueOf(0), words.get("hello"));
        assertEquals("weights", new String(model, StandardCharsets.UTF_8));

        // A version-0 file has to fail the load and be deleted.
        File old = modelFile(0);
        load(old);
        assertTrue(failed);
        assertFalse(old.exists());
    }
}
