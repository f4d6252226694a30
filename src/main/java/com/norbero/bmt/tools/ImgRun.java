package com.norbero.bmt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Renders an HTML text (a goods description) with its pictures, on the thread it runs on: each
 * &lt;img&gt; is loaded over HTTP and scaled to the width. The result goes to the handler as a
 * Message whose obj is the CharSequence.
 */
public class ImgRun implements Runnable {

    private static final String TAG = "ImgRun";
    private static final int TIMEOUT = 15000;

    private Context context;
    private Handler handler;
    private String html;
    /**
     * Width the pictures are scaled to in px; 0 or less: the screen width.
     */
    private int width;
    /**
     * The Message's what.
     */
    private int what;

    public ImgRun(Context context, Handler handler, String html, int width, int what) {
        this.context = context;
        this.handler = handler;
        this.html = html;
        this.width = width;
        this.what = what;
    }

    @Override
    public void run() {
        final int target = width > 0 ? width : ScreenUtils.getScreenWidth(context);
        CharSequence text = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(source, target);
            }
        }, null);
        Message msg = handler.obtainMessage(what, text);
        handler.sendMessage(msg);
    }

    /**
     * The picture at the URL scaled to the width (height in proportion); a picture that cannot be
     * loaded takes no room.
     */
    private Drawable loadImage(String source, int target) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ThreadPoolTools.serverUrl(source)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            InputStream in = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "image " + source + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (bitmap == null || bitmap.getWidth() <= 0) {
            Drawable empty = new ColorDrawable(Color.TRANSPARENT);
            empty.setBounds(0, 0, 0, 0);
            return empty;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int height = (int) ((long) bitmap.getHeight() * target / bitmap.getWidth());
        drawable.setBounds(0, 0, target, height);
        return drawable;
    }
}
