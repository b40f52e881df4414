/*
 * Click listener set on each pager image. Tapping any photo closes the whole viewer activity.
 */
package com.drarinia.record;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {

    final PhotoPagerAdapter adapter;

    PhotoClickListener(PhotoPagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.viewer.finish();
    }
}
