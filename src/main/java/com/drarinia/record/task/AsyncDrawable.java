/*
 * A bitmap drawable that holds only a weak reference to a BitmapWorkerTask, so the drawable does
 * not keep the task alive. getBitmapWorkerTask returns null once the task has been collected.
 */
package com.drarinia.record.task;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {

    private final WeakReference taskReference;

    public AsyncDrawable(Resources resources, Bitmap bitmap,
            BitmapWorkerTask workerTask) {
        super(resources, bitmap);
        taskReference = new WeakReference(workerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask) taskReference.get();
    }
}
