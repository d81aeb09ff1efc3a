// Stand-in for MobTools' HTTP helper (com.mob.tools.network.NetworkHelper): a plain HttpURLConnection GET.
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class NetworkHelper {

    public static class NetworkTimeOut {
        public int connectionTimeout;
        public int readTimout;
    }

    /** GETs url and returns the body. No caller passes query values or headers, so they are not used. */
    public String httpGet(String url, Object values, Object headers, NetworkTimeOut timeOut) throws Throwable {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (timeOut != null) {
            conn.setConnectTimeout(timeOut.connectionTimeout);
            conn.setReadTimeout(timeOut.readTimout);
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
