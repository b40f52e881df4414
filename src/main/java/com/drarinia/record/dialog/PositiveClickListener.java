/*
 * On a positive-button click, dismisses the owner's dialog first and then passes the click to the
 * owner's positive listener, if one is set.
 */
package com.drarinia.record.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    final RecordDialog owner;

    PositiveClickListener(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();

        if (owner.positiveListener != null) {
            owner.positiveListener.onClick(v);
        }
    }

}
