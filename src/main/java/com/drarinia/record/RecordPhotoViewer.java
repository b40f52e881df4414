/*
 * Full-screen pager over the photos whose paths arrive in the "photo_urls" extra, starting at the
 * "position" extra. onCreate reads the extras, fetches the application thumbnail cache and then
 * sets up the pager, the close button and a "page / total" indicator that PageChangeListener keeps
 * current.
 */
package com.drarinia.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.record.app.RecordApplication;

import java.util.List;

public class RecordPhotoViewer extends Activity {

    private List photoUrls;
    private int photoCount;
    private int startPosition;
    private TextView pageIndicator;
    private ImageView closeButton;
    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    LruCache appCache;
    Context viewerContext;

    private void readIntentExtras() {
        Intent intent = getIntent();
        photoUrls = intent.getStringArrayListExtra("photo_urls");
        startPosition = intent.getIntExtra("position", 0);
        // photoCount is needed by updateIndicator, so the extras must be read before setupViews.
        photoCount = photoUrls.size();
    }

    final void updateIndicator(int page) {
        // Pages are zero-based but shown one-based: page 0 of five photos reads "1 / 5".
        pageIndicator.setText((page + 1) + " / " + photoCount);
    }

    private void setupViews() {
        pageIndicator =(TextView) findViewById(R.id.page_indicator);
        updateIndicator(startPosition);
        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseClickListener(this));
        pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new PhotoPagerAdapter(this, photoUrls);
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(startPosition);
        // Ten dp of gap between pages, converted with the screen density.
        pager.setPageMargin((int) (getResources().getDisplayMetrics().density * 10.0f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        appCache = RecordApplication.getInstance().getThumbnailCache();
        viewerContext = this;
        setContentView(R.layout.activity_record_photo_viewer);
        setupViews();
    }
}
