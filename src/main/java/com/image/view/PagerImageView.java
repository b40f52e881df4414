package com.image.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the photo viewer: the photo is scaled to fit inside the page.
 */
public class PagerImageView extends ImageView {

    public PagerImageView(Context context) {
        super(context);
    }

    /**
     * The scale type is applied only by init, not by the constructor.
     */
    public void init() {
        setScaleType(ScaleType.FIT_CENTER);
    }
}
