/*
 * Downloads one URL into a temporary file through one or more ranged HTTP connections, then moves
 * the result to its final path and reports progress to listeners. start() prepares chunks on an
 * AsyncTask, either as fresh byte ranges sized from the server's content length or as ones
 * reloaded from ChunkStore to resume. It then launches a ChunkDownloadThread for each unfinished
 * chunk. The threads write into the shared temp file at their own offsets and call updateState,
 * which folds chunk statuses into the info state and posts messages to UiHandler on the main
 * looper. UiHandler turns that state into listener callbacks, and state 5 starts completeDownload.
 */
package com.torberio.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torberio.fontsdk.util.FileUtils;
import com.torberio.fontsdk.util.IoUtils;
import com.torberio.fontsdk.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// 状态: 0 空闲, 1 就绪, 2 下载中, 3 暂停, 4 取消, 5 完成, 6 出错, 8 文件错误
public class DownloadTask  {
   
   	private DownloadInfo info;//下载 文件 信息
   	//下载线程数
    private int threadCount = 1;
    //下载线程优先级
    private int threadPriority = Thread.MIN_PRIORITY;
    
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread; a message's what
     * value reaches listeners only as the code argument of onError.
     */
    private Handler handler;
    private ChunkStore chunkStore;
    private List<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
    /**
     * Set once chunks are prepared and a positive length is known, and cleared by reset; chunk
     * threads stop reading when it becomes false.
     */
    private volatile boolean running = false;
    /**
     * Each pause increments it; a chunk thread remembers the value it started with and quits once
     * the two differ, so threads from before a pause do not keep writing after a quick resume.
     */
    private volatile int pauseCount = 0;
    private DownloadStorage storage;
    private List<TaskListener> listeners = new ArrayList<TaskListener>();
    
    /**
     * True from the moment completion begins, and cleared only if the move fails; start, pause and
     * cancel do nothing while it is set, and it keeps completeDownload from starting twice when
     * several listeners see state 5.
     */
    private boolean renaming = false;// 是否 更名
	/**
	 * Separate from listeners: called on the background thread right after a successful move,
	 * before listeners get onCompleted.
	 */
	private CompletionListener listener;
    
    DownloadTask(String url, String finalDir) {
        // Delegates with a single download thread; the -1 goes to DownloadInfo, while the
        // threadPriority field keeps Thread.MIN_PRIORITY.
        this(url, finalDir, 1, -1);
    }
    

    private DownloadTask(String url, String finalDir, int threadCount, int threadPriority) {

        info = new DownloadInfo(threadPriority, 0, url, finalDir,0);
        this.threadCount = threadCount;
        handler = new UiHandler(Looper.getMainLooper());
        chunkStore = ChunkStore.getInstance();
        storage = DownloadStorage.getInstance();
    }

   

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
	
    /**
     * Duplicates are detected with contains, so equals decides; a newly added listener gets a
     * message tagged 100 that delivers the current state to it alone.
     */
    public void addListener(TaskListener listener) {
    	 if (listener == null  || listeners.contains(listener)) 
             return;
    	 listeners.add(listener);
         sendListenerMessage(listener);
    }
    
    public void setCompletionListener (CompletionListener listener){
    	this.listener = listener;
    }
    
    public List<TaskListener> getListeners() {
        return listeners;
    }

    public DownloadInfo getInfo() {
        return info;
    }
    
