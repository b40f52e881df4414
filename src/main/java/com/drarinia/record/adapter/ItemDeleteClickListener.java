/*
 * Handles the delete icon of a photo cell by opening the grid adapter's confirmation dialog. It
 * hands over the whole cell view so the confirm step can find and close its swipe layout.
 */
package com.drarinia.record.adapter;

import android.view.View;

// The View.OnClickListener that responds to Delete icon Click event
class ItemDeleteClickListener implements View.OnClickListener {
    final RecordGridAdapter adapter;
    final View itemView;
    final int position;

    ItemDeleteClickListener(RecordGridAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showDeleteDialog(itemView, position, adapter.items);
    }
}
