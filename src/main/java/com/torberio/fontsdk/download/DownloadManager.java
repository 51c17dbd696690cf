/*
 * Singleton that runs one DownloadTask per URL on a thread pool and tracks the running tasks by
 * URL. download ignores a URL that is already in the map. Each task removes its own entry through
 * removeTask when it ends, after which that URL can be downloaded again. Both methods synchronize
 * on the manager, so the map is only touched under one lock.
 */
package com.torberio.fontsdk.download;

import android.content.Context;

import com.torberio.fontsdk.callback.FileDownloadCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    private static DownloadManager instance;
    private ThreadPoolExecutor executor = null;
    private Context context;
    private int corePoolSize = 200;
    private int maximumPoolSize = 200;
    private long keepAliveTime = 1;           // 1ms
    private int queueCapacity = 200;
    private Map<String,DownloadTask> tasks;

    private DownloadManager(Context context) {
        this.context = context;
        executor = new ThreadPoolExecutor( corePoolSize,
                maximumPoolSize,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueCapacity));
        tasks = new HashMap<String, DownloadTask>();
    }

    public static DownloadManager getInstance(Context context){
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null){
                    // The context from the first call is kept for every later call, and the
                    // context passed to later calls is ignored.
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    synchronized void removeTask(String url){
        tasks.remove(url);
    }

    public synchronized void download(String url, String filePath,
                         FileDownloadCallBack callBack){

        if(tasks.containsKey(url)){
            return;
        }else{
            DownloadTask task = new DownloadTask(context,url,filePath,callBack);
            tasks.put(url,task);
            executor.execute(task);
        }

    }
}
