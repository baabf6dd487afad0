/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco 1.13.0 is served, but does not run under the
 * Robolectric host: Fresco.initialize fails in SoLoader.init, which needs the app's native library
 * folder, and with SoLoader's test mode a local image still never reaches the view; its image
 * pipeline is built around native memory). An ImageView that shows the image at a URI:
 * file, content and resource URIs through ImageView, http(s) ones fetched on a worker thread and
 * decoded with BitmapFactory; the last URI set wins. An empty URI clears the image.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private Uri current;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null || uri.isEmpty() ? null : Uri.parse(uri));
    }

    @Override
    public void setImageURI(final Uri uri) {
        current = uri;
        String scheme = uri == null ? null : uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            super.setImageURI(uri);
            return;
        }
        setImageDrawable(null);
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(uri.toString()).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // an image that can't be had leaves the view empty
            }
            final Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (uri.equals(current) && loaded != null) setImageBitmap(loaded);
            });
        }).start();
    }
}
