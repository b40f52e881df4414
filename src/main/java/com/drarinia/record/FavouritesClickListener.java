/*
 * Click listener that calls openFavourites on the record screen. The clicked view is not used.
 */
package com.drarinia.record;

import android.view.View;

class FavouritesClickListener implements View.OnClickListener {

    final RecordActivity activity;

    FavouritesClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.openFavourites();
    }
}
