/*
 * Replacement for the RichText library (com.zzhoujay.richtext), written from the app's calls
 * (initCacheDir, recycle, from(String).into(TextView), clear).
 *
 * Renders HTML into a TextView with android.text.Html; links are clickable. Images (<img src>)
 * with an http(s) address are fetched on a worker thread, kept in the cache folder that
 * initCacheDir chose (and in memory until recycle()), scaled to the TextView's width, and the
 * text is shown again with them. clear() stops a rendering from touching its TextView again.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each into() call builds one instance bound to its TextView and renders at once. The Html image
 * callback looks each src up in a static in-memory map that all instances share; on a miss it
 * queues a download on a two-thread pool and returns a zero-size placeholder. A finished download
 * stores the bitmap under its src and posts render(false) to the main thread, so the whole HTML is
 * parsed again and a src still missing is not requested a second time. Disk files are named by the
 * MD5 hex of the src, and the image is decoded from that file after it is written. A cleared
 * rendering skips queued downloads that have not started and ignores later re-renders.
 */
public class RichText {

    private static final String TAG = "RichText";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Map<String, Bitmap> MEMORY = new HashMap<String, Bitmap>();
    private static File sCacheDir;

    private final String mSource;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextView mTextView;
    private volatile boolean mCleared;

    private RichText(String source) {
        mSource = source == null ? "" : source;
    }

    /** Picks the folder (under the app's cache) where fetched images are kept. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richtext");
        if (dir.isDirectory() || dir.mkdirs()) {
            sCacheDir = dir;
        }
    }

    /** Drops the images kept in memory. */
    public static void recycle() {
        synchronized (MEMORY) {
            MEMORY.clear();
        }
    }

    public static Builder from(String source) {
        return new Builder(source);
    }

    public static class Builder {
        private final String mSource;

        Builder(String source) {
            mSource = source;
        }

        /** Shows the HTML in the TextView now; images appear as they arrive. */
        public RichText into(TextView textView) {
            RichText richText = new RichText(mSource);
            richText.mTextView = textView;
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            richText.render(true);
            return richText;
        }
    }

    /** Stops this rendering: pending images no longer update the TextView. */
    public void clear() {
        mCleared = true;
        mTextView = null;
    }

    private void render(final boolean fetchMissing) {
        final TextView textView = mTextView;
        if (mCleared || textView == null) {
            return;
        }
        Html.ImageGetter images = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                Bitmap bitmap = memory(src);
                if (bitmap == null) {
                    if (fetchMissing) {
                        fetch(src);
                    }
                    // Takes no room until the image has arrived.
                    Drawable empty = new ColorDrawable(Color.TRANSPARENT);
                    empty.setBounds(0, 0, 0, 0);
                    return empty;
                }
                return scaled(textView, bitmap);
            }
        };
        Spanned html;
        if (Build.VERSION.SDK_INT >= 24) {
            html = Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY, images, null);
        } else {
            html = Html.fromHtml(mSource, images, null);
        }
        textView.setText(html);
    }

    private static Drawable scaled(TextView textView, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (available > 0 && width > available) {
            height = Math.round(height * (available / (float) width));
            width = available;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private static Bitmap memory(String src) {
        synchronized (MEMORY) {
            return MEMORY.get(src);
        }
    }

    private void fetch(final String src) {
        if (src == null || !(src.startsWith("http://") || src.startsWith("https://"))) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                if (mCleared) {
                    return;
                }
                Bitmap bitmap = load(src);
                if (bitmap == null) {
                    return;
                }
                synchronized (MEMORY) {
                    MEMORY.put(src, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Images already fetched are not asked for again.
                        render(false);
                    }
                });
            }
        });
    }

    /** Reads the image from the disk cache, or downloads it there (or to memory only). */
    private static Bitmap load(String src) {
        File cached = sCacheDir == null ? null : new File(sCacheDir, md5(src));
        try {
            if (cached != null && cached.isFile()) {
                Bitmap bitmap = decode(cached);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    if (cached == null) {
                        return BitmapFactory.decodeStream(in);
                    }
                    OutputStream out = new FileOutputStream(cached);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            Bitmap bitmap = decode(cached);
            if (bitmap == null) {
                cached.delete();
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "image not loaded: " + src, e);
            return null;
        }
    }

    private static Bitmap decode(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
