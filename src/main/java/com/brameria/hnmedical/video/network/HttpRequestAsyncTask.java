/*
 * Runs one Request on the AsyncTask background thread. It builds a form from the request's params
 * and sends it either in the query (GET) or in the body (other methods), then reads the whole
 * answer as UTF-8 text. A network error, timeout or non-2xx status counts as a failed try, and the
 * send is repeated up to the endpoint's retry number. Once text arrives there is no further try,
 * even if the parser rejects it. The parsed result and the raw text travel as a two-element array
 * to onPostExecute, which calls the listener on the main thread; only the first request passed to
 * execute is used.
 */
package com.brameria.hnmedical.video.network;

import android.os.AsyncTask;
import android.util.Log;

import com.brameria.hnmedical.api.HttpDomain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a Request to HttpDomain.IP + its action with its method, parses the answer with the
 * request's parser off the main thread, and hands both to the listener on the main thread. When
 * the request fails the listener gets (null, null).
 */
@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, Object[]> {

    private static final String TAG = "HttpRequestAsyncTask";
    // 20 s applies separately to the connect and to each read, so a slow answer can take longer
    // than this in total.
    private static final int TIMEOUT = 20 * 1000;

    // Raw type: result[0] reaches the listener unchecked, so the listener's T must match the type
    // the request's parser returns, or the cast fails inside the callback.
    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener<T> {
        void onComplete(T result, String resultString);
    }

    public HttpRequestAsyncTask() {
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected Object[] doInBackground(Request... requests) {
        // With no request there is no send; the null result makes the listener receive (null,
        // null).
        if (requests == null || requests.length == 0 || requests[0] == null) return null;
        Request request = requests[0];
        ServerInterfaceDefinition def = request.getServerInterfaceDefinition();
        // A retry number of 0 or less still gives one try; 3 gives up to three sends.
        int tries = Math.max(1, def.getRetryNumber());
        for (int i = 0; i < tries; i++) {
            try {
                String body = send(def, request.getParams());
                Object result = null;
                try {
                    // A null parser gives a null result, while the raw body is still passed on.
                    result = request.getParser() == null ? null : request.getParser().parse(body);
                } catch (RuntimeException e) {
                    Log.e(TAG, def.getAction() + ": unreadable answer " + e);
                }
                return new Object[]{result, body};
            } catch (IOException e) {
                Log.e(TAG, def.getAction() + ": " + e);
            }
        }
        // Every try failed.
        return null;
    }

    private static String send(ServerInterfaceDefinition def, Map<String, String> params) throws IOException {
        String form = encode(params);
        boolean get = def.getRequestMethod() == ServerInterfaceDefinition.RequestMethod.GET;
        String url = HttpDomain.IP + def.getAction();
        // Appended to the action, for example "/x.do" becomes "/x.do?a=1", while "/x.do?v=2"
        // becomes "/x.do?v=2&a=1". An empty form leaves the URL unchanged.
        if (get && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(def.getRequestMethod().getRequestMethodName());
            if (!get) {
                // Encoded first so that the exact byte count can be declared for fixed-length
                // streaming; the bytes written must match that length.
                byte[] bytes = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, so it counts as a failed try
            // and the loop retries.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Reads in 4 KB chunks and decodes only once at the end, so a multi-byte UTF-8
                // character split across two chunks stays whole.
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buffer.write(b, 0, n);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the thrown status error.
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // A null map gives "", which means no query and an empty POST body.
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null key or value are dropped silently.
            if (e.getKey() == null || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            // URLEncoder turns a space into '+', so {"q": "a b"} gives "q=a+b". The field order
            // follows the map's iteration order.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(Object[] result) {
        // With no listener set, the result is simply dropped.
        if (onCompleteListener == null) return;
        if (result == null) {
            onCompleteListener.onComplete(null, null);
        } else {
            onCompleteListener.onComplete(result[0], (String) result[1]);
        }
    }
}
