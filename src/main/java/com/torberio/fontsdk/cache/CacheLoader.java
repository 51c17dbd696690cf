/*
 * Runs one load of a BaseCache on its own thread: run() tries the unexpired cache first, then the
 * network, and each path may fall back once to the other. Success means parseResponse left
 * owner.data non-null; fetched bytes are then written to the cache and notifyResult is posted,
 * otherwise notifyError is posted.
 */
package com.torberio.fontsdk.cache;

import com.torberio.fontsdk.net.HttpClient;
import com.torberio.fontsdk.net.HttpErrors.HttpException;

import java.lang.ref.SoftReference;

class CacheLoader extends Thread {
    private BaseCache owner;

    CacheLoader(BaseCache cache) {
        this.owner = cache;
    }

    /**
     * http get call, return raw byte data
     */
    private byte[] fetchRemote() {
        try {
            byte[] result = HttpClient.get(this.owner.url,owner.params);
            return result;
        } catch (HttpException e) {
            // Saved so the error callback shows the HTTP failure; the null return is then handled
            // like a body that could not be parsed.
            this.owner.errorMessage = e.getMessage();
            return null;
        }
    }

    /**
     * parse raw byte data as json, and notify callback.
     */
    void handleCachedData(byte[] result, boolean runRemoteIfCacheIsNull) {
        if (result != null) {
            SoftReference<String> localResonse = null;
            try {
                localResonse = new SoftReference<String>(new String(result, "UTF-8"));
            } catch (Exception e) {
            }
            if (localResonse != null && localResonse.get() != null)
                this.owner.parseResponse(localResonse.get());
        }

        // 不管cache是否过期，只要data解析ok了，就通知一次
        if (this.owner.data != null) {
            this.owner.notifyResult();
        } else {
            if (runRemoteIfCacheIsNull) {
                // The cached bytes did not parse, so the file is dropped before fetching; false
                // stops the network path from coming back here.
                this.owner.deleteCache();
                handleFetchedData(fetchRemote(), false);
            } else {
                this.owner.notifyError();
            }
        }
    }

    /**
     * parse raw byte data as json, and notify callback.
     */
    void handleFetchedData(byte[] result, boolean runCacheIfDataIsNull) {
        SoftReference<String> remoteResonse = null;
        try {
            // A null result from a failed fetch makes this String constructor throw, leaving
            // remoteResonse null so nothing is parsed.
            remoteResonse = new SoftReference<String>(new String(result, "UTF-8"));
        } catch (Exception e) {
        }

        if (remoteResonse != null && remoteResonse.get() != null)
            this.owner.parseResponse(remoteResonse.get());

        if (this.owner.data != null) {
            this.owner.writeCache(result);
            this.owner.notifyResult();
        } else {
            if (runCacheIfDataIsNull) {
                // true reads the stale file whatever its age; passing false ends the fallback
                // chain.
                byte[] localResult = this.owner.readCache(true);
                handleCachedData(localResult, false);
            } else {
                this.owner.notifyError();
            }
        }
    }

    public void run() {
        byte[] localResult = this.owner.readCache(false);
        if (localResult != null) {// load from cache
            handleCachedData(localResult, true);
        } else {
            byte[] remoteResult = fetchRemote();
            // True here means a cache file existed but was expired while the network was up, so a
            // failed fetch may still fall back to it.
            if (this.owner.fromCache) {
                handleFetchedData(remoteResult, true);
            } else {
                handleFetchedData(remoteResult, false);
            }
        }
    }

}
