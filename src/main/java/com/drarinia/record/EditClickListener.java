/*
 * Click listener for a row's edit icon, holding that row's index. It opens the adapter's rename
 * dialog.
 */
package com.drarinia.record;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final CategoryAdapter adapter;
    final int position;

    EditClickListener(CategoryAdapter ad, int index) {
        adapter = ad;
        position = index;
    }

    @Override
    public void onClick(View v) {
        adapter.showEditDialog(position);
    }
}
