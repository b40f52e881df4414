/*
 * Keeps the photo viewer's page indicator in step with the pager. Each selected position goes to
 * updateIndicator; scroll progress and scroll state changes are ignored.
 */
package com.drarinia.record;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final RecordPhotoViewer viewer;

    PageChangeListener(RecordPhotoViewer photoViewer) {
        viewer = photoViewer;
    }

    @Override
    public void onPageSelected(int position) {
        viewer.updateIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
