/*
 * Runs the category screen's database work on the handler's thread, keyed by message code. 1000
 * deletes category arg1, 2001 renames category arg1 to the string in obj, and 2000 hides the list.
 */
package com.drarinia.record;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CategoryHandler extends Handler {

    final EditCategory editCategory;

    CategoryHandler(EditCategory ec) {
        editCategory = ec;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1000:
                editCategory.database.deleteCategory(msg.arg1);
                // ConfirmDeleteListener removes the row right after sending this message, so this
                // size normally already leaves out the deleted category.
                if (editCategory.categoryAdapter.items.size() == 0) {
                    editCategory.updateListVisibility(View.GONE);
                }
                break;
            case 2000:
                editCategory.updateListVisibility(View.GONE);
                break;
            case 2001:
                editCategory.database.renameCategory(msg.arg1, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
