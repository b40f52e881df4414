/*
 * Handles the edit icon of a photo cell by opening the grid adapter's title and description dialog
 * for the bound position, using the adapter's own item list.
 */
package com.drarinia.record.adapter;

import android.view.View;

// The View.OnClickListener that responds to Edit icon Click event
class ItemEditClickListener implements View.OnClickListener {
    final RecordGridAdapter adapter;
    final int position;

    ItemEditClickListener(RecordGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showEditDialog(position, adapter.items);
    }
}
