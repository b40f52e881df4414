/*
 * Opens the category picker for the row at the bound position. When the adapter has no categories
 * at all, it shows a toast asking for one to be added first, since the picker would otherwise have
 * no choices.
 */
package com.drarinia.record.adapter;

import android.view.View;

import com.drarinia.record.R;
import com.drarinia.record.util.AppUtils;

// The View.OnClickListener that responds to Category icon Click event
class CategoryClickListener implements View.OnClickListener {
    final int position;
    final RecordAdapter adapter;

    CategoryClickListener(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(adapter.categories.size() == 0) {
            AppUtils.showToast(adapter.activity, adapter.getString(R.string.toast_please_add_category_first));
        } else {
            adapter.showCategoryDialog(position, adapter.items);
        }
    }
}
