/*
 * Confirm action of the category delete dialog. It sends the handler a 1000 message with the
 * category's id, drops the row from the adapter, refreshes the list and sets the screen's result
 * to OK.
 */
package com.drarinia.record;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.drarinia.record.model.Category;

class ConfirmDeleteListener implements View.OnClickListener {

    final CategoryAdapter adapter;
    final int position;

    ConfirmDeleteListener(CategoryAdapter ad, int index) {
        adapter = ad;
        position = index;
    }

    @Override
    public void onClick(View v) {
        Message message = adapter.editCategory.categoryHandler.obtainMessage();
        message.what = 1000;
        // The id is read before the remove below, which shifts the indices.
        message.arg1 = ((Category) adapter.items.get(position)).getId();
        adapter.editCategory.categoryHandler.sendMessage(message);
        adapter.items.remove(position);
        adapter.editCategory.categoryAdapter.notifyDataSetChanged();
        adapter.editCategory.setResult(Activity.RESULT_OK);
    }
}
