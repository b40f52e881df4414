/*
 * On a click, reads the name and detail fields and stores them on the PhotoItem at the saved
 * position. It then posts message 1003 to the adapter's handler, with the item's numeric id in
 * arg1 and an ItemText holding the new title and description in obj.
 */
package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.drarinia.record.model.PhotoItem;
import com.drarinia.record.model.ItemText;

import java.util.List;

class ItemEditConfirmListener implements View.OnClickListener {
	
	final EditText detailInput;
	final List items;
	final int position;
	final EditText nameInput;
	final RecordGridAdapter adapter;

	ItemEditConfirmListener(RecordGridAdapter adapter, List items,
			int position, EditText nameInput, EditText detailInput){
		this.adapter = adapter;
		this.items = items;
		this.position = position;
		this.nameInput = nameInput;
		this.detailInput = detailInput;
	}

	@Override
	public void onClick(View v) {
		Message msg = adapter.handler.obtainMessage();
		msg.what = 1003;
		// The id is held as a string, and parseInt throws NumberFormatException if it isn't a
		// decimal integer, before any item is changed or any message is sent.
		msg.arg1 = Integer.parseInt(((PhotoItem)items.get(position)).id);
		ItemText text = new ItemText();
		text.title = nameInput.getText().toString();
		text.description = detailInput.getText().toString();
		msg.obj = text;
		
		((PhotoItem)items.get(position)).title = nameInput.getText()
				.toString();
		((PhotoItem)items.get(position)).description = detailInput
				.getText().toString();
		// The list entry already holds the new text when the message is queued.
		adapter.handler.sendMessage(msg);
	}

}
