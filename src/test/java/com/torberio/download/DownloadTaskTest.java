package com.torberio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torberio.fontsdk.config.PathConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resumesAfterTheBytesAlreadyOnDisk() throws Exception {
        LocalServer server = LocalServer.start();
        PathConfig.cachePath = folder.getRoot() + "/cache/";
        String url = server.getBaseUrl() + "newwfs/preview/ogham.ttf";
        byte[] served = server.readData("newwfs/preview/ogham.ttf");
        File file = new File(folder.getRoot(), "ogham.ttf");
        // Filler unlike the served data, so any byte fetched again would show in the finished
        // file.
        byte[] kept = new byte[1000];
        Arrays.fill(kept, (byte) 'x');
        try (RandomAccessFile temp = new RandomAccessFile(file + ".tmp", "rw")) {
            temp.setLength(served.length);
            temp.write(kept);
        }
        ChunkStore.getInstance().saveChunks(Collections.singletonList(
                new DownloadChunk(0, 0, served.length - 1, kept.length, url, 3, file + ".tmp")));

        assertEquals("completed", download(url, file));
        // Only a resume after the kept bytes gives this: the served file with bytes 0 to 999 as
        // 'x'.
        byte[] expected = served.clone();
        System.arraycopy(kept, 0, expected, 0, kept.length);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));

        // a chunk that had finished stays finished: only the other one is fetched
        file.delete();
        try (RandomAccessFile temp = new RandomAccessFile(file + ".tmp", "rw")) {
            temp.setLength(served.length);
            temp.write(kept);
        }
        // Chunk 0 covers bytes 0 to 999 with all 1000 had; chunk 1 covers 1000 to the end with
        // none.
        ChunkStore.getInstance().saveChunks(Arrays.asList(
                new DownloadChunk(0, 0, kept.length - 1, kept.length, url, 5, file + ".tmp"),
                new DownloadChunk(1, kept.length, served.length - 1, 0, url, 3, file + ".tmp")));
        assertEquals("completed", download(url, file));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    /** Runs a new task for url to file; how it ended. */
    private static String download(String url, File file) throws Exception {
        DownloadTask task = FontStorage.getInstance(RuntimeEnvironment.getApplication()).createTask(url, file.getPath());
        AtomicReference<String> answer = new AtomicReference<>();
        task.addListener(new Recorder(answer));
        task.start();
        // The main looper is idled each round so callbacks posted to it can run; after 500 rounds
        // of 10 ms, about 5 s, null comes back.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    /**
     * Records only end states; the other callbacks stay empty so download() keeps waiting through
     * them.
     */
    private static class Recorder implements TaskListener {
        private final AtomicReference<String> answer;

        Recorder(AtomicReference<String> answer) {
            this.answer = answer;
        }

        public void onIdle(DownloadInfo info) {
        }

        public void onReady(DownloadInfo info) {
        }

        public void onRunning(DownloadInfo info) {
        }

        public void onPaused(DownloadTask task, DownloadInfo info) {
        }

        public void onCancelled(DownloadTask task, DownloadInfo info) {
            answer.set("cancelled");
        }

        public void onCompleted(DownloadTask task, DownloadInfo info) {
            answer.set("completed");
        }

        public void onError(DownloadTask task, DownloadInfo info, int errorCode) {
            answer.set("error " + errorCode);
        }
    }
}
