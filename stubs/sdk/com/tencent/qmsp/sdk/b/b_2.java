// Stand-in for the QMSP reporter of the Tencent security SDK (kept under its shrunken name b_2; no
// registry serves the SDK): posts each report to the app's server at <talberex.server>report and
// calls back with the result code, 0 when the server answers 200.
package com.tencent.qmsp.sdk.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.AppContextHolder;
import callback.ReportCallback;
import online.talberex.lib.R;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 g() {
        return INSTANCE;
    }

    /**
     * Posts report (the request body) and tells callback the code: 0 on 200, else the HTTP status,
     * or -1 when the server cannot be reached; with the server's JSON answer when it has one.
     * Blocks while posting, so it is called off the main thread.
     */
    public void f(int reporterId, String brand, int type, JSONObject report, ReportCallback callback) {
        int code;
        JSONObject answer = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            code = status == 200 ? 0 : status;
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream body = in) {
                    answer = new JSONObject(readText(body));
                } catch (JSONException ignore) {
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            code = -1;
        }
        callback.onResult(code, answer);
    }

    private static String serverUrl() {
        String url = System.getProperty("talberex.server");
        return url != null ? url : AppContextHolder.getAppContext().getString(R.string.server_url);
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
