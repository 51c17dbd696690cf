package com.bralerix.inputmethod.keyboard.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.AppTestBase;
import com.bralerix.model.app.AppConfig;
import com.bralerix.model.app.Config;
import com.bralerix.model.app.ConfigMeme;
import com.bralerix.request.RequestManager;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

/** The remote config that the start fetches, from the local server, once a day. */
public class ConfigCacheTest extends AppTestBase {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** Sets both caches' last refresh that long ago, asks them to refresh and waits for the answers. */
    private static void refreshAged(long age) throws Exception {
        // The field is declared on DailyRefreshCache, so one Field serves both caches; backdating
        // it stands in for a day passing.
        Field last = DailyRefreshCache.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        for (DailyRefreshCache<?> cache : new DailyRefreshCache<?>[] {AppConfigCache.getInstance(), KeyConfigCache.getInstance()}) {
            last.setLong(cache, System.currentTimeMillis() - age);
            cache.refreshIfExpired();
        }
        // Waits up to 500 × 10 ms = 5 s for OkHttp to run and drain every call the refreshes
        // queued.
        Dispatcher dispatcher = RequestManager.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Anything the answers posted to the main looper runs here, before the caller reads the
        // caches.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDayOldConfigRefreshesAndAFreshOneIsKept() throws Exception {
        AppConfigCache app = AppConfigCache.getInstance();
        ConfigHolder meme = KeyConfigCache.getInstance().configs.get("meme");
        refreshAged(DAY);
        AppConfig appConfig = app.appConfig;
        Object memeConfig = meme.getConfig();
        assertNotNull(appConfig);
        assertTrue(memeConfig instanceof ConfigMeme);

        // One minute short of a day must not refresh, so the exact same objects must still be
        // held.
        refreshAged(DAY - TimeUnit.MINUTES.toMillis(1));
        assertSame(appConfig, app.appConfig);
        assertSame(memeConfig, meme.getConfig());

        // A full day refreshes again, so new objects replace the ones kept above.
        refreshAged(DAY);
        assertNotSame(appConfig, app.appConfig);
        assertNotSame(memeConfig, meme.getConfig());
    }

    @Test
    public void aKeyedConfigReachesOnlyTheListenersOfItsKey() throws Exception {
        final List<Config> memeSeen = new ArrayList<>();
        KeyConfigCache.ConfigListener<Config> memeListener = new KeyConfigCache.ConfigListener<Config>() {
            @Override
            public String getKey() {
                return "meme";
            }

            @Override
            public void onConfigLoaded(Config config) {
                memeSeen.add(config);
            }
        };
        KeyConfigCache cache = KeyConfigCache.getInstance();
        cache.listeners.add(new WeakReference<KeyConfigCache.ConfigListener>(memeListener));
        // A cleared reference. The size check below shows the refresh drops it and keeps the live
        // one.
        cache.listeners.add(new WeakReference<KeyConfigCache.ConfigListener>(null));
        refreshAged(DAY);
        assertEquals(1, memeSeen.size());
        assertTrue(memeSeen.get(0) instanceof ConfigMeme);
        assertEquals(1, cache.listeners.size());
        // The cache is a singleton shared by later tests, so the listener is removed.
        cache.listeners.clear();
    }
}
