/*
 * Handles main-button clicks by calling OperationView.budClickListener if it is set, then always
 * calling toggle, so the menu opens or closes even with no listener.
 */
package com.drarinia.record.view;

import android.view.View;

class BudClickListener implements View.OnClickListener {
    final OperationView operationView;
    BudClickListener(OperationView owner){
        operationView = owner;
    }
    @Override
    public void onClick(View v) {
        if(operationView.budClickListener != null) {
            operationView.budClickListener.onClick(v);
        }
        operationView.toggle();
    }
}
