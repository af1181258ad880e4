/*
 * Subclasses supply onRecived. Each execute call starts a new background thread that opens the
 * URL, decodes the stream and posts the Drawable back through TaskUtils.runOnUiThread. Nothing
 * tracks or cancels a download once it has started.
 */
package com.tradplus.ads.txadnet;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tradplus.ads.common.TaskUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and hands the decoded Drawable to onRecived on the main
 * thread. A failed download hands nothing.
 */
public abstract class ImageLoadTask {

    private final String mUrl;

    public ImageLoadTask(String url) {
        mUrl = url;
    }

    public abstract void onRecived(Drawable drawable);

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable;
                // Try-with-resources closes the stream whether decoding succeeds or throws; a
                // malformed URL or an I/O error ends the thread after one log line.
                try (InputStream inputStream = new URL(mUrl).openStream()) {
                    drawable = Drawable.createFromStream(inputStream, mUrl);
                } catch (Exception e) {
                    Log.d("TradPlus", "ImageLoadTask failed, url :" + mUrl + ", " + e);
                    return;
                }
                // createFromStream can return null for data it cannot decode, and this check keeps
                // null away from onRecived.
                if (drawable == null) {
                    return;
                }
                TaskUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRecived(drawable);
                    }
                });
            }
        }).start();
    }
}
