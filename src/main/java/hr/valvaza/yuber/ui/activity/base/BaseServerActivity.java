/*
 * Gives activities one way to receive server results through ActivityRequestListener. A result
 * that arrives while the activity is active goes straight to handleResultReturned. Otherwise it
 * travels in a RESULT_RETURNED extra of an intent that brings the activity's class to the front,
 * and onNewIntent unpacks it there.
 */
package hr.valvaza.yuber.ui.activity.base;

import android.content.Intent;
import android.util.Log;

import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityRequestListener;

import java.io.Serializable;

public abstract class BaseServerActivity extends BaseActivity implements ActivityRequestListener<Serializable> {

    @Override
    public void resultReturned(Serializable obj) {
        Log.v(getTag(), BaseServerActivity.class.getSimpleName() + " resultReturned object:" + obj + " isPaused:" + isPaused + " context:" + getContext());
        if (!isPaused && !isFinishing()) {
            handleResultReturned(obj);
        } else {
            // Start activity again
            Intent intent = new Intent(this, getActivityClass()).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("RESULT_RETURNED", obj);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(getTag(), BaseServerActivity.class.getSimpleName() + " onNewIntent()");
        // Intents that lack the extra are passed only to the base class.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("RESULT_RETURNED")) {
            handleResultReturned(intent.getExtras().getSerializable("RESULT_RETURNED"));
        }
    }
}