	/**
	 * A file already at the final path is treated as done without network access. Otherwise, if
	 * not yet running, chunks are prepared off the main thread and threads start only once a
	 * positive length is known. If already running, only chunks not in state 2 or 5 get new
	 * threads.
	 */
	synchronized void start() {//启动下载
		
		if (renaming) 
            return;
        if (isDownloaded()) {  
        	File file = new File(info.getFinalPath());
        	info.setState(5);
            // The int cast matches the int byte offsets used by DownloadChunk.
            info.setLength((int)(file.length()));
            info.setDownloaded(info.getLength());
            notifyUpdate();
        }else {
        	if (!running) {
            	new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... arg0) {
						return prepareChunks();
					}
					 @Override
		                protected void onPostExecute(Boolean prepared) {
		                    if (prepared) {
		                        // A missing Content-Length, for which getContentLength returns -1,
		                        // ends here as state 6 with code 3, so no thread runs without a
		                        // known size.
		                        if (info.getLength() <= 0) {
		                            info.setState(6);
		                            handler.sendEmptyMessage(3);
		                            return;
		                        }
		                        running = true;
		                        startChunkThreads();
		                    } else {
		                        // Code 6 marks a failure inside prepareChunks, such as the length
		                        // request throwing.
		                        info.setState(6);
		                        handler.sendEmptyMessage(6);
		                    }
		                }
				}.execute();
			} else {
				startChunkThreads();
			}
		}
	}

	/**
	 * Finished chunks keep status 5 so a resume skips them; the others become 3, and all are saved
	 * so a later prepareChunks can resume from their downloaded counts.
	 */
	void pause() {
			synchronized (this){
					if (renaming)
						return;
	        for (DownloadChunk chunk : chunks) {
	            if (chunk.getStatus() != 5)
	                chunk.setStatus(3);
	            chunkStore.saveChunk(chunk);
	        }
	        // Running threads see the changed count at their next read and return without writing.
	        pauseCount++;
	        info.setState(3);
	        notifyUpdate();
			}
    }

	/**
	 * Every chunk, finished or not, is marked 4; the state-4 message then makes the handler call
	 * reset, which deletes the records and the temp file.
	 */
	void cancel() {
		 synchronized (this) {
             if (renaming) 
                 return;
         for (DownloadChunk chunk : chunks) {
             chunk.setStatus(4);
             chunkStore.saveChunk(chunk);
         }
         info.setState(4);
         notifyUpdate();
         }
    }
    
    private void completeDownload(final TaskListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            protected Boolean doInBackground(Void... params) {
                try {
                    boolean renamed;
                    File tempFile = new File(info.getTempPath());
                    File finalFile = new File(info.getFinalPath());
                    // If the final file already exists, as when start found it, the temp copy is
                    // dropped and the move counts as done; otherwise the result of renameTo
                    // decides.
                    if (finalFile.exists()) {
                        if (tempFile.exists())
                            tempFile.delete();
                        renamed = true;
                    } else
                        renamed = tempFile.renameTo(finalFile);
                    if (renamed) {
                        // reset deletes the chunk records and stored info so a later start begins
                        // from nothing; an exception from onFinished turns the result into false
                        // even though the file has already moved.
                        reset();
                        if(DownloadTask.this.listener != null)
                        	DownloadTask.this.listener.onFinished();
                    }
                    return renamed;
                } catch (Exception ex) {
                	LogUtils.error(ex.getMessage());
                }
                return false;
            }

            protected void onPostExecute(Boolean renamed) {
                if (renamed) {
                    for (int i = 0; i < listeners.size(); i++) {
                        TaskListener _listener = listeners.get(i);
                        _listener.onCompleted(DownloadTask.this, info);
                    }
                } else {
                	// Clearing renaming lets a later state-5 message retry; state 8 with code 5
                	// reports the failed move through onError.
                	renaming = false;
                    info.setState(8);
                    handler.sendEmptyMessage(5);
                }
            }

        }.execute();
    }

    /**
     * A specific listener gets what 100 and is the only one notified; null sends what 0, which the
     * handler fans out to every listener.
     */
    private void sendListenerMessage(TaskListener l) {
        if (l != null) {
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = l;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(0);
        }

    }

    private boolean isDownloaded() {
    	File file = new File(info.getFinalPath());
        return  file.exists();
    }
	
	/**
	 * Holds the task lock while choosing between a fresh split and a resume. Fresh example: length
	 * 1000 and threadCount 3 give chunkSize 333 and the ranges 0-332, 333-665 and 666-999, with
	 * the last range absorbing the remainder; with one thread the loop is skipped and a single
	 * 0-999 chunk is made.
	 */
	private boolean prepareChunks() {
        synchronized (this) {
            chunks.clear();
            boolean needReset = checkFileState();
            if (needReset) {
                if (!prepareFile())
                    return false;
                int chunkSize = info.getLength() / threadCount;
                for (int i = 0; i < threadCount - 1; i++) {
                    DownloadChunk chunk = new DownloadChunk(i, i * chunkSize, (i + 1) * chunkSize - 1,
                            0, info.getUrl(), 0, info.getTempPath());
                    chunks.add(chunk);
                }
                DownloadChunk chunk = new DownloadChunk(threadCount - 1, (threadCount - 1) * chunkSize,
                		info.getLength() - 1, 0, info.getUrl(), 0, info.getTempPath());
                chunks.add(chunk);
                chunkStore.saveChunks(chunks);
                storage.saveInfo(info);
                updateState();
            } else if (info != null && chunks.size() < 1) {
                chunks.addAll(chunkStore.loadChunks(info.getUrl()));
                info.setLength(0);
                int downloaded = 0;
                for (DownloadChunk chunk : chunks) {
                    info.setLength(info.getLength() + chunk.getEnd() - chunk.getStart() + 1);
                    downloaded += chunk.getDownloaded();
                    if (chunk.getStatus() >= 2 && chunk.getStatus() != 5) {
                        chunk.setStatus(3);
                        chunkStore.saveChunk(chunk);
                    }
                }
                info.setDownloaded(downloaded);
                info.setState(3);
            }
            return true;
        }
    }

	 /**
	  * Sends a GET only to learn the content length, then recreates the temp file and, when the
	  * length is positive, presizes it so each chunk thread can seek straight to its offset.
	  */
	 private boolean prepareFile() {
	        try {
	            URL url = new URL(info.getUrl());
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("GET");
	            // Identity encoding keeps the reported length equal to the bytes actually written,
	            // rather than a compressed size.
	            connection.setRequestProperty("Accept-Encoding", "identity");
	            info.setLength(connection.getContentLength());
	            File temp = new File(info.getTempPath());
	            FileUtils.resetFile(temp);
	            if (info.getLength() > 0) {
	                // Mode rwd writes file content synchronously to storage on every update.
	                RandomAccessFile file = new RandomAccessFile(temp, "rwd");
	                file.setLength(info.getLength());
	                file.close();
	            }
	            connection.disconnect();
	            return true;
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return false;
	        }
	    }
	 
	 /**
	  * Returns true when a fresh start is needed: no stored chunks for this URL, in which case any
	  * leftover temp file is deleted, or chunks stored but the temp file gone, in which case the
	  * records are cleared. Only when both exist does it return false and allow a resume.
	  */
	 private boolean checkFileState() {
	        boolean record = chunkStore.hasRecord(info.getUrl());
	        File file = new File(info.getTempPath());
	        if (!record) {
	            if (file.exists())
	                file.delete();
	            return true;
	        } else if (!file.exists()) {
	            reset();
	            return true;
	        }
	        return false;
	 }
	 
	private class UiHandler extends Handler {

		private UiHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Handles every message directly on the main thread; what 100 targets the listener in obj,
		 * and anything else goes to all listeners in order.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 100) {
				dispatchToListener(msg, (TaskListener) msg.obj);
			} else {
				for (int i = 0; i < listeners.size(); i++) {
					dispatchToListener(msg, listeners.get(i));
				}
			}
		}

		private void dispatchToListener(Message msg, TaskListener l) {
			if (l == null) return;
			// The callback depends on the task's current state, not on the message, so a message
			// posted earlier reports whatever state holds when it is handled.
			switch (info.getState()) {
			case 6:
				// State 6 clears the records and temp file before falling through to onError, so
				// the next start after an error begins from scratch.
				reset();
				// 继续通知出错
			case 8:
				l.onError(DownloadTask.this, info, msg.what);
				break;
			case 5:
				if (renaming) 
                    return;
                // Only the first listener to see state 5 starts completeDownload; the rest return
                // here and are reached through onCompleted instead.
                renaming = true;
				completeDownload(l);
				break;
			case 4:
				reset();
				l.onCancelled(DownloadTask.this, info);
				break;
			case 3:
				l.onPaused(DownloadTask.this, info);
				break;
			case 0:
				l.onIdle(info);
				break;
			case 1:
				l.onReady(info);
				break;
			case 2:
				l.onRunning(info);
				break;

			default:
				break;
			}

		}
	}
	
	 /**
	  * Wipes all persisted progress for this URL and the temp file; info and listeners stay, so
	  * start can run again.
	  */
	 private synchronized void reset() {
	        chunks.clear();
	        storage.deleteInfo(info);
	        chunkStore.removeChunks(info.getUrl());
	        FileUtils.deleteFile(info.getTempPath());
	        running = false;
	    }
	 
	 /**
	  * Chunks with status 0 are first saved as 1 before moving to 2. If anything throws, the loop
	  * stops quietly and any remaining chunks stay unstarted.
	  */
	 private synchronized void startChunkThreads() {
	        try {
	            for (DownloadChunk chunk : chunks) {
	                if (chunk.getStatus() == 0) {
	                    chunk.setStatus(1);
	                    chunkStore.saveChunk(chunk);
	                }
	                // Set inside the loop so it is already 2 before the first thread checks it;
	                // threads stop as soon as it reaches 3 or more.
	                info.setState(2);
	                // Chunks already running or finished are skipped, so calling start again does
	                // not open a second thread for the same range.
	                if (chunk.getStatus() == 2 || chunk.getStatus() == 5)
	                    continue;
	                chunk.setStatus(2);
	                Thread thread = new ChunkDownloadThread(chunk);
	                thread.setPriority(threadPriority);
	                thread.start();
	            }
	            updateState();
	        } catch (Exception e) {
	            return;
	        }
	    }
	 
	 /**
	  * Combines chunk statuses into the task state: the first chunk in 6, 4 or 2 wins, otherwise
	  * the last chunk's status is used. For example, [5, 2, 1] gives 2, [5, 5, 5] gives 5 and [5,
	  * 1] gives 1.
	  */
	 private void updateState() {
	        synchronized (this) {
	            if (info.getState() == 5) {
	                notifyUpdate();
	                return;
	            }
	            // Nothing to combine without chunks, and an explicit pause or cancel must not be
	            // overwritten by chunk statuses.
	            if (chunks.size() < 1 || info.getState() == 3
	                    || info.getState() == 4)
	                return;

	            int state = chunks.get(0).getStatus();
	            for (DownloadChunk chunk : chunks) {
	                state = chunk.getStatus();
	                if (chunk.getStatus() == 6
	                        || chunk.getStatus() == 4
	                        || chunk.getStatus() == 2)
	                    break;
	            }
	            info.setState(state);
	            // Below 4 the update is throttled: a message goes out only once more than 102400
	            // bytes lie beyond the last notified amount, so from 0 nothing is sent before
	            // 102401 bytes. States 4 and above always notify, which is how reaching 5 triggers
	            // completion.
	            if (info.getState() < 4) {
	                int downloaded = 0;
	                for (DownloadChunk chunk : chunks)
	                    downloaded += chunk.getDownloaded();
	                info.setDownloaded(downloaded);
	                if (info.getDownloaded() - info.getLastSaved() <= 102400)
	                    return;
	                info.setLastSaved(info.getDownloaded());
	            }
	            handler.sendEmptyMessage(0);
	        }
	    }
	 
	
	 void notifyUpdate() {
	        sendListenerMessage(null);
	 }
	 
	 private class ChunkDownloadThread extends Thread {
	        private DownloadChunk chunk;
	        /**
	         * Captured when the thread object is created, so it equals the pause count at the
	         * moment the chunk was launched.
	         */
	        private final int pauseMark = pauseCount;

	        private ChunkDownloadThread(DownloadChunk chunk) {
	            this.chunk = chunk;
	        }

	        public void run() {
	            HttpURLConnection connection = null;
	            RandomAccessFile file = null;
	            InputStream is = null;
	            try {
	                URL url = new URL(chunk.getUrl());
	                connection = (HttpURLConnection) url.openConnection();
	                connection.setConnectTimeout(10000);
	                connection.setRequestMethod("GET");
	                connection.setRequestProperty("Accept-Encoding", "identity");
	                // Without a temp file the saved progress has no data behind it, so the chunk
	                // restarts from its first byte.
	                if (!FileUtils.exists(info.getTempPath()))
	                    chunk.setDownloaded(0);
	                // Requests only the missing bytes: for range 333-665 with 100 downloaded it
	                // sends bytes=433-665, and the seek below moves to 433 so the server's data
	                // lands at the matching offset.
	                connection.setRequestProperty("Range", "bytes="
	                        + (chunk.getStart() + chunk.getDownloaded()) + "-" + chunk.getEnd());
	                file = new RandomAccessFile(info.getTempPath(), "rwd");
	                file.seek(chunk.getStart() + chunk.getDownloaded());
	                is = connection.getInputStream();
	                byte[] buffer = new byte[102400];
	                int length;
	                while ((length = is.read(buffer)) != -1) {
	                    // Checked before each write, it stops on pause, cancel, completion or
	                    // error states, after a reset, or after a pause that happened since
	                    // launch.
	                    if (info.getState() >= 3 || !running || pauseMark != pauseCount)
	                        return;
	                    file.write(buffer, 0, length);
	                    chunk.setDownloaded(chunk.getDownloaded() + length);
	                    // The chunk is marked finished when downloaded reaches end - start + 1,
	                    // the inclusive range length.
	                    if (chunk.getDownloaded() >= chunk.getEnd() - chunk.getStart() + 1)
	                        chunk.setStatus(5);
	                    // Saved after every buffer so a resume starts near where writing stopped;
	                    // updateState runs only while the task is downloading.
	                    chunkStore.saveChunk(chunk);
	                    if (info.getState() == 2)
	                        updateState();
	                }

	            } catch (Exception e) {
	            	// Any failure clears all progress and reports code 4; the state check stops
	            	// several failing threads from each posting a message.
	            	LogUtils.error(e.getMessage());
	                reset();
	                if (info.getState() != 6) {
	                    info.setState(6);
	                    handler.sendEmptyMessage(4);
	                }
	            } finally {
	                // Saved again on every exit path, including the early return on pause, so the
	                // latest downloaded count is kept.
	                chunkStore.saveChunk(chunk);
	                IoUtils.close(is);
	                IoUtils.close(file);
	                if (connection != null) {
	                    try {
	                        connection.disconnect();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }
	    }
}
