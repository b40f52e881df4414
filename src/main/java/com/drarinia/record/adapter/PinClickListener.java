/*
 * Pins or unpins a list row. The record's pinned flag turns 1 into 0 and any other value into 1,
 * the handler gets message code 8 with the record id and new flag, and the list is re-sorted and
 * redrawn.
 */
package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;

import com.drarinia.record.model.RecordItem;
import com.daimajia.swipe.SwipeLayout;

// The View.OnClickListener that responds to Pin icon Click event
class PinClickListener implements View.OnClickListener {
    final SwipeLayout swipeLayout;
    final int position;
    final RecordAdapter adapter;

    PinClickListener(RecordAdapter adapter, SwipeLayout swipeLayout, int position) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        swipeLayout.close(false);
        ((RecordItem) adapter.items.get(position)).pinned = (((RecordItem) adapter.items.get(position)).pinned == 1 ? 0 : 1);
        Message message = adapter.handler.obtainMessage();
        message.what = 8;
        message.arg1 = Integer.parseInt(((RecordItem) adapter.items.get(position)).id);
        message.arg2 = ((RecordItem) adapter.items.get(position)).pinned;
        // The message is built before sort because sorting can move a different record into this
        // position.
        adapter.handler.sendMessage(message);
        adapter.sort();
        adapter.notifyDataSetChanged();
    }
}
