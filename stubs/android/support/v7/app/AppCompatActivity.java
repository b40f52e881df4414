// Stand-in for appcompat-v7's AppCompatActivity, which is not served: a thin piece over the
// platform Activity and its action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Makes the toolbar the window's action bar; the theme must have no action bar of its own.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * This returns the platform ActionBar, unlike appcompat, which returns its own support
     * ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
