package com.bralerix.download;

import java.io.Serializable;
import java.util.List;

/**
 * One download: its source (a URL, or the target folder of a list download), the file it goes to
 * (or the list's name), sizes and status (0 pending, 1 started, 2 downloading, 3 paused, 4
 * stopped, 5 finished, 6 error). A file download is written to destPath + ".tmp" first; a list
 * download writes its files into the folder.
 */
public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Volatile, so values written by the download thread are seen by the thread that reads them.
     */
    private volatile int size;
    private volatile int downloaded;
    private volatile int notifiedDownloaded;
    private final String url;
    private final String fileName;
    private volatile int status;
    private List<String> urlList;

    public DownloadInfo(int size, int downloaded, String url, String fileName, int status) {
        this.size = size;
        this.downloaded = downloaded;
        this.url = url;
        this.fileName = fileName;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDestPath() {
        // With a URL list set, url holds the folder and becomes the destination.
        return urlList != null ? url : fileName;
    }

    public String getTempPath() {
        return getDestPath() + ".tmp";
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getNotifiedDownloaded() {
        return notifiedDownloaded;
    }

    public void setNotifiedDownloaded(int notifiedDownloaded) {
        this.notifiedDownloaded = notifiedDownloaded;
    }

    /** Percent done, 0 while the size is unknown. */
    public int getProgress() {
        // The product is taken in long, as 30,000,000 bytes times 100 passes the int limit. 512 of
        // 2048 gives 25.
        return size > 0 ? (int) (100L * downloaded / size) : 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
