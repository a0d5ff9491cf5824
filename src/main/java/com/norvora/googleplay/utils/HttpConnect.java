/*
 * Fetches the URL given to setUrl with a blocking GET and returns the body as UTF-8 text. setUrl
 * must be called first, because the URL is read only when the fetch starts.
 */
package com.norvora.googleplay.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL with HttpURLConnection. A response other than 200 throws IOException.
 */
public class HttpConnect {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Timeouts are in milliseconds, with 0 meaning no limit. With followRedirects false, a 3xx
     * answer is not followed and so fails the 200 check below.
     */
    public String getResponseAsString(int connectTimeout, int readTimeout, boolean followRedirects) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded once, after all of it has been read, so a multi-byte
                // character split across two 4096-byte reads stays intact.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
