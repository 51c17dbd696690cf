/*
 * OkHttp interceptor that logs each request's path, decodes the request's query string into
 * ordered key-value pairs and hands both to handleRequest. Whenever handleRequest returns null,
 * the request is passed on unchanged through chain.proceed. parseQuery is static and can be called
 * on its own.
 */
package com.bralerix.request.interceptor;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class RequestInterceptor implements Interceptor {

    public static final String TAG = "a";

    /**
     * Keys and values are URL-decoded as UTF-8 and kept in query order. A repeated key keeps its
     * last value, so "k=1&k=2" maps k to "2". Only the first "=" splits, so "a=b=c" maps a to
     * "b=c".
     */
    public static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        final String query = url.getQuery();
        // A URL with no query part gives an empty map.
        if (query == null) {
            return queryPairs;
        }
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            final int idx = pair.indexOf("=");
            // A pair without "=", such as the bare flag in "a&b=1", is kept as a key with an
            // empty value.
            queryPairs.put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"),
                    idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    private Response handleRequest(Chain chain, String cmd, Map<String, String> params) {
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String cmd = chain.request().url().uri().getPath();
        Log.d(TAG, "intercept: path=" + cmd);
        Map<String, String> params = parseQuery(chain.request().url().url());
        Response response = handleRequest(chain, cmd, params);
        if (null == response) {
            Log.i(TAG, "intercept: null == response");
            response = chain.proceed(chain.request());
        }
        return response;
    }
}
