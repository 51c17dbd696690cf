/*
 * Holds one byte range of a download: its index, inclusive start and end offsets, bytes written so
 * far, a status code, the source URL and the temporary file path. Only the downloaded count and
 * the status change after construction. Both are volatile because download threads write them
 * while other threads read them to sum progress. Equality uses the index, URL and path, so a block
 * matches another at the same position in the same download.
 */
package com.bralerix.download;

import java.io.Serializable;

class DownloadBlock implements Serializable {

    private static final long serialVersionUID = 1L;

    // Sharding number
    private final int index;
    // Block Download Start Interval
    private final int startOffset;
    // End of Block download
    private final int endOffset;
    // Number of bytes already downloaded
    private volatile int downloaded;

    private final String url;

    /**
     * Uses the same codes as the task status. Download threads write it, and so do pause() and
     * prepareBlocks().
     */
    private volatile int status;

    private final String path;

    public DownloadBlock(int index, int startOffset, int endOffset,
                         int downloaded, String url, int status, String path) {
        this.index = index;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.downloaded = downloaded;
        this.url = url;
        this.status = status;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns false whenever this block's url or path is null, even when it is compared with
     * itself. Offsets, downloaded count and status play no part in equality.
     */
    public boolean equals(Object object) {
        if (object == null || !(object instanceof DownloadBlock))
            return false;

        DownloadBlock block = (DownloadBlock) object;

        if (url == null || path == null)
            return false;

        return (index == block.index)
                && url.equals(block.url)
                && path.equals(block.path);
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }
}
