package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.drarinia.record.model.BackupRecord;
import com.drarinia.record.model.FileEntry;

import java.util.List;

class EditClickListener2 implements View.OnClickListener {
	
	final EditText detailInput;
	final List items;
	final int position;
	final EditText nameInput;
	final RecordGridAdapter adapter;

	EditClickListener2(RecordGridAdapter adapter, List items,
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
		msg.arg1 = Integer.parseInt(((BackupRecord)items.get(position)).id);
		FileEntry f = new FileEntry();
		f.name = nameInput.getText().toString();
		f.path = detailInput.getText().toString();
		msg.obj = f;
		
		((BackupRecord)items.get(position)).path = nameInput.getText()
				.toString();
		((BackupRecord)items.get(position)).category = detailInput
				.getText().toString();
		adapter.handler.sendMessage(msg);
	}

}
