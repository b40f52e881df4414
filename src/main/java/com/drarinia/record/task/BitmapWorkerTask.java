/*
 * Decodes a sampled, rotated bitmap from a path off the UI thread. On the UI thread, it shows the
 * bitmap in the ImageView and caches it under that path. This happens only if the view is still
 * reachable and AppUtils.getImageTask still returns this task for it. A view whose load was handed
 * to another task keeps that task's image.
 */
package com.drarinia.record.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.drarinia.record.util.AppUtils;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask {

    /**
     * The reference is weak, so a pending task does not keep the view alive.
     */
    private WeakReference viewReference;
    public String imageUrl = "";
    private int reqWidth;
    private int reqHeight;
    private LruCache cache;
    private Context context;

    public BitmapWorkerTask(Context context, LruCache cache,
            ImageView imageView, int reqWidth, int reqHeight) {
        viewReference = new WeakReference(imageView);
        this.context = context;
        this.cache = cache;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    private Bitmap getCachedBitmap(String key) {
        return (Bitmap) cache.get(key);
    }

    private void setImage(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    private void cacheBitmap(String url, Bitmap bitmap) {
        // An entry already cached under the path is kept, and the new bitmap is stored only when
        // the path has none.
        Bitmap cachedBitmap = getCachedBitmap(url);
        if (cachedBitmap == null) {
            cache.put(url, bitmap);
        }
    }

    protected Bitmap loadBitmap(String... params) {
        imageUrl = params[0];
        return AppUtils.decodeSampledRotated(imageUrl, reqWidth, reqHeight);
    }

    protected void deliverBitmap(Bitmap result) {
        // A cancelled task drops its decoded bitmap, so nothing is shown or cached.
        if (isCancelled()) {
            result = null;
        }
        if (viewReference != null && result != null) {
            ImageView image = (ImageView) viewReference.get();
            BitmapWorkerTask bitmapWorkerTask = AppUtils.getImageTask(image);
            // The identity check rejects results from a task that the view no longer points to.
            if (this == bitmapWorkerTask && image != null) {
                setImage(image, result);
                cacheBitmap(imageUrl, result);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverBitmap((Bitmap) result);
    }
}
