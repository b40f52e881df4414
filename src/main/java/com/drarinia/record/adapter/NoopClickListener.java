/*
 * A click listener that does nothing, so a click on the view it is set on has no effect.
 */
package com.drarinia.record.adapter;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

	final RecordGridAdapter adapter;
	NoopClickListener(RecordGridAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}

}
