/*
 * Downloads one URL into a temporary file with several threads, each fetching an inclusive byte
 * range through an HTTP Range request, then moves the file to its destination. start() prepares
 * the blocks on a background AsyncTask, either fresh from the content length or restored from the
 * DAO record, and startThreads() then launches a DownloadThread for each unfinished block. Each
 * thread writes bytes at its own offset, persists its block after every buffer and calls
 * updateProgress(), which derives the task status from the blocks and posts messages to
 * EventHandler on the main looper. EventHandler maps the current status to listener callbacks and,
 * on status 5, moves the file through finishDownload(). The threads coordinate through the shared
 * blocks list, the running flag and the info status.
 */
package com.bralerix.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralerix.util.FileUtils;
import com.bralerix.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    // Status: 0 pending, 1 started, 2 downloading, 3 paused, 4 stopped, 5 finished, 6 error
    protected DownloadInfo info;
    /**
     * Persists blocks keyed by the download URL: hasRecord, getBlocks and deleteBlocks all receive
     * info.getUrl().
     */
    protected DownloadDao dao;
    protected Handler handler;
    /**
     * Holds the DownloadInfo record that prepareBlocks saves and reset removes.
     */
    protected DownloadStorage storage;
    /**
     * Number of blocks, and so threads, that a fresh download is split into. A restored download
     * uses however many blocks its record holds.
     */
    protected int threadCount = 1;
    // Priority of the download threads
    protected int threadPriority = Thread.MIN_PRIORITY;
    // Blocks the file is split into, one per thread
    protected List<DownloadBlock> blocks = new ArrayList<DownloadBlock>();
    /**
     * Set to true on the main thread once the blocks are prepared, and cleared by reset().
     * Download threads check it on every buffer, so a reset makes them stop.
     */
    protected volatile boolean running = false;
    protected List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /**
     * Set when status 5 is first handled and cleared only if finishDownload fails. While it is
     * set, start() and pause() do nothing and later completion messages are ignored.
     */
    protected boolean finishing = false;

    /**
     * Leaves info, handler, dao and storage unset, so a subclass such as ListDownloadTask must
     * assign them itself.
     */
    DownloadTask() {

    }

    DownloadTask(String urlStr, String fileName) {
        // Uses one thread and a size of -1. The real size is read from the server in
        // connectAndAllocate.
        this(urlStr, fileName, 1, -1);
    }

    DownloadTask(String urlStr, String fileName, int threadCount, int fileSize) {
        this.info = new DownloadInfo(fileSize, 0, urlStr, fileName, 0);
        this.threadCount = threadCount;
        // Binding the handler to the main looper makes every listener callback run on the main
        // thread.
        this.handler = new EventHandler(Looper.getMainLooper());
        dao = DownloadDao.getInstance();
        storage = DownloadStorage.getInstance();
    }

    /**
     * Detection file
     */
    private boolean hasDestFile() {
        // Only existence is checked. start() treats any file already at the destination as a
        // finished download.
        File destFile = new File(info.getDestPath());

        if (destFile.exists()) {
            return true;
        }

        return false;
    }

    private boolean prepareBlocks() {
        // Cancel download action
        if (info.getStatus() == 4) {
            return false;
        }
        // Clearing first keeps a repeated prepare from appending to an old list.
        blocks.clear();

        if (checkRecord()) { // No usable download record
            // Fetch the size and allocate the temporary file
            if (!connectAndAllocate()) {
                return false;
            }
            // Example: a size of 1000 with 3 threads gives all=333, so the blocks are [0,332] and
            // [333,665], and the last block takes [666,999].
            int all = info.getSize() / threadCount;
            for (int i = 0; i < threadCount - 1; i++) {
                DownloadBlock block = new DownloadBlock(i, i * all, (i + 1) * all - 1, 0, info.getUrl(), 0, info.getTempPath());
                blocks.add(block);
            }
            // The last block always ends at size-1, so the remainder lost by integer division is
            // not dropped.
            DownloadBlock block = new DownloadBlock(threadCount - 1, (threadCount - 1) * all, info.getSize() - 1, 0, info.getUrl(), 0, info.getTempPath());
            blocks.add(block);
            // Store data in blocks
            dao.saveBlocks(blocks);
            // Storage file information
            storage.saveInfo(info);
            // Publish the initial progress
            updateProgress();
            return true;
        } else { // There is a download record
            if (info != null) {
                blocks.addAll(dao.getBlocks(info.getUrl()));
                // The size is rebuilt as the sum of the stored block lengths, because a new info
                // only carries the size passed to the constructor.
                info.setSize(0);
                int downloaded = 0;
                for (DownloadBlock block : blocks) {
                    info.setSize(info.getSize() + block.getEndOffset() - block.getStartOffset() + 1);
                    downloaded += block.getDownloaded();
                    // If the download was interrupted, the block is reset
                    if (block.getStatus() >= 2 && block.getStatus() != 5) {
                        // Status 3 lets startThreads launch the block again, since it skips blocks
                        // at 2 or 5.
                        block.setStatus(3);
                        dao.updateBlock(block);
                    }
                }
                info.setDownloaded(downloaded);
                if (info.getStatus() == 4) {
                    return false;
                }
                // While the status is 3, updateProgress returns early. startThreads later sets the
                // status to 2.
                info.setStatus(3);
            }
        }

        return true;
    }

    /**
     * Prepare before the task starts
     */
    private boolean connectAndAllocate() {
        try {
            URL url = new URL(info.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            // The identity encoding keeps the Content-Length equal to the number of bytes written.
            // getContentLength returns -1 when the length is unknown.
            connection.setRequestProperty("Accept-Encoding", "identity");
            info.setSize(connection.getContentLength());
            File file = new File(info.getTempPath());
            // Make sure the temporary file exists
            FileUtils.createFileIfMissing(file);
            // An unknown size skips preallocation, and start() then reports an error because the
            // size is not above zero.
            if (info.getSize() > 0) {
                // The rwd mode writes content synchronously. setLength sizes the file in advance
                // so each thread can seek to its own offset.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.setLength(info.getSize());
                raf.close();
            }
            connection.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * True: there is no download record, or the record's temporary file is gone
     * (the record is then reset).
     * False: there is a download record and its temporary file exists.
     */
    private boolean checkRecord() {
        boolean hasRecord = dao.hasRecord(info.getUrl());
        File file = new File(info.getTempPath());

        if (!hasRecord) {
            // Remove a leftover temporary file
            if (file.exists()) {
                file.delete();
            }
            return true;
        } else {
            if (!file.exists()) {
                // A record whose temporary file is gone is discarded, and the download is prepared
                // fresh.
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * Also called by download threads on failure and by the handler on statuses 4 and 6. It is
     * synchronized with the other methods that iterate the blocks list.
     */
    private synchronized void reset() {
        // To restart the download
        // Delete temporary files and reset data
        blocks.clear();
        storage.removeInfo(info);
        dao.deleteBlocks(info.getUrl());
        FileUtils.deleteFileByPath(info.getTempPath());
        running = false;
    }

    /**
     * Only blocks not already marked downloading or finished get a new thread, so calling start()
     * again does not start duplicate threads for running blocks.
     */
    private synchronized void startThreads() {
        try {
            for (DownloadBlock block : blocks) {
                if (block.getStatus() == 0) {
                    // A new block is marked started and persisted before any thread is launched
                    // for it.
                    block.setStatus(1);
                    dao.updateBlock(block);
                }

                // Stops launching threads if a pause arrives partway through the loop.
                if (info.getStatus() == 4) {
                    return;
                }

                info.setStatus(2);

                if (block.getStatus() != 2 && block.getStatus() != 5) {
                    block.setStatus(2);
                    DownloadThread thread = new DownloadThread(block);
                    thread.setPriority(threadPriority);
                    thread.start();
                }
            }
            // May post nothing if fewer than 100 KB were added since the last notification.
            updateProgress();
        } catch (Exception e) {
        }
    }

    /**
     * Gets the thread CPU resource priority of the current task
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * Sets the thread CPU resource priority to the current task
     */
    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    /**
     * Fetches the remaining range of one block and writes it at the block's file offset. Each
     * instance owns exactly one block.
     */
    class DownloadThread extends Thread {
        private DownloadBlock block;

        public DownloadThread(DownloadBlock block) {
            this.block = block;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;

            try {
                URL url = new URL(block.getUrl());
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(10 * 1000);
                connection.setRequestMethod("GET");

                // File not exists
                if (!FileUtils.isExistingFile(new File(info.getTempPath()))) {
                    // Without the temporary file, earlier progress is discarded and the range
                    // restarts at the block start.
                    block.setDownloaded(0);
                }

                // Example: block [333,665] with 100 bytes already downloaded requests
                // bytes=433-665 and seeks to offset 433.
                String property = "bytes=" + (block.getStartOffset() + block.getDownloaded()) + "-" + block.getEndOffset();
                connection.setRequestProperty("Range", property);
                // Any 2xx response is accepted. Any other response writes nothing and falls
                // through to the finally block.
                if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                    randomAccessFile = new RandomAccessFile(info.getTempPath(), "rwd");
                    randomAccessFile.seek(block.getStartOffset() + block.getDownloaded());
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024 * 100];
                    int length = -1;
                    // Read data, store in buffer, write to file
                    while ((length = inputStream.read(buffer)) != -1) {
                        // Stop when paused, stopped or reset
                        if (!running || info.getStatus() >= 3) {
                            break;
                        }
                        randomAccessFile.write(buffer, 0, length);
                        // Records the length of the downloaded data
                        block.setDownloaded(block.getDownloaded() + length);
                        // Update Current Block status
                        block.setStatus(2);
                        // Block complete
                        if (block.getDownloaded() >= block.getEndOffset() - block.getStartOffset() + 1) {
                            block.setStatus(5);
                        }
                        // The block is persisted after every buffer, so a restart resumes from the
                        // last written byte.
                        dao.updateBlock(block);
                        if (info.getStatus() == 2) {
                            // Download status is not pause when update progress
                            updateProgress();
                        }

                        // Sleeps 10 ms after each buffer, which caps how fast a single thread
                        // loops.
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e, false);
                // Any failure discards every block and the temporary file, so the next start
                // begins from zero.
                reset();
                // A thread that finds the status already at 6 sends no further message.
                if (info.getStatus() != 6) {
                    info.setStatus(6);
                    // Code 4 reaches listeners as the onError code through handleEvent's status 6
                    // branch.
                    handler.sendEmptyMessage(4);
                }
            } finally {
                // Saves the final downloaded count whatever the outcome.
                dao.updateBlock(block);
                FileUtils.closeQuietly(inputStream);
                FileUtils.closeQuietly(randomAccessFile);
                try {
                    connection.disconnect();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the temporary file to the destination on a background thread. If the destination
     * already exists, the temporary copy is deleted and the move counts as a success. On success,
     * reset() drops the record and every listener gets onComplete. On failure, only the listener
     * passed in gets onError with code 5, and finishing is cleared so a later status 5 message can
     * retry.
     */
    protected void finishDownload(final DownloadListener downloadListener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    File current = new File(info.getTempPath());
                    File dest = new File(info.getDestPath());
                    boolean isSuccess = false;

                    if (dest.exists()) {
                        if (current.exists()) {
                            current.delete();
                        }
                        isSuccess = true;
                    } else {
                        isSuccess = current.renameTo(dest);
                    }

                    if (isSuccess) {
                        reset();
                    }
                    return isSuccess;
                } catch (Exception e) {
                    return false;
                }
            }

            // Runs on the main thread after doInBackground returns.
            protected void onPostExecute(Boolean result) {
                if (result) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onComplete(DownloadTask.this, info);
                    }
                } else {
                    finishing = false;
                    downloadListener.onError(DownloadTask.this, info, 5);
                }
            }
        }.execute();
    }

    /**
     * Runs on the main looper. A message with what=100 targets the single listener in msg.obj, and
     * any other code goes to every registered listener. The callback is chosen by the info status
     * at dispatch time, not by the message code.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 100) {
                handleEvent(msg, (DownloadListener) msg.obj);
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    handleEvent(msg, listeners.get(i));
                }
            }
        }

        private void handleEvent(Message msg, DownloadListener listener) {
            if (listener != null) {
                switch (info.getStatus()) {
                    case 0:
                        listener.onPending(info);
                        break;
                    case 1:
                        listener.onStart(info);
                        break;
                    case 2:
                        listener.onProgress(info);
                        break;
                    case 3:
                        listener.onReady(DownloadTask.this, info);
                        break;
                    case 4:
                        // A stopped task clears its record and temporary file before onPause, so a
                        // later start begins fresh.
                        reset();
                        listener.onPause(DownloadTask.this, info);
                        break;
                    case 5:
                        // Several messages can arrive with status 5, and only the first one starts
                        // finishDownload.
                        if (finishing) {
                            return;
                        }
                        finishing = true;
                        finishDownload(listener);
                        break;
                    case 6:
                        reset();
                        // The message code is passed on as the error code, so 3 and 4 from the
                        // senders above reach the listener unchanged.
                        listener.onError(DownloadTask.this, info, msg.what);
                        break;
                }
            }
        }
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public void addListener(DownloadListener listener) {
        // Duplicates are ignored. A new listener immediately receives the callback for the current
        // status.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            postEvent(listener);
        }
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void removeListener(DownloadListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns at once while finishing. An existing destination file marks the task finished, with
     * both size and downloaded set to the file length.
     */
    synchronized void start() {
        if (finishing) {
            return;
        }

        if (hasDestFile()) {
            File file = new File(info.getDestPath());
            info.setStatus(5);
            info.setSize((int) file.length());
            info.setDownloaded(info.getSize());
            notifyProgress();
            return;
        }

        // The first start prepares the blocks off the main thread. A later call while running only
        // launches threads for blocks that are neither downloading nor finished.
        if (!running) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return prepareBlocks();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // A pause during preparation wins, and no threads are started.
                    if (info.getStatus() == 4) {
                        return;
                    }
                    if (result) {
                        // A size of zero or less means no usable length was obtained. Code 3
                        // reaches listeners as the onError code.
                        if (info.getSize() <= 0) {
                            info.setStatus(6);
                            handler.sendEmptyMessage(3);
                            return;
                        }

                        // running must be set before startThreads, because threads exit on their
                        // first buffer while it is false.
                        running = true;
                        startThreads();
                    }
                }
            }.execute();
        } else {
            startThreads();
        }
    }

    /**
     * A null listener sends code 0 to every listener. A given listener is sent code 100 so that
     * only it is notified.
     */
    public void postEvent(DownloadListener listener) {
        if (listener != null) {
            Message message = Message.obtain();
            message.what = 100;
            message.obj = listener;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Marks every unfinished block stopped (4) so the running threads exit at their next read.
     */
    void pause() {
        synchronized (this) {
            // Ignored while finishing, so a completing download is not marked stopped.
            if (!finishing) {
                for (DownloadBlock block : blocks) {
                    if (block.getStatus() != 5) {
                        block.setStatus(4);
                    }
                    dao.updateBlock(block);
                }
                // Status 4 also stops startThreads from launching threads and stops onPostExecute
                // from starting any.
                info.setStatus(4);
                notifyProgress();
            }
        }
    }

    public void notifyProgress() {
        postEvent(null);
    }

    /**
     * Information updated
     */
    public void updateProgress() {
        // Called from download threads, from startThreads and from prepareBlocks, hence the lock.
        synchronized (this) {
            // A finished status is forwarded as is, without being recomputed from the blocks.
            if (info.getStatus() == 5) {
                notifyProgress();
                return;
            }

            if (blocks.size() < 1 || info.getStatus() == 3 || info.getStatus() == 4) {
                return;
            }

            // The status is taken from the first block at 6, 4 or 2, otherwise from the last
            // block. Example: blocks at 5, 2, 5 give 2, and blocks all at 5 give 5, which triggers
            // completion.
            int status = blocks.get(0).getStatus();
            for (DownloadBlock block : blocks) {
                status = block.getStatus();
                if (block.getStatus() == 6
                        || block.getStatus() == 4
                        || block.getStatus() == 2) {
                    break;
                }
            }

            info.setStatus(status);

            if (info.getStatus() < 4) {
                int downloaded = 0;
                for (DownloadBlock block : blocks) {
                    downloaded += block.getDownloaded();
                }
                info.setDownloaded(downloaded);

                // Only notify again after another 100 KB
                if (info.getDownloaded() - info.getNotifiedDownloaded() <= 100 * 1024) {
                    return;
                }

                // The amount at this notification becomes the baseline for the next 100 KB.
                info.setNotifiedDownloaded(info.getDownloaded());
            }

            // Statuses 4, 5 and 6 skip the throttle and always post.
            handler.sendEmptyMessage(0);
        }
    }
}
