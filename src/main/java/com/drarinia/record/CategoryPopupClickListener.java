/*
 * Click listener that opens the record screen's category popup and passes it the clicked view.
 */
package com.drarinia.record;

import android.view.View;

class CategoryPopupClickListener implements View.OnClickListener {

    final RecordActivity activity;

    CategoryPopupClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.showCategoryPopup(v);
    }
}
