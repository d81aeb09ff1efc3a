// Stand-in for MobTech's request channel (com.mob.MobCommunicator): a plain JSON POST; it does not encrypt.
package com.mob;

import com.mob.secverify.util.Gzip;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MobCommunicator {

    /** The key size and RSA key strings are not used: the stand-in does not encrypt. */
    public MobCommunicator(int keySize, String publicKey, String modulus) {
    }

    /** POSTs params as a JSON object and returns the JSON object answered, as a HashMap. A non-200 status throws. */
    public Object requestSynchronized(HashMap<String, Object> params, String url, boolean gzip) throws Throwable {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        if (gzip || Gzip.isEnabled()) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }
        OutputStream out = conn.getOutputStream();
        try {
            out.write(new JSONObject(params).toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return new Hashon().fromJson(NetworkHelper.readBody(conn));
    }
}
