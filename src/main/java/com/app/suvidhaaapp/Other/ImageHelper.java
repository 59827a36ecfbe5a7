/*
 * Shows a placeholder in an ImageView, then downloads and decodes the image on a new background
 * thread and posts the bitmap back to the main thread.
 */
package com.app.suvidhaaapp.Other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageHelper {

    public static void load(String url, ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that doesn't decode gives null and leaves the placeholder; URL or I/O
                // errors are only logged.
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.e("ImageHelper", "Could not load " + url + ": " + e.getMessage());
            }
        }).start();
    }
}
