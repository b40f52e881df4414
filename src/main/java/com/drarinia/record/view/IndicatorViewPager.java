/*
 * Stacks a ViewPager above a centered row of dot indicators inside a vertical LinearLayout.
 * setPagerViewList hands the page views to an IndicatorPagerAdapter, adds one dot per page and
 * refreshes the pager. The pager then reports each page change through onPageSelected, which moves
 * the selected dot image to the dot at that position.
 */
package com.drarinia.record.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarinia.record.R;

import java.util.List;

public class IndicatorViewPager extends LinearLayout implements ViewPager.OnPageChangeListener{
    ViewPager viewPager;
    LinearLayout indicatorContainer;
    IndicatorPagerAdapter pagerAdapter;

    Context context;
    ImageView selectedIndicator;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public IndicatorViewPager(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        viewPager = new ViewPager(context);
        viewPager.setOnPageChangeListener(this);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        pagerAdapter = new IndicatorPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Height 0 with weight 1 gives the pager all the height left over after the indicator row,
        // which wraps its content.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        viewParams.weight = 1;
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Five density-independent pixels; at density 2.0 this is 10 px, truncated by the int
        // cast.
        indicatorParams.topMargin =(int) (5 * context.getResources().getDisplayMetrics().density);
        indicatorParams.bottomMargin = (int) (5 * context.getResources().getDisplayMetrics().density);

        setOrientation(LinearLayout.VERTICAL);
        addView(viewPager, viewParams);
        addView(indicatorContainer, indicatorParams);
    }

    /**
     * Adds no dots for fewer than two pages, so a single page shows an empty row and
     * selectedIndicator stays unset. Otherwise dot i is child i of the row, and dot 0 starts
     * selected.
     */
    private void addIndicators(int pageSize){
        if (pageSize >= 2) {
            for (int i = 0; i < pageSize; i++) {
                ImageView indicator = new ImageView(context);
                indicator.setImageResource(R.drawable.indicator_icon_normal);
                LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                indicatorContainer.addView(indicator, indicatorParams);
                if (i == 0) {
                    indicator.setImageResource(R.drawable.indicator_icon_selected);
                    selectedIndicator = indicator;
                }
            }
        }
    }

    /**
     * Relies on each dot's index matching its page position, and on selectedIndicator being set,
     * which addIndicators does only for two or more pages.
     */
    private void selectIndicator(int index) {
        selectedIndicator.setImageResource(R.drawable.indicator_icon_normal);
        selectedIndicator = (ImageView) indicatorContainer.getChildAt(index);
        selectedIndicator.setImageResource(R.drawable.indicator_icon_selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {selectIndicator(position);}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * The list must be non-null because its size is read. The adapter gets the list before
     * notifyDataSetChanged so the pager sees the new count.
     */
    public void setPagerViewList(List list) {
        pagerAdapter.setPages(list);
        addIndicators(list.size());
        pagerAdapter.notifyDataSetChanged();
    }
}
