/*
 * Singleton cache of per-key configs, each a ConfigHolder registered at construction under the
 * keys meme and sticker2. A refresh, gated daily by DailyRefreshCache, sends one OkHttp request
 * per holder with the holder's key as a query parameter. The response body is parsed with that
 * holder's type and stored in the holder. It then goes to each live listener whose getKey matches
 * the holder's key. Failed requests and parse errors are ignored, so a holder keeps its last
 * result.
 */
package com.bralerix.inputmethod.keyboard.config;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.IMEApplication;
import com.bralerix.model.app.Config;
import com.bralerix.model.app.ConfigMeme;
import com.bralerix.model.app.ConfigSticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class KeyConfigCache extends DailyRefreshCache<KeyConfigCache.ConfigListener> {
    protected static KeyConfigCache instance;

    /**
     * A listener picks the config it receives by returning that holder's key from getKey.
     */
    public interface ConfigListener<T extends Config> {
        String getKey();
        void onConfigLoaded(T config);
    }

    protected Map<String, ConfigHolder> configs = new HashMap<>();

    private KeyConfigCache() {
        init();
    }

    public static KeyConfigCache getInstance() {
        synchronized (DailyRefreshCache.class) {
            if (instance == null) {
                instance = new KeyConfigCache();
            }
        }
        return instance;
    }

    private void init() {
        registerConfigs();
    }

    private void registerConfigs() {
        configs.put("meme", new ConfigHolder<>("meme", new ParameterizedType<ResultData<ConfigMeme>>() {}));
        configs.put("sticker2", new ConfigHolder<>("sticker2", new ParameterizedType<ResultData<ConfigSticker2>>() {}));
    }

    @Override
    protected void refresh() {
        super.refresh();
        for (Map.Entry<String, ConfigHolder> entry : configs.entrySet()) {
            final ConfigHolder holder = entry.getValue();
            // A holder without a key aborts the refresh with a RuntimeException, so holders not
            // yet reached are not requested.
            if (holder == null || TextUtils.isEmpty(holder.getKey())) {
                throw new RuntimeException("KeyConfig can not be null!");
            }
            Request okRequest = new Request.Builder()
                    .url(RequestManager.getBaseUrl(IMEApplication.getInstance()) + "utils/get_app_config?key=" + holder.getKey())
                    .build();

            // OkHttp runs these callbacks on its own threads, so listeners are called off the
            // thread that started the refresh.
            RequestManager.getInstance().getOkHttpClient()
                    .newCall(okRequest)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.body() == null) {
                                return;
                            }
                            try {
                                // The body string is read once; a null config skips every
                                // listener, and each removal of a cleared weak reference steps the
                                // index back.
                                holder.setResult((ResultData) LoganSquare.parse(response.body().string(), holder.getType()));
                                for (int i = 0; i < listeners.size(); i++) {
                                    WeakReference<ConfigListener> listenerRef = listeners.get(i);
                                    if (listenerRef == null || listenerRef.get() == null) {
                                        listeners.remove(i);
                                        i --;
                                        continue;
                                    }
                                    if (holder.getConfig() != null) {
                                        ConfigListener listener = listenerRef.get();
                                        if (holder.getKey().equals(listener.getKey())) {
                                            listener.onConfigLoaded(holder.getConfig());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }
}
