/*
 * Sends form-encoded GET and POST requests on a new background thread and hands the outcome back
 * on the main thread. get puts the encoded params in the query string and post writes them as the
 * body. Both go through send, which opens an HttpURLConnection with 15-second connect and read
 * timeouts, reads the answer as UTF-8 and parses it as a JSONObject. Each call ends in exactly one
 * listener call, success or fail, posted through a Handler on the main looper.
 */
package vng.com.gtsdk.core.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP(S) requests with form-encoded params, sent off the main thread. A JSON object answer goes
 * to success; a connection error, a status outside 200-299 or any other answer goes to fail.
 */
public class Request {

    public static void get(String url, Map<String, String> params, RequestListener listener) {
        String query = encode(params);
        // An empty query leaves the url as it is; for example {a: "1", b: null} encodes to "a=1",
        // so the request goes to url + "?a=1".
        send("GET", query.isEmpty() ? url : url + "?" + query, null, listener);
    }

    public static void post(String url, Map<String, String> params, RequestListener listener) {
        // The body is never null here, since encode returns "" for an empty map, so every post
        // sets doOutput and sends the form content type, even with no params.
        send("POST", url, encode(params), listener);
    }

    private static void send(final String method, final String url, final String body, final RequestListener listener) {
        // The Handler is bound to the main looper rather than to the calling thread, so the
        // listener runs on the main thread whichever thread called get or post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                Error error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Only post passes a body; get sends none.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode blocks until the status line arrives, which is where a
                    // refused connection or timeout surfaces as an exception.
                    int status = connection.getResponseCode();
                    // For example, a 404 becomes an Error with message "HTTP 404", and the body is
                    // not read.
                    if (status < 200 || status > 299) {
                        error = new Error("HTTP " + status);
                    } else {
                        // A body that is not a JSON object throws a JSONException, which the catch
                        // below turns into fail.
                        answer = new JSONObject(read(connection.getInputStream()));
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // The exception's message can be null; the exception itself is kept as the
                    // cause.
                    error = new Error(e.getMessage(), e);
                }
                // These final copies exist because the anonymous Runnable can capture only final
                // locals.
                final JSONObject result = answer;
                final Error failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.fail(failure);
                        } else {
                            listener.success(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins key=value pairs with '&', URL-encoding each side as UTF-8 and skipping null values, in
     * the map's iteration order; for example {"n": "a b", "x": "&"} gives "n=a+b&x=%26" in a map
     * that iterates n first. A null map or a null key throws inside the try and leaves as a
     * RuntimeException.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // URLEncoder.encode declares a checked UnsupportedEncodingException, so this rethrows
            // it unchecked.
            throw new RuntimeException(e);
        }
        return text.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream; with a 4096-byte buffer, read does not
        // return 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The text is decoded as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
