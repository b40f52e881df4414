/*
 * Sets a status bar flag on creation. Once a subclass calls initViews after setting its layout, it
 * shows getAppTitle in the title view and finishes the activity when the logo is tapped. The
 * layout must contain R.id.logo and R.id.title, or findViewById returns null and initViews throws.
 */
package com.drarinia.record.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.record.R;
import com.drarinia.record.util.AppUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	
    private ImageView logoView;
    private TextView titleView;
	
	private void closeActivity() {
        finish();
    }
	
    /**
     * Subclasses may override this to change the text that initViews puts in the title view.
     */
    public String getAppTitle() {
        return "Record";
    }
    
    protected void initViews() {
    	logoView = (ImageView) findViewById(R.id.logo);
        logoView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getAppTitle());
    }
    
 	@Override
 	public void onBackPressed() {
 		super.onBackPressed();
 		closeActivity();
 	}
 	
 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.logo:
                closeActivity();
                break;
            default:
                break;
        }
	}
 	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtils.applyStatusBarFlag(getWindow());
	}
	

}
