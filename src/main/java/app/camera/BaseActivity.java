package app.camera;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's own screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the toolbar of the layout this screen's action bar.
     */
    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
