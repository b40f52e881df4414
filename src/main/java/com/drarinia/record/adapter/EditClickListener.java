package com.drarinia.record.adapter;

import android.view.View;

// The View.OnClickListener that responds to Edit icon Click event
class EditClickListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final int position;

    EditClickListener(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Works on the adapter's live list at the bound position.
        adapter.showEditDialog(position, adapter.items);
    }
}
