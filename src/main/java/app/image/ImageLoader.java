/*
 * Fetches images with one shared OkHttp client on a pool of two threads and posts the decoded
 * bitmap back through a main-thread Handler. The URL is stored as a view tag before the fetch and
 * compared again afterwards. Every call downloads again, because nothing is cached.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture from a URL into an ImageView: the placeholder first, the picture once it has
 * arrived (off the main thread), the error picture if it cannot be had. A view that has been
 * given another URL meanwhile keeps that one.
 */
public final class ImageLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() { }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0, 0);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        if (placeholder != 0) imageView.setImageResource(placeholder);
        // The tag key is the view's own id, or android.R.id.icon when it has none. The check in
        // the callback must use the same key.
        imageView.setTag(imageView.getId() == 0 ? android.R.id.icon : imageView.getId(), url);
        // The tag is set before this check, so an empty URL still makes results for older URLs be
        // dropped.
        if (TextUtils.isEmpty(url)) {
            if (error != 0) imageView.setImageResource(error);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // The whole body is read into memory. decodeByteArray gives null for data it
                    // cannot decode, and that leads to the error picture.
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception ignored) {
                // a bad URL or no answer: the error picture below
            }
            final Bitmap loaded = bitmap;
            // The view is touched only on the main thread.
            MAIN.post(() -> {
                Object current = imageView.getTag(imageView.getId() == 0 ? android.R.id.icon : imageView.getId());
                if (!url.equals(current)) return;
                if (loaded != null) imageView.setImageBitmap(loaded);
                else if (error != 0) imageView.setImageResource(error);
            });
        });
    }
}
