package com.bralerix.request;

import android.content.Context;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.analytics.AnalyticsManager;
import com.bralerix.request.interceptor.RequestInterceptor;
import com.bralerix.util.DeviceInfoText;
import com.nordara.keyboard.theme.fcbarcelona.R;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's HTTP client: one OkHttp client and the Retrofit APIs on the server's base URL, read
 * from the system property "api.base.url" or else from the string api_base_url. Bodies are JSON
 * read with LoganSquare.
 */
public final class RequestManager {
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /**
     * The only instance; init fills it.
     */
    private static final RequestManager instance = new RequestManager();

    private static Context appContext;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Must run before the get*Api methods, which need the Retrofit built here. Calling it again
     * replaces the client.
     */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new AnalyticsManager.RequestLogInterceptor("api"))
                .addInterceptor(new RequestInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl(appContext))
                .client(okHttpClient)
                .addConverterFactory(new LoganSquareConverterFactory())
                .build();
    }

    public static String getBaseUrl(Context context) {
        // A set system property wins over the string resource.
        return System.getProperty(BASE_URL_PROPERTY, context.getString(R.string.api_base_url));
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Api getApi() {
        // Each call builds a new proxy.
        return retrofit.create(Api.class);
    }

    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }

    public GameApi getGameApi() {
        return retrofit.create(GameApi.class);
    }

    /** The key the app is known by on the servers. */
    public static String getAppKey(Context context) {
        return context.getString(R.string.api_app_key);
    }

    /** The key this device is known by on the servers. */
    public static String getUserKey(Context context) {
        return DeviceInfoText.getDuid(context);
    }

    /** A numeric id of this device's user, sent with content requests. */
    public static int getUserId() {
        // Clearing the sign bit keeps the id non-negative: a hash of -5 gives 2147483643. Before
        // init it is 0.
        return appContext == null ? 0 : getUserKey(appContext).hashCode() & Integer.MAX_VALUE;
    }

    public static int getCommonParam() {
        return getUserId();
    }

    /** For requests whose answer nobody reads. */
    public static <T> Callback<T> getEmptyCallback() {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }
        };
    }

    public static <T> Callback<T> getCallback() {
        // The same as getEmptyCallback.
        return getEmptyCallback();
    }

    /** A refused request: the HTTP status. */
    public static class Error {
        public final int code;

        public Error(int code) {
            this.code = code;
        }
    }

    /**
     * Sorts the outcome of a request: success with the body; 401 unauthenticated, other 4xx client
     * errors and 5xx server errors, each followed by onError; transport failures as network
     * errors, anything else as unexpected.
     */
    public abstract static class RequestCallback<T> implements Callback<T> {
        public abstract void success(Response<T> response, T data);

        public void unauthenticated(Response<T> response) {
        }

        public void clientError(Response<T> response, Error error, String message) {
        }

        public void serverError(Response<T> response, String message) {
        }

        public void networkError(IOException e) {
        }

        public void unexpectedError(Throwable t) {
        }

        public void onError() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Successful means a 2xx status; the body may be null, as for a Void call.
            if (response.isSuccessful()) {
                success(response, response.body());
                return;
            }
            // The error body can be read only once, so it is read here for all branches.
            String message = errorBody(response);
            if (response.code() == 401) {
                unauthenticated(response);
            } else if (response.code() >= 400 && response.code() < 500) {
                clientError(response, new Error(response.code()), message);
            } else {
                serverError(response, message);
            }
            onError();
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Failures do not call onError; it follows only an HTTP error response.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                unexpectedError(t);
            }
        }

        private static String errorBody(Response<?> response) {
            try {
                return response.errorBody() == null ? "" : response.errorBody().string();
            } catch (IOException e) {
                return "";
            }
        }
    }

    private static final class LoganSquareConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final ParameterizedType<Object> parameterizedType = parameterizedType(type);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return LoganSquare.parse(body.byteStream(), parameterizedType);
                    } finally {
                        // Closed even when parsing throws.
                        body.close();
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        private static ParameterizedType<Object> parameterizedType(Type type) {
            try {
                // LoganSquare makes its type from a reflected one only in this class of its own.
                Constructor<?> constructor = Class.forName(ParameterizedType.class.getName() + "$ConcreteParameterizedType")
                        .getDeclaredConstructor(Type.class);
                constructor.setAccessible(true);
                return (ParameterizedType<Object>) constructor.newInstance(type);
            } catch (ReflectiveOperationException e) {
                // Happens when Retrofit asks for the converter, so a missing class fails the
                // request setup, not the app's start.
                throw new IllegalStateException(e);
            }
        }
    }
}
