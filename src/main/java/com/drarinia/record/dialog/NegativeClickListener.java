/*
 * On a negative-button click, dismisses the owner's dialog first and then passes the click to the
 * owner's negative listener, if one is set.
 */
package com.drarinia.record.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final RecordDialog owner;

    NegativeClickListener(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        if (owner.negativeListener != null) {
            owner.negativeListener.onClick(v);
        }
    }

}
