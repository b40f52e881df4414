/*
 * Runs off the UI thread and copies the app's "data" database to a Record folder on external
 * storage for "backup", or copies that file back over the database for "restore". The first
 * parameter chooses which. listener.onStart runs on the background thread. onFinish runs on the UI
 * thread with the action and a success or failure string. lastAction is written in the background
 * and read in onPostExecute.
 */
package com.drarinia.record.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.drarinia.record.R;
import com.drarinia.record.callback.RecordCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupTask extends AsyncTask {

    private Context context;
    private RecordCallback listener;
    private String lastAction;
	
	public BackupTask(Context context) {
		this.context = context;
	}
	
	public BackupTask(Context context, RecordCallback listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@SuppressWarnings("resource")
	private void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			// Passed on, so the caller reports a failed backup or restore.
			throw new IOException(e);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	protected Object runBackupOrRestore(String... params) {
		String result;
		if (listener != null) {
			listener.onStart();
		}
		File outputDir = new File(Environment.getExternalStorageDirectory(), "Record");
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		File dbFile = context.getDatabasePath("data");
		File exportFile = new File(outputDir, dbFile.getName());

		lastAction = params[0];

		if ("backup".equals(lastAction)) {
			try {
				// createNewFile leaves an existing file alone, and FileOutputStream then truncates
				// it before the copy.
				exportFile.createNewFile();
				copyFile(dbFile, exportFile);
                result = context.getString(R.string.restore_backup_success);
			} catch (Exception ex) {
                result = context.getString(R.string.restore_backup_failure);
			}
		} else if ("restore".equals(lastAction)) {
			try {
                // A missing backup file is reported as a failure and the database is left
                // untouched.
                if (exportFile.exists()) {
    				copyFile(exportFile, dbFile);
                    result = context.getString(R.string.restore_backup_success);
                } else {
                    result = context.getString(R.string.restore_backup_failure);
                }
			} catch (Exception ex) {
                result = context.getString(R.string.restore_backup_failure);
			}
		} else {
            // Any action other than "backup" or "restore" is reported as a failure.
            result = context.getString(R.string.restore_backup_failure);
		}
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// Only the first argument is used. With none, params[0] throws
		// ArrayIndexOutOfBoundsException.
		return runBackupOrRestore((String) params[0]);
	}
	
    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onFinish(lastAction, (String) result);
        }
    }

}
