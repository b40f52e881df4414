/*
 * Holds one category row's name, delete and edit views, stored as the row's tag for reuse.
 */
package com.drarinia.record;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {

    TextView nameView;
    ImageView deleteView;
    ImageView editView;

    final CategoryAdapter adapter;

    CategoryViewHolder(CategoryAdapter ad) {
        adapter = ad;
    }
}
