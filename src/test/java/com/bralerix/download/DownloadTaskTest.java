package com.bralerix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /** Downloads url to dest with the blocks recorded so far; the file it gives. */
    private static byte[] download(String url, File dest) throws Exception {
        // An array, so the anonymous listener can set it.
        final boolean[] complete = new boolean[1];
        DownloadTask task = DownloadManager.getInstance().createTask(url, dest.getPath());
        task.addListener(new DownloadListenerAdapter() {
            @Override
            public void onComplete(DownloadTask task, DownloadInfo info) {
                complete[0] = true;
            }
        });
        DownloadManager.getInstance().enqueue(task);
        // Up to 500 steps with 10 ms of real sleep each: about 5 s at most for the download's
        // threads.
        for (int i = 0; i < 500 && !complete[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(complete[0]);
        return Files.readAllBytes(dest.toPath());
    }

    @Test
    public void aRecordedDownloadResumesWithARangeFromWhereItsBlockStopped() throws Exception {
        LocalServer server = LocalServer.start();
        String url = server.getBaseUrl() + "language/de.7z";
        byte[] whole = server.readData("language/de.7z");
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "de.7z");
        File temp = new File(dest.getPath() + ".tmp");
        // 300 bytes came before the download stopped; marked, so that fetching them again would show
        byte[] part = new byte[whole.length];
        Arrays.fill(part, 0, 300, (byte) 'x');
        Files.write(temp.toPath(), part);
        // One block spans the whole file, with its first 300 bytes recorded as done.
        DownloadDao.getInstance().saveBlocks(Collections.singletonList(
                new DownloadBlock(0, 0, whole.length - 1, 300, url, 2, temp.getPath())));
        byte[] resumed = download(url, dest);
        // The 'x' bytes survive, so they were not fetched again. Everything after them matches the
        // server's copy.
        assertArrayEquals(Arrays.copyOf(part, 300), Arrays.copyOf(resumed, 300));
        assertArrayEquals(Arrays.copyOfRange(whole, 300, whole.length), Arrays.copyOfRange(resumed, 300, whole.length));

        // without its temporary file the record is dropped and the download starts over
        dest.delete();
        DownloadDao.getInstance().saveBlocks(Collections.singletonList(
                new DownloadBlock(0, 0, whole.length - 1, 300, url, 2, temp.getPath())));
        assertArrayEquals(whole, download(url, dest));

        // a block that had finished stays finished: only the other one is fetched, to its last byte
        dest.delete();
        // For a 1001-byte file: block 0 covers bytes 0 to 499, all 500 of them done, and block 1
        // covers 500 to 1000 with none done.
        int half = whole.length / 2;
        Arrays.fill(part, 0, half, (byte) 'x');
        Files.write(temp.toPath(), part);
        DownloadDao.getInstance().saveBlocks(Arrays.asList(
                new DownloadBlock(0, 0, half - 1, half, url, 5, temp.getPath()),
                new DownloadBlock(1, half, whole.length - 1, 0, url, 2, temp.getPath())));
        resumed = download(url, dest);
        // Block 0's 'x' bytes are kept, and block 1 is fetched up to the file's last byte.
        assertArrayEquals(Arrays.copyOf(part, half), Arrays.copyOf(resumed, half));
        assertArrayEquals(Arrays.copyOfRange(whole, half, whole.length), Arrays.copyOfRange(resumed, half, whole.length));
    }
}
