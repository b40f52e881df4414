/*
 * Forwards blue-leaf clicks to OperationView.blueClickListener, read at click time so later setter
 * calls take effect; a null listener drops the click.
 */
package com.drarinia.record.view;

import android.view.View;

class BlueClickListener implements View.OnClickListener{
    final OperationView operationView;
    BlueClickListener(OperationView owner){
        operationView = owner;
    }

    @Override
    public void onClick(View v) {
        if(operationView.blueClickListener != null) {
            operationView.blueClickListener.onClick(v);
        }
    }
}
