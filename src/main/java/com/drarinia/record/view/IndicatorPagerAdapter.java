/*
 * Pages a ViewPager through a raw list of View objects, using each page view itself as the key
 * object the pager tracks.
 */
package com.drarinia.record.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class IndicatorPagerAdapter extends PagerAdapter{
    final IndicatorViewPager owner;

    List pages;
    IndicatorPagerAdapter(IndicatorViewPager pager) {
        owner = pager;
    }

    void setPages(List pages){
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // Stays at zero pages until setPages receives a list.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = null;
        if (pages != null) {
            page = (View) pages.get(position);
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
