/*
 * Forwards red-leaf clicks to OperationView.redClickListener, read at click time so later setter
 * calls take effect; a null listener drops the click.
 */
package com.drarinia.record.view;

import android.view.View;

class RedClickListener implements View.OnClickListener{
    final OperationView operationView;
    RedClickListener(OperationView owner){
        operationView = owner;
    }

    @Override
    public void onClick(View v) {
        if(operationView.redClickListener != null) {
            operationView.redClickListener.onClick(v);
        }
    }
}
