// Stand-in for MobTools' HTTP helper (com.mob.tools.network.NetworkHelper): a plain HttpURLConnection GET.
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NetworkHelper {

    public static class NetworkTimeOut {
        public int connectionTimeout;
        public int readTimout;
    }

    /** GETs url with values as its query and headers as request headers (either may be null); returns the body. */
    public String httpGet(String url, Map<String, String> values, Map<String, String> headers, NetworkTimeOut timeOut)
            throws Throwable {
        StringBuilder query = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (timeOut != null) {
            conn.setConnectTimeout(timeOut.connectionTimeout);
            conn.setReadTimeout(timeOut.readTimout);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return readBody(conn);
    }

    /** The UTF-8 body of a 200 answer (gunzipped when the server gzipped it); any other status throws. */
    public static String readBody(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
