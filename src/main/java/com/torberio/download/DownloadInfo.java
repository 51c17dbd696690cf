package com.torberio.download;

/**
 * What a DownloadTask knows of its file: the URL, the final path (the temp file is the same path
 * with ".tmp"), the length and bytes downloaded, the state (codes of DownloadTask) and the caller's
 * data, e.g. the Font being downloaded.
 */
public class DownloadInfo {
    private final int priority;
    /**
     * volatile so a write on one thread is seen on others without a lock.
     */
    private volatile int state;
    private final String url;
    private final String finalPath;
    /**
     * An int, so a length above Integer.MAX_VALUE bytes does not fit.
     */
    private volatile int length;
    private volatile int downloaded;
    private int lastSaved;
    private Object data;

    public DownloadInfo(int priority, int state, String url, String finalPath, int length) {
        this.priority = priority;
        this.state = state;
        this.url = url;
        this.finalPath = finalPath;
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public String getTempPath() {
        // The final path plus ".tmp", e.g. "a.zip" gives "a.zip.tmp".
        return finalPath + ".tmp";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    /** The downloaded count at the last progress report. */
    public int getLastSaved() {
        return lastSaved;
    }

    public void setLastSaved(int lastSaved) {
        this.lastSaved = lastSaved;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
