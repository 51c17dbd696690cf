/*
 * Describes one slice of a download as the inclusive byte range start to end of the file at path,
 * fetched from url, together with how many bytes of it are already written and a numeric status.
 * Worker threads update downloaded and status while other threads read them, which is why only
 * those two fields are mutable and volatile.
 */
package com.torberio.download;

import java.io.Serializable;

class DownloadChunk  implements Serializable{
	private static final long serialVersionUID = 1L;
	private final int index;
	    private final int start;
	    private final int end;
	    private volatile int downloaded;
	    private final String url;
	    private volatile int status;
	    private final String path;

	    public DownloadChunk(int index, int startPosition, int endPosition, int downloaded,
	            String url, int status, String path) {
	        this.index = index;
	        this.start = startPosition;
	        this.end = endPosition;
	        this.downloaded = downloaded;
	        this.url = url;
	        this.status = status;
	        this.path = path;
	    }

	    public int getIndex() {
	        return index;
	    }

	    public int getStatus() {
	        return status;
	    }

	    public void setDownloaded(int downloaded) {
	        this.downloaded = downloaded;
	    }

	    public int getStart() {
	        return start;
	    }

	    public void setStatus(int status) {
	        this.status = status;
	    }

	    public int getEnd() {
	        return end;
	    }

	    public int getDownloaded() {
	        return downloaded;
	    }

	    public String getUrl() {
	        return url;
	    }

	    public String getPath() {
	        return path;
	    }

	    /**
	     * Two chunks match when they share index, url and path; a chunk whose own url or path is
	     * null never equals anything, not even itself.
	     */
	    @Override
	    public boolean equals(Object obj) {
	        if (obj != null && obj instanceof DownloadChunk) {
	            DownloadChunk chunk = (DownloadChunk) obj;
	            if (url != null && path != null && index == chunk.index && url.equals(chunk.url)
	                    && path.equals(chunk.path))
	                return true;
	        }
	        return false;
	    }
}
