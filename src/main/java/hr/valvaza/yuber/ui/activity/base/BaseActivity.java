package hr.valvaza.yuber.ui.activity.base;

import android.content.Intent;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the app's screens outside the drawer (splash, login, registration, terms).
 */
@EActivity
public abstract class BaseActivity extends BaseFragmentActivity {

    /**
     * Runs on the UI thread, so server tasks may call it from their own threads.
     */
    @UiThread
    @Override
    public void startIntent(Intent intent, boolean finishCurrent) {
        super.startIntent(intent, finishCurrent);
    }
}
