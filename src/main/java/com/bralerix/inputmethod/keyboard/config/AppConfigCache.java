/*
 * Singleton cache of the app configuration, refreshed at most daily through refreshIfExpired. Each
 * refresh cancels any pending Retrofit call and enqueues a new one with this object as the
 * callback. A response carrying data replaces appConfig and goes to every listener still
 * reachable, while a failure leaves the previous value in place.
 */
package com.bralerix.inputmethod.keyboard.config;

import com.bralerix.model.app.AppConfig;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppConfigCache extends DailyRefreshCache<AppConfigCache.AppConfigListener> implements Callback<ResultData<AppConfig>> {
    public interface AppConfigListener {
        void onAppConfigLoaded(AppConfig appConfig);
    }

    protected static AppConfigCache instance;

    public static AppConfigCache getInstance() {
        // Locks on the base class, the same lock KeyConfigCache uses.
        synchronized (DailyRefreshCache.class) {
            if (instance == null) {
                instance = new AppConfigCache();
            }
        }
        return instance;
    }

    protected AppConfig appConfig = null;

    protected Call<ResultData<AppConfig>> call;

    @Override
    protected void refresh() {
        super.refresh();
        if (call != null) {
            call.cancel();
        }

        call = RequestManager.getInstance().getApiService().getAppConfig();
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<ResultData<AppConfig>> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<ResultData<AppConfig>> call, Response<ResultData<AppConfig>> response) {
        if (response == null || response.body() == null || response.body().data == null) {
            return;
        }
        appConfig = response.body().data;
        // Cleared weak references are removed during the loop, so the index steps back to reach
        // the element that shifted into place.
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<AppConfigListener> listenerRef = listeners.get(i);
            if (listenerRef == null || listenerRef.get() == null) {
                listeners.remove(i);
                i --;
                continue;
            }
            listenerRef.get().onAppConfigLoaded(appConfig);
        }
    }
}
