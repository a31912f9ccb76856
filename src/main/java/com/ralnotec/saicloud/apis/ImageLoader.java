package com.ralnotec.saicloud.apis;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView. The download runs off the main thread and is kept in
 * the app's cache folder, so a URL is fetched once; the image is decoded and set on the main
 * thread, and only if the view still waits for that URL.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag marks which URL the view waits for; a recycled view may have moved on.
        imageView.setTag(url);
        if (url == null || url.equals("")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] image = read(url);
                if (image == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the cached file's bytes, downloading it first when it is not cached; null when the
     * download or the reading fails.
     */
    private byte[] read(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(file);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                conn.disconnect();
            } catch (Exception e) {
                file.delete();
                return null;
            }
        }
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Utils.CopyStream(is, bytes);
            is.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
