package com.torberio.fontsdk.net;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.net.HttpErrors.HttpException;
import com.torberio.fontsdk.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Plain HTTP GET of the catalogue, on the calling thread. */
public class HttpClient {

    /** Returns the body of a 200 answer; params, if any, are added to the query. */
    public static byte[] get(String url, Map<String, String> params) throws HttpException {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            StringBuilder target = new StringBuilder(FontCenter.resolveUrl(url));
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // "?" before the first parameter, "&" after, also when the URL already has a
                    // query: "a?x=1" with y = "b c" gives "a?x=1&y=b+c".
                    target.append(target.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            // 10 s to connect, 20 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other status fails, 204 included; the message names the URL as given, not
                // the resolved one.
                throw new HttpException("HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole body is held in memory.
            return out.toByteArray();
        } catch (IOException e) {
            // An I/O failure becomes an HttpException with its text only; the cause is not kept.
            throw new HttpException(e.toString());
        } finally {
            IoUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
