package com.drarinia.record.view;

import android.support.v4.view.bo;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter that shows a list of ready-made Views; a null list counts as zero pages.
 */
class IndicatorPagerAdapter extends bo{
    final IndicatorViewPager owner;

    List pages;
    IndicatorPagerAdapter(IndicatorViewPager pager) {
        owner = pager;
    }

    void setPages(List pages){
        this.pages = pages;
    }

    @Override
    public int a() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean a(View view, Object o) {
        // Each page's key object is the View itself, so a View matches only its own key.
        return view == o;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        View page = null;
        if (pages != null) {
            page = (View) pages.get(position);
            container.addView(page);
        }
        return page;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
