/*
 * Tips screen that shows three step images, introduction, step one and step two, in an
 * IndicatorViewPager below the BaseActivity title bar set up by initViews.
 */
package com.drarinia.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.view.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *A viewpager showing the steps as images.
 */

public class RecordTipsActivity extends BaseActivity implements View.OnClickListener  {

	private List pageViews;
	private IndicatorViewPager tipPager;

	@Override
	public String getAppTitle() {
		return getString(R.string.record_tips);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_tips);
		super.initViews();
		tipPager = (IndicatorViewPager)findViewById(R.id.tip_pages);
		ImageView step0view = new ImageView(this);
		step0view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		step0view.setImageResource(R.drawable.step_zero_introduction);
		ImageView step1view = new ImageView(this);
		step1view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		step1view.setImageResource(R.drawable.step_one);
		ImageView step2view = new ImageView(this);
		step2view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		step2view.setImageResource(R.drawable.step_two);
		pageViews = new ArrayList();
		pageViews.add(step0view);
		pageViews.add(step1view);
		pageViews.add(step2view);
		// Pages appear in the order they were added, and each image is scaled down to fit and
		// centred without cropping.
		tipPager.setPagerViewList(pageViews);
	}
}
