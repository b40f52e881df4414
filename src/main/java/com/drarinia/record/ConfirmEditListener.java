/*
 * Confirm action of the category rename dialog. If the typed name is not blank, it renames the
 * item in memory, refreshes the list, sends the handler a 2001 message with the id and new name,
 * and sets the result to OK.
 */
package com.drarinia.record;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarinia.record.model.Category;

class ConfirmEditListener implements View.OnClickListener {

    final CategoryAdapter adapter;
    final EditText input;
    final int position;

    ConfirmEditListener(CategoryAdapter ad, EditText edit, int index) {
        adapter = ad;
        input = edit;
        position = index;
    }

    @Override
    public void onClick(View v) {
        String categoryName = input.getText().toString();
        // Input of only whitespace is ignored. Any other name is stored untrimmed, so " Work "
        // keeps its spaces.
        if (!TextUtils.isEmpty(categoryName.trim())) {
            Message msg = adapter.editCategory.categoryHandler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = ((Category) adapter.items.get(position)).getId();
            msg.obj = categoryName;
            ((Category) adapter.items.get(position)).setName(categoryName);
            adapter.notifyDataSetChanged();
            adapter.editCategory.categoryHandler.sendMessage(msg);
            adapter.editCategory.setResult(Activity.RESULT_OK);
        }
    }
}
