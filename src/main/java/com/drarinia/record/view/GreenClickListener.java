/*
 * Forwards green-leaf clicks to OperationView.greenClickListener, read at click time so later
 * setter calls take effect; a null listener drops the click.
 */
package com.drarinia.record.view;

import android.view.View;

class GreenClickListener implements View.OnClickListener{
    final OperationView operationView;
    GreenClickListener(OperationView owner){
        operationView = owner;
    }

    @Override
    public void onClick(View v) {
        if(operationView.greenClickListener != null) {
            operationView.greenClickListener.onClick(v);
        }
    }
}
