/*
 * Runs a subclass's loadInternal once on a background thread, but only after the device reports at
 * least 100 MiB of available memory. Subclasses fill the shared letter, word and out maps and
 * report through LoadCallback. cancel ends the memory wait loop before its next check.
 */
package com.android.inputmethod.core.rnn;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RnnAsyncModelLoader {

    public interface LoadCallback {
        public void onSuccess(Map<String, Integer> letterIndex, Map<String, Integer> wordIndex,
                Map<Integer, String> outIndex, byte[] modelBytes);

        public void onFailure();
    }

    /**
     * These maps are filled by loadInternal in subclasses and handed to LoadCallback.onSuccess as
     * they are.
     */
    protected final Map<String, Integer> letterIndex = new HashMap();
    protected final Map<String, Integer> wordIndex = new HashMap();
    protected final Map<Integer, String> outIndex = new Hashtable();

    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private AtomicBoolean started = new AtomicBoolean(false);

    public RnnAsyncModelLoader() {
    }

    public final void cancel() {
        this.cancelled.set(true);
    }

    protected abstract void loadInternal(Context context, LoadCallback callback);

    public final void loadAsync(Context context, final LoadCallback loadCallback) {
        // compareAndSet lets only the first call start a worker, so later calls do nothing, even
        // after a failure.
        if (this.started.compareAndSet(false, true)) {
            final Context appContext = context.getApplicationContext();
            Thread workThread = new Thread() {
                // waits with growing delays until enough memory is available, then loads
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) appContext.getSystemService("activity");
                    // If no ActivityManager is returned, the thread ends without calling either
                    // callback method, as it also does after cancel or an interrupt.
                    if (am != null) {
                        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
                        long sleepTimeInMS = 1000;
                        while (!RnnAsyncModelLoader.this.cancelled.get()) {
                            am.getMemoryInfo(mInfo);
                            if (mInfo.availMem >= 100 * 1024 * 1024) {
                                RnnAsyncModelLoader.this.loadInternal(
                                        appContext, loadCallback);
                                return;
                            }
                            try {
                                Thread.sleep(sleepTimeInMS);
                                // Delays double from 1 s to 256 s and then stay at the 300 s cap.
                                // A cancel set during a sleep takes effect when that sleep ends.
                                sleepTimeInMS *= 2;
                                if (sleepTimeInMS > 300000) {
                                    sleepTimeInMS = 300000;
                                }
                            } catch (InterruptedException e2) {
                                return;
                            }
                        }
                    }
                }
            };
            // Priority 4 is one below Thread.NORM_PRIORITY.
            workThread.setPriority(4);
            workThread.start();
        }
    }
}
