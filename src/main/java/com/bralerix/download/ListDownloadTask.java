/*
 * Downloads a list of resource URLs into one folder, reusing DownloadTask's listeners, handler and
 * status codes with a single block whose downloaded count is the index of the next list entry.
 * start() prepares that block on a background task, then one ListDownloadThread fetches each entry
 * to a '.temp' file named by HashNames and renames it once the entry is complete. Entries already
 * present in the folder are skipped. After every entry, whether it succeeded or not, the block is
 * persisted and updateProgress() reports entries processed out of the list size. The info's url
 * field holds the download directory and serves as the DAO key.
 */
package com.bralerix.download;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.bralerix.util.FileUtils;
import com.bralerix.util.HashNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ListDownloadTask extends DownloadTask {

    /**
     * No thread count or size is given. The size becomes the list length in prepareBlocks.
     */
    ListDownloadTask(String downloadDir, String listFileName, List<String> filePathList) {
        this.info = new DownloadInfo(0, 0, downloadDir, listFileName, 0);
        info.setUrlList(filePathList);
        this.handler = new EventHandler(Looper.getMainLooper());
        dao = DownloadDao.getInstance();
        storage = DownloadStorage.getInstance();
    }

    /**
     * Prepares the single block that counts the processed list entries
     */
    private boolean prepareBlocks() {
        // Cancel download action
        if (info.getStatus() == 4) {
            return false;
        }
        blocks.clear();
        if (checkRecord()) { // No download record
            // Store data in blocks
            DownloadBlock block = new DownloadBlock(1, 0, info.getUrlList().size() - 1, 0, info.getUrl(), 0, info.getTempPath());
            blocks.add(block);
            dao.saveBlocks(blocks);
            // Storage file information
            storage.saveInfo(info);
            // Create folder
            File file = new File(info.getDestPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            updateProgress();
        } else { // There is a download record
            if (info != null && blocks.size() < 1) {
                blocks.addAll(dao.getBlocks(info.getUrl()));
                int downloaded = 0;
                for (DownloadBlock block : blocks) {
                    // The stored block length is added here, but the size is overwritten with the
                    // list length below.
                    info.setSize(info.getSize() + block.getEndOffset() - block.getStartOffset() + 1);
                    downloaded += block.getDownloaded();
                    // If the download was interrupted, the block is reset
                    if (block.getStatus() >= 2 && block.getStatus() != 5) {
                        block.setStatus(3);
                        dao.updateBlock(block);
                    }
                }
                info.setDownloaded(downloaded);
                if (info.getStatus() == 4) {
                    return false;
                }
                info.setStatus(3);
            }
        }
        // Fixing the size to the list length makes progress read as entries processed over entries
        // listed.
        info.setSize(info.getUrlList().size());
        return true;
    }

    /**
     * True: there is no download record, or the record's folder is gone
     * (the record is then reset).
     * False: there is a download record and its folder exists.
     */
    private boolean checkRecord() {
        boolean hasRecord = dao.hasRecord(info.getUrl());
        // The destination folder, not a temporary file, decides whether a stored record is still
        // usable.
        File file = new File(info.getDestPath());

        if (!hasRecord) {
            // Remove a leftover destination
            if (file.exists()) {
                file.delete();
            }
            return true;
        } else {
            if (!file.exists()) {
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * EventHandler and finishDownload still call DownloadTask's own private reset(), because
     * private methods are not overridden. That method has the same body.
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

    private synchronized void startThreads() {
        try {
            for (DownloadBlock block : blocks) {
                if (block.getStatus() == 0) {
                    block.setStatus(1);
                    dao.updateBlock(block);
                }

                if (info.getStatus() == 4) {
                    return;
                }

                info.setStatus(2);

                if (block.getStatus() != 2 && block.getStatus() != 5) {
                    block.setStatus(2);
                    // A single thread processes the whole list, because there is only one block.
                    ListDownloadThread listDownloadThread = new ListDownloadThread(block);
                    listDownloadThread.setPriority(threadPriority);
                    listDownloadThread.start();
                }
            }
            updateProgress();
        } catch (Exception e) {

        }
    }

    /**
     * Walks the list from the block's downloaded count, so a resumed task skips entries that were
     * already processed.
     */
    class ListDownloadThread extends Thread {
        private DownloadBlock block;

        public ListDownloadThread(DownloadBlock block) {
            this.block = block;
        }

        @Override
        public void run() {
            String resourcePath, resourceName, resourceTempName;
            File resourceFile, tempFile;
            InputStream inputStream;
            // An empty or missing list fails the task with message 4, which listeners receive as
            // onError code 4.
            if (info == null || info.getUrlList() == null || info.getUrlList().size() == 0) {
                if (info.getStatus() != 6) {
                    info.setStatus(6);
                    handler.sendEmptyMessage(4);
                }
                return;
            }
            for (int position = block.getDownloaded(); position < info.getUrlList().size(); position++) {
                OutputStream outputStream = null;
                inputStream = null;
                resourcePath = info.getUrlList().get(position);
                try {
                    // Empty entries, entries whose file already exists and non-200 responses are
                    // skipped, but the finally block still counts them.
                    if (TextUtils.isEmpty(resourcePath)) {
                        continue;
                    }
                    resourceName = HashNames.fileNameFor(resourcePath);
                    resourceFile = new File(info.getDestPath(), resourceName);
                    if (resourceFile.exists()) {
                        continue;
                    }
                    // Writing to a .temp name and renaming only after the stream ends keeps an
                    // interrupted entry from leaving a file that the exists check would treat as
                    // done.
                    resourceTempName = resourceName + ".temp";
                    tempFile = new File(info.getDestPath(), resourceTempName);
                    URL url = new URL(resourcePath);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5 * 1000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        continue;
                    }
                    inputStream = connection.getInputStream();
                    outputStream = null;
                    byte[] buffer = new byte[1024];
                    outputStream = new FileOutputStream(tempFile);
                    int length = -1;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    tempFile.renameTo(resourceFile);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(inputStream);
                    FileUtils.closeQuietly(outputStream);
                    // Every list entry counts as processed, whatever its outcome
                    block.setDownloaded(block.getDownloaded() + 1);
                    block.setStatus(2);
                    // All entries processed
                    if (block.getDownloaded() > block.getEndOffset() - block.getStartOffset()) {
                        block.setStatus(5);
                    }
                    dao.updateBlock(block);
                    // Progress is reported after each entry.
                    updateProgress();
                }
            }
        }
    }

    @Override
    synchronized void start() {
        if (finishing) {
            return;
        }

        if (!running) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return prepareBlocks();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (info.getStatus() == 4) {
                        return;
                    }
                    if (result) {
                        // A size of zero here means the URL list was empty.
                        if (info.getSize() <= 0) {
                            info.setStatus(6);
                            handler.sendEmptyMessage(3);
                            return;
                        }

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
     * Information Update
     */
    @Override
    public void updateProgress() {
        synchronized (this) {
            if (info.getStatus() == 5) {
                notifyProgress();
                return;
            }

            if (blocks.size() < 1 || info.getStatus() == 3 || info.getStatus() == 4) {
                return;
            }

            // The status comes from the first block at 6, 4 or 2, otherwise from the last block.
            // With one block, it is simply that block's status.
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
            }

            handler.sendEmptyMessage(0);
        }
    }
}
