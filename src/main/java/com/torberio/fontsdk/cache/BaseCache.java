package com.torberio.fontsdk.cache;

import android.content.Context;
import android.os.Handler;

import com.torberio.fontsdk.callback.IHttpCallBack;
import com.torberio.fontsdk.config.PathConfig;
import com.torberio.fontsdk.util.ByteUtils;
import com.torberio.fontsdk.util.IoUtils;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 请求和缓存基类
 * 
 */
public abstract class BaseCache<T> {

    protected String url;
    protected Context context;
    protected String errorMessage = "";

    protected T data;

    /**
     * true if the cache file existed when it was last read.
     */
    boolean fromCache = false;
    HashMap<String, String> params;
    protected String cacheFileName = "catch.dat";
    protected long cacheExpireMillis = 86400000L;

    private boolean networkAvailable = true;

    public abstract void parseResponse(String response);

    public abstract void onDataReady();

    public abstract void onDataError();

    public void configure(String cacheFileName, long cacheExpireMillis) {
        this.cacheFileName = cacheFileName;
        this.cacheExpireMillis = cacheExpireMillis;
    }

    public void setCallBack(IHttpCallBack<T> callback) {
        this.callback = callback;
    }

    /**
     * cache data to cache file.
     */
    void writeCache(byte[] httpResponse) {
        if (httpResponse == null) {
            deleteCache();
            return;
        }
        // Responses of 30 bytes or fewer are never cached and also remove any older cache file.
        if (httpResponse.length <= 30) {// 缓存数据长度不超过30则认为是无效的。
            deleteCache();
            return;
        }
        File cacheDir = new File(PathConfig.cachePath);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        File f = new File(PathConfig.cachePath, cacheFileName);
        // The file is marked for deletion when the JVM exits, so the cache only lives as long as
        // the process.
        f.deleteOnExit();
        FileOutputStream fos = null;
        try {
            f.createNewFile(); // 创建缓存文件
            fos = new FileOutputStream(f, false);
            long nowMillis = System.currentTimeMillis();
            // The file layout is an 8-byte write time followed by the raw response, so a 100-byte
            // response becomes a 108-byte file.
            ByteBuffer buffer = ByteBuffer.allocate(httpResponse.length + 8);// 加上8字节的long值
            buffer.put(ByteUtils.longToBytes(nowMillis));
            buffer.put(httpResponse);
            fos.write(buffer.array());
            fos.flush();
        } catch (Exception e) {
            // A failed write removes the file, so a partly written cache is not read back later.
            deleteCache(); // 如果缓存发生错误，试图删除缓存。
            LogUtils.error(e.getMessage());
        } finally {
            IoUtils.close(fos);
        }
    }

    void deleteCache() {
        File f = new File(PathConfig.cachePath, cacheFileName);
        f.delete();
    }

    /**
     * The Handler is bound to the looper of the thread that built this object, so callbacks run
     * there and not on the loader thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (callback == null)
                return; // if caller did not set a callback, it means caller
                        // doesn't want us to
            // give our result to him.
            switch (msg.what) {
                case 0: // onDataReady
                    callback.onSuccess(data);
                    onDataReady();
                    break;
                case 1: // onError
                    // Error text falls back to a fixed message so onErr never receives null.
                    if(errorMessage==null) errorMessage = "unknown error";
                    callback.onErr(errorMessage.toString());
                    onDataError();
                    break;
            }
        };
    };

    void notifyResult() {
        // A null data value is reported as an error, so subclasses signal failure by leaving data
        // unset.
        if (callback != null)
            handler.sendEmptyMessage(data == null ? 1 : 0); // notify
    }

    void notifyError() {
        if (callback != null)
            handler.sendEmptyMessage(1);
    }

    /**
     * read cache from cache file.
     * 
     * @param ignoreExpireTime
     *            true means we will return cache data even if it expired; false
     *            means if cache expires while the network is available, we will return null.
     * @return cached bytes, or null
     */
    public byte[] readCache(boolean ignoreExpireTime) {
        byte[] res = null;
        File f = new File(PathConfig.cachePath, cacheFileName);
        if (!f.exists()) {
            this.fromCache = false;
            return null;
        } else {
            // fromCache is set as soon as the file exists, even if it is later found expired or
            // unreadable.
            this.fromCache = true;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // The first 8 bytes hold the write time stored by writeCache.
            byte[] b = new byte[8];
            fis.read(b);
            long lastModifyMillis = ByteUtils.bytesToLong(b);
            // The cache counts as expired once write time plus cacheExpireMillis is not later than
            // now; with the default of one day, a file written at time t expires at t + 86400000.
            boolean expired = (lastModifyMillis + cacheExpireMillis) > System.currentTimeMillis() ? false : true;

            // Expiry is ignored when the network is unavailable, so stale data is still served
            // offline.
            if (networkAvailable && expired && !ignoreExpireTime) {
                // cache file expired, return null.
            } else {
                // The buffer is sized to the file minus the 8 header bytes already consumed, so
                // it holds exactly the cached response.
                res = new byte[(int) f.length() - 8];
                int count = 0;
                for (; count < res.length;) {
                    int readCount = fis.read(res, count, res.length - count);
                    if (readCount < 0) {
                        break;
                    } else {
                        count += readCount;
                    }
                }
                // Any read failure, including a short read, removes the cache file and returns
                // null.
                if (count != res.length)
                    throw new IOException("Could not completely read file ");
            }
        } catch (Exception e) {
            deleteCache();
            LogUtils.error(e.getMessage());
            res = null;
        } finally {
            IoUtils.close(fis);
        }
        return res;
    }

    /**
     * start to load data, if cache file exists and didn't expire, we will load data from cache file, 
     * otherwise we will load data from remote server.  
     */
    public void load() {
        // networkAvailable is only ever cleared here, never set back to true on this object.
        if (NetworkUtils.getNetworkType(context) == -1) {
            this.networkAvailable = false;
        }
        new CacheLoader(this).start();
    }

    private IHttpCallBack callback;

}
