/*
 * Click listener for a row's delete icon, bound to that row's index. It opens the adapter's delete
 * confirmation dialog.
 */
package com.drarinia.record;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final CategoryAdapter adapter;

    final int position;

    DeleteClickListener(CategoryAdapter ad, int index) {
        adapter = ad;
        position = index;
    }

    @Override
    public void onClick(View v) {
        adapter.showDeleteDialog(position);
    }
}
