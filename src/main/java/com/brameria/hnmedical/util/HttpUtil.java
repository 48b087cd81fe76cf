/*
 * Wraps one shared asynchronous HTTP client with a 20-second timeout, so every request in the app
 * shares its connection pool and settings. The static helpers only forward to the client; results
 * arrive through the handler passed in, never as a return value.
 */
package com.brameria.hnmedical.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The app's one HTTP client. The handlers are made on the main thread, so their callbacks run
 * there.
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // Each request gets its own context: through the one shared context a request running beside
        // another could take up that one's connection, already given back, fail and never be sent.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The new context takes the shared one as its parent, so attributes set there are
            // still found through it.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    static {
        // Covers both connecting and reading the response, and is set once when the class loads,
        // before any request can use the client.
        client.setTimeout(20 * 1000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        // Sends a POST with no parameters.
        client.post(url, responseHandler);
    }
}
