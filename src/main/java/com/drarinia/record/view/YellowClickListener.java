/*
 * Forwards yellow-leaf clicks to OperationView.yellowClickListener, read at click time so later
 * setter calls take effect; a null listener drops the click.
 */
package com.drarinia.record.view;

import android.view.View;

class YellowClickListener implements View.OnClickListener{
    final OperationView operationView;
    YellowClickListener(OperationView owner){
        operationView = owner;
    }

    @Override
    public void onClick(View v) {
        if(operationView.yellowClickListener != null) {
            operationView.yellowClickListener.onClick(v);
        }
    }
}
