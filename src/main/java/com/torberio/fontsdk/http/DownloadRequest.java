package com.torberio.fontsdk.http;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP GET of a file, set up in a chain: timeouts and headers first, then code() sends it and
 * receive() saves the answer's body to a file.
 */
public class DownloadRequest {
    private final HttpURLConnection connection;
    private int bufferSize = 8192;

    private DownloadRequest(String url) throws IOException {
        connection = (HttpURLConnection) new URL(FontCenter.resolveUrl(url)).openConnection();
    }

    public static DownloadRequest get(CharSequence url) throws IOException {
        return new DownloadRequest(url.toString());
    }

    public DownloadRequest readTimeout(int millis) {
        connection.setReadTimeout(millis);
        return this;
    }

    public DownloadRequest connectTimeout(int millis) {
        connection.setConnectTimeout(millis);
        return this;
    }

    public DownloadRequest accept(String types) {
        return header("Accept", types);
    }

    public DownloadRequest header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public DownloadRequest bufferSize(int size) {
        bufferSize = size;
        return this;
    }

    /** Sends the request and puts the status code of the answer in code. */
    public DownloadRequest code(AtomicInteger code) throws IOException {
        code.set(connection.getResponseCode());
        return this;
    }

    /** The length of the answer's body, -1 when the server gives none. */
    public long contentLength() {
        return connection.getContentLength();
    }

    /** Writes the body of the answer to file, replacing its content. */
    public DownloadRequest receive(File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
            connection.disconnect();
        }
        return this;
    }
}
