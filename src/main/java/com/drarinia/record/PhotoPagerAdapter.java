/*
 * Pager adapter for the photo viewer, with one PagerImageView for each path in the list. A page is
 * created when the pager asks for it and removed when the pager drops it. Each image comes from
 * the viewer's shared cache when it is there. Otherwise a BitmapWorkerTask decodes it at screen
 * size while an AsyncDrawable placeholder holding that task fills the view.
 */
package com.drarinia.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.view.PagerImageView;
import com.drarinia.record.task.AsyncDrawable;
import com.drarinia.record.task.BitmapWorkerTask;
import com.drarinia.record.util.AppUtils;

import java.util.List;

class PhotoPagerAdapter extends PagerAdapter {

    final RecordPhotoViewer viewer;

    private List images;

    public PhotoPagerAdapter(RecordPhotoViewer photoViewer, List pictures) {
        super();
        viewer = photoViewer;
        images = pictures;
    }

    private void loadImage(String image, ImageView imageView) {
        // A null or empty path shows the transparent drawable and starts no load.
        if (TextUtils.isEmpty(image)) {
            imageView.setImageResource(R.drawable.transparent);
        } else {
            Bitmap bitmap = (Bitmap) viewer.appCache.get(image);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (AppUtils.cancelPotentialDownload(image, imageView)) {
                BitmapWorkerTask task = new BitmapWorkerTask(viewer.viewerContext, viewer.appCache, imageView,
                        viewer.viewerContext.getResources().getDisplayMetrics().widthPixels,
                        viewer.viewerContext.getResources().getDisplayMetrics().heightPixels);
                // The placeholder keeps a reference to the task while the decode runs.
                AsyncDrawable asyncDrawable = new AsyncDrawable(viewer.viewerContext.getResources(), BitmapFactory
                        .decodeResource(viewer.viewerContext.getResources(), R.drawable.transparent), task);
                imageView.setImageDrawable(asyncDrawable);
                task.execute(image);
            }
        }
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerImageView imageView = new PagerImageView(viewer);
        imageView.init();
        imageView.setOnClickListener(new PhotoClickListener(this));
        loadImage((String) images.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is the image view itself, because instantiateItem returns the view it adds.
        return view == object;
    }
}
