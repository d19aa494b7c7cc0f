/*
 * Stand-in for the Jinrishici poetry SDK's JinrishiciClient, which no registry here serves: only
 * the members this app calls.
 *
 * Fetches one sentence with an HTTP GET from the address in the Java system property
 * "jinrishici.url" (no address is built in). The answer must be a JSON object of the form
 *   {"status": "success", "data": {"content": "床前明月光，疑是地上霜。"}}
 * where "status" may be left out, but when given must be "success", and "data.content" must be a
 * non-empty string. The fetch runs on its own thread; done() or error() is then called on the main
 * thread. error() comes when no address is set, the request fails or answers outside 2xx, or the
 * body is not such JSON.
 */
package com.jinrishici.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.jinrishici.sdk.android.listener.JinrishiciCallback;
import com.jinrishici.sdk.android.model.JinrishiciRuntimeException;
import com.jinrishici.sdk.android.model.PoetySentence;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JinrishiciClient {
    public static final String URL_PROPERTY = "jinrishici.url";
    private static final int TIMEOUT_MS = 10000;

    public void getOneSentenceBackground(final JinrishiciCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoetySentence sentence = null;
                JinrishiciRuntimeException failure = null;
                try {
                    sentence = fetch();
                } catch (JinrishiciRuntimeException e) {
                    failure = e;
                }
                final PoetySentence result = sentence;
                final JinrishiciRuntimeException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.done(result);
                        } else {
                            callback.error(error);
                        }
                    }
                });
            }
        }, "jinrishici-fetch").start();
    }

    private static PoetySentence fetch() {
        String address = System.getProperty(URL_PROPERTY);
        if (address == null || address.trim().isEmpty()) {
            throw new JinrishiciRuntimeException("no address set in the system property " + URL_PROPERTY);
        }
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address.trim()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new JinrishiciRuntimeException("HTTP " + code + " from " + address);
            }
            body = readAll(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            if (e instanceof JinrishiciRuntimeException) {
                throw (JinrishiciRuntimeException) e;
            }
            throw new JinrishiciRuntimeException("request to " + address + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return parse(body);
    }

    private static PoetySentence parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("status") && !"success".equals(json.getString("status"))) {
                throw new JinrishiciRuntimeException("status " + json.getString("status"));
            }
            JSONObject data = json.optJSONObject("data");
            String content = data == null ? null : data.optString("content", null);
            if (content == null || content.isEmpty()) {
                throw new JinrishiciRuntimeException("the answer has no data.content");
            }
            return new PoetySentence(content);
        } catch (JSONException e) {
            throw new JinrishiciRuntimeException("the answer is not a JSON object", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
