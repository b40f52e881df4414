/*
 * Screen for manual backup and restore and for the scheduled backup settings. Backup starts at
 * once, while restore goes through a confirm dialog first. Both run a BackupTask whose result
 * reaches RestoreCallback, which turns the buttons back on and refreshes the status texts. The
 * auto-backup checkbox and the interval radios save their values through AppUtils and keep one
 * repeating RTC alarm that broadcasts the backup action.
 */
package com.drarinia.record;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.task.BackupTask;
import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.callback.RecordCallback;
import com.drarinia.record.util.AppUtils;

import java.io.File;

/**
 * Activity to handle manual and scheduled restore and backup feature
 */
public class RestoreBackupActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView lastRestoreTimeView, lastBackupTimeView;
	/**
	 * Package-private so that RestoreCallback can enable both buttons again after a task.
	 */
	Button restoreNowButton, backupNowButton;
	private CheckBox autoBackupCheckBox;
	private RadioGroup autoBackupTimeGroup;
	private RadioButton oneDayRadio, oneWeekRadio, oneMonthRadio;
	/**
	 * Shared with BackupIntervalListener, which reschedules the alarm through these two fields.
	 */
	AlarmManager alarmManager;
	PendingIntent backupPendingIntent;
	/**
	 * Created with the field, so the same instance goes to every BackupTask.
	 */
	private RecordCallback restoreCallback = new RestoreCallback(this);

	/**
	 * Starts a BackupTask with "backup" or "restore"; the result comes back through
	 * restoreCallback.onFinish with the same action string.
	 */
	void runWorkerTask(String action){
		new BackupTask(this, restoreCallback).execute(action);
	}

	private void initBackupViews(){
		lastRestoreTimeView = (TextView) findViewById(R.id.last_restore_time);
		lastBackupTimeView = (TextView) findViewById(R.id.last_back_up_time);
		restoreNowButton = (Button) findViewById(R.id.restore_now_btn);
		restoreNowButton.setOnClickListener(this);
		backupNowButton = (Button) findViewById(R.id.backup_now_btn);
		backupNowButton.setOnClickListener(this);
		// Runs before the auto-backup views are looked up. It only uses the buttons and time texts
		// found above.
		refreshBackupInfo();
		
		autoBackupCheckBox = (CheckBox) findViewById(R.id.backup_auto_checkbox);
		autoBackupCheckBox.setOnCheckedChangeListener(this);
		autoBackupTimeGroup = (RadioGroup) findViewById(R.id.backup_auto_time_radio_group);
		// The listener is attached before selectIntervalRadio runs. Checking the saved interval's
		// radio there therefore fires it, which saves the interval and sets the repeating alarm.
		autoBackupTimeGroup.setOnCheckedChangeListener(new BackupIntervalListener(this));
		oneDayRadio = (RadioButton) findViewById(R.id.backup_auto_time_one_day);
		oneWeekRadio = (RadioButton) findViewById(R.id.backup_auto_time_one_week);
		oneMonthRadio = (RadioButton) findViewById(R.id.backup_auto_time_one_month);
		selectIntervalRadio();
		updateAutoBackupViews();
	}

	private void selectIntervalRadio(){
		// Only 1, 7 and 30 map to a radio; any other stored value leaves all three unchecked.
		switch (AppUtils.getBackupInterval(this)) {
		case 1:
			oneDayRadio.setChecked(true);
			break;
		case 7:
			oneWeekRadio.setChecked(true);
			break;
		case 30:
			oneMonthRadio.setChecked(true);
			break;

		default:
			break;
		}
	}

	private void updateAutoBackupViews(){
		// Setting the checkbox here can fire onCheckedChanged, which touches alarmManager and
		// backupPendingIntent; onCreate assigns both first so that call has them.
		autoBackupCheckBox.setChecked(AppUtils.isAutoBackup(this));
		// The radios follow the saved flag, so they stay disabled while auto-backup is off.
		oneDayRadio.setEnabled(AppUtils.isAutoBackup(this));
		oneWeekRadio.setEnabled(AppUtils.isAutoBackup(this));
		oneMonthRadio.setEnabled(AppUtils.isAutoBackup(this));
	}

	final void refreshBackupInfo(){
		// The Record folder on external storage is created on the first visit, so the data file
		// check below has a parent directory.
		File fr = new File(Environment.getExternalStorageDirectory(), "Record");
		if(!fr.exists()){
			fr.mkdirs();
		}

		File data = new File(fr, "data");
		if(!data.exists()){
			// With no data file there is nothing to restore, so the button is disabled. After a
			// task finishes RestoreCallback turns it back on and then calls this check again.
			restoreNowButton.setEnabled(false);
			lastBackupTimeView.setText(getString(R.string.not_backup));
			lastRestoreTimeView.setText(getString(R.string.not_restore));
		}else{
			// When the data file exists, the restore text shows its fixed path. The backup text
			// shows the file's last-modified time as year-month-day hours:minutes:seconds.
			lastRestoreTimeView.setText(String.format(getString(R.string.stored_file_path), "sdcard/Record/data"));
			lastBackupTimeView.setText(String.format(getString(R.string.last_backup_time), AppUtils.formatDate("yyyy-MM-dd HH:mm:ss", data.lastModified())));
		}
	}

	private void showRestoreDialog(){
		RecordDialog dialog = new RecordDialog(this, getString(R.string.restore_data));
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.are_you_sure_to_restore));
		dialog.addContent(textView);
		dialog.setPositiveText(getString(R.string.restore));
		dialog.setPositiveListener(new RestoreClickListener(this));
		dialog.show();
	}

	@Override
	public String getAppTitle() {
		return getString(R.string.restore_backup);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The group and each radio are switched separately because disabling a RadioGroup does not
		// disable its children.
		autoBackupTimeGroup.setEnabled(isChecked);
		oneDayRadio.setEnabled(isChecked);
		oneWeekRadio.setEnabled(isChecked);
		oneMonthRadio.setEnabled(isChecked);
		AppUtils.setAutoBackup(this, isChecked);
		if(isChecked){
			// Any pending alarm for this intent is cleared first, and a new one is set at the
			// saved interval, counted from now.
			alarmManager.cancel(backupPendingIntent);
			// Example: a saved interval of 30 gives 30 * 86400000 = 2592000000 ms. That value
			// needs the long arithmetic that 24L starts.
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AppUtils.getBackupInterval(this) * 24L * 3600 * 1000, AppUtils.getBackupInterval(this) * 24L * 3600 * 1000, backupPendingIntent);
		}else {
			alarmManager.cancel(backupPendingIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// Passed to BaseActivity first. Any id other than the two buttons does nothing here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.restore_now_btn:
			showRestoreDialog();
			break;
		case R.id.backup_now_btn:
			// Backup needs no confirmation, unlike restore.
			runWorkerTask("backup");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before setContentView and initBackupViews, because the checkbox callbacks fired
		// during setup use alarmManager and backupPendingIntent.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent backupIntent = new Intent();
		backupIntent.setAction("com.drarinia.record.action.BACKUP");
		// Request code 0 and no flags. The intent names no component, so the broadcast goes to any
		// receivers registered for the BACKUP action.
		backupPendingIntent = PendingIntent.getBroadcast(this, 0, backupIntent, 0);
		setContentView(R.layout.restore_and_backup);
		// initViews runs after setContentView, and initBackupViews runs last, because both look up
		// views in the inflated layout.
		super.initViews();
		initBackupViews();
	}
	
}
