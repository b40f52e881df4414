/*
 * Handles the delete icon of a list row by opening the adapter's confirmation dialog. It passes
 * the row's swipe layout so the confirm step can close it afterwards.
 */
package com.drarinia.record.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class DeleteClickListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final SwipeLayout swipeLayout;
    final int position;

    DeleteClickListener(RecordAdapter adapter, SwipeLayout swipeLayout, int position) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showDeleteDialog(swipeLayout, position, adapter.items);
    }

}
