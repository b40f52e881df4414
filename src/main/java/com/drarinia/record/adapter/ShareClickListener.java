/*
 * Shares the photo of a grid cell. On click it reads the image path of the item at the bound
 * position and passes it to the adapter's shareImage.
 */
package com.drarinia.record.adapter;

import android.view.View;

import com.drarinia.record.model.PhotoItem;

// The View.OnClickListener that responds to Share icon Click event
class ShareClickListener implements View.OnClickListener {
    final RecordGridAdapter adapter;
    final int position;

    ShareClickListener(RecordGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.shareImage(position, ((PhotoItem)adapter.items.get(position)).imagePath);
    }

}
