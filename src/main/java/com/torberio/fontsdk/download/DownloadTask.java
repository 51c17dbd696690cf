/*
 * Runs one HTTP download on its own thread and reports to a FileDownloadCallBack through a
 * Handler, so most callback methods run on the handler's thread rather than the download thread.
 * run sends a GET request and accepts status 200 or 206. On success it writes the body to a file,
 * posts success with the saved path, then calls handleFile directly on the download thread. Any
 * other status, or any exception, posts a failure. In every case, finally removes the URL from
 * DownloadManager.
 */
package com.torberio.fontsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torberio.fontsdk.http.DownloadRequest;
import com.torberio.fontsdk.callback.FileDownloadCallBack;
import com.torberio.fontsdk.util.Md5Utils;
import com.torberio.fontsdk.util.NetworkUtils;
import com.torberio.fontsdk.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask extends Thread {

    private Context context;
    private String url;
    private String filePath;
    private FileDownloadCallBack callback;
    /**
     * Both lengths are read by the handler when message 4 is handled, so they hold their values at
     * that time, not at the time of sending.
     */
    private long downloadedLength;
    private long totalLength;


    // 消息类型：1 开始，2 成功，3 失败，4 下载中
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    callback.onStart();
                    break;
                case 2:
                    callback.onSuccess((String) msg.obj);
                    break;
                case 3:
                    callback.onFailure((Exception)msg.obj);
                    break;
                case 4:
                    callback.onLoading(downloadedLength,totalLength);
                    break;
                default:
                    break;
            }
        }
    };



    DownloadTask(Context context, String url, String filePath,
                         FileDownloadCallBack callback){

        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {

        int netState = NetworkUtils.getNetworkType(context);
        //判断网络是否可用
        if(netState == -1){
            Message message = new Message();
            message.what = 1;
            message.obj = new Exception("");
            handler.sendMessage(message);
        }
        //判断内存是否可用
        if(!StorageUtils.isExternalStorageMounted()){
            Message message = new Message();
            message.what = 1;
            message.obj = new RuntimeException("SDCard can not use");
            handler.sendMessage(message);
        }
        handler.sendEmptyMessage(1);
        // Filled with the HTTP status code by the request's code call.
        AtomicInteger atomicInteger = new AtomicInteger();
        try {
            DownloadRequest request = DownloadRequest
                    .get((CharSequence) url)
                    .accept("image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*")
                    .header("Accept-Language", "zh-CN")
                    .header("Charset", "UTF-8")
                    .header("Connection", "Keep-Alive")
                    .connectTimeout(30000)
                    .readTimeout(30000)
                    .bufferSize(8192)
                    .code(atomicInteger);
            // 200 正常状态码
            // 206 断点下载的正常状态码
            if ((atomicInteger.get() == 200) || (atomicInteger.get()) == 206) {

                File file = null;
                // Without a filePath the file is named by the MD5 of the URL under font/ in the
                // app's external files directory, so the same URL always maps to the same file.
                if(TextUtils.isEmpty(filePath)){
                    file = new File(context.getExternalFilesDir(null),"font/" + Md5Utils.md5(this.url));
                }else{
                    file = new File(filePath);
                }

                if (!file.getParentFile().exists()
                        || !file.getParentFile().isDirectory())
                    file.getParentFile().mkdirs();

                if (!file.exists() || !file.isFile()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Message message = new Message();
                message.what = 4;
                // Progress is posted before receiving, with the size to come, and again once the
                // file is in.
                totalLength = request.contentLength();
                handler.sendEmptyMessage(4);

                request.receive(file);
                // Taken from the file size after receive rather than counted during the transfer,
                // so onLoading sees (0, total) first and then (file size, total).
                downloadedLength = file.length();
                handler.sendEmptyMessage(4);
                // With no filePath this is the file's absolute path; otherwise it is the caller's
                // string as given.
                String savedPath = TextUtils.isEmpty(filePath) ? file.getAbsolutePath() : filePath;
                message = new Message();
                message.what = 2;
                message.obj = savedPath;
                handler.sendMessage(message);
                // Runs synchronously on the download thread, before finally removes the task from
                // the manager and possibly before onSuccess is delivered.
                callback.handleFile(savedPath);


            } else {
                Message message = new Message();
                message.what = 3;
                // A 404 becomes a FileNotFoundException naming the URL. Any other status outside
                // 200 and 206, e.g. 500, becomes a generic RuntimeException.
                message.obj = atomicInteger.get() == 404 ? new FileNotFoundException(url + " file not fount") : new RuntimeException("Download Failed");
                handler.sendMessage(message);
            }
        } catch (Exception ex){
            Message message = new Message();
            message.what = 3;
            message.obj = ex;
            handler.sendMessage(message);
        } finally {
            DownloadManager.getInstance(context).removeTask(url);
        }

    }
}
