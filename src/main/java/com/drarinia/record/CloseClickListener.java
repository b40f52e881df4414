/*
 * Click listener that closes the photo viewer activity by calling finish on it.
 */
package com.drarinia.record;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final RecordPhotoViewer viewer;

    CloseClickListener(RecordPhotoViewer photoViewer) {
        viewer = photoViewer;
    }

    @Override
    public void onClick(View v) {
        viewer.finish();
    }
}
