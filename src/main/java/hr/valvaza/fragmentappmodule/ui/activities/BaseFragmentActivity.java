package hr.valvaza.fragmentappmodule.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import hr.valvaza.fragmentappmodule.ui.interfaces.BackPressedListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.Logging;
import hr.valvaza.fragmentappmodule.ui.interfaces.RefreshableContent;

/**
 * Base activity: sets the layout, keeps a stack of fragments (platform fragments, tagged by their
 * class name) in getFragmentContainerId(), and listens to the app's REFRESH_CONTENT and
 * FINISH_ACTIVITY broadcasts.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements Logging, DialogInterface {
    /**
     * Broadcast whose extras are handed to refreshLayoutData and to the shown fragment's refreshContent.
     */
    public static final String REFRESH_CONTENT = "REFRESH_CONTENT";
    /**
     * Broadcast that finishes every activity whose getActivityClass() simple name is an extra set to
     * true; the extra FINISH_ACTIVITY set to true finishes all of them.
     */
    public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";

    protected boolean isPaused;

    private final BroadcastReceiver refreshContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            logger(Log.VERBOSE, getTag(), REFRESH_CONTENT + " received extras:" + extras, null);
            refreshLayoutData(extras);
            Fragment shown = getShownFragment();
            if (shown instanceof RefreshableContent) {
                ((RefreshableContent) shown).refreshContent(extras);
            }
        }
    };

    private final BroadcastReceiver finishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null && (extras.getBoolean(FINISH_ACTIVITY, false)
                    || extras.getBoolean(getActivityClass().getSimpleName(), false))) {
                logger(Log.VERBOSE, getTag(), FINISH_ACTIVITY + " received, finishing", null);
                finish();
            }
        }
    };

    protected abstract @LayoutRes int layoutId();

    protected abstract void refreshLayoutData(Bundle extras);

    /**
     * @return the class started for this screen (the generated subclass)
     */
    public abstract Class getActivityClass();

    /**
     * Container the fragments are shown in.
     */
    protected @IdRes int getFragmentContainerId() {
        return android.R.id.content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        registerAppReceiver(refreshContentReceiver, REFRESH_CONTENT);
        registerAppReceiver(finishActivityReceiver, FINISH_ACTIVITY);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        // the senders limit the broadcasts to this app's package
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshContentReceiver);
        unregisterReceiver(finishActivityReceiver);
        super.onDestroy();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public Activity getContext() {
        return this;
    }

    @Override
    public void logger(int priority, @NonNull String TAG, @NonNull String message, Throwable t) {
        log(priority, TAG, message, t);
    }

    /**
     * Starts the intent, then finishes this activity if finishCurrent is set.
     */
    public void startIntent(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * Shows the fragment of the class named by tag in the fragment container. An existing fragment
     * with that tag is reused (popping the back stack back to it when it lies there); extras are
     * added to its arguments, which are never null.
     */
    public Fragment showFragment(@NonNull String tag, Bundle extras, boolean addToBackStack) {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.getArguments() == null && !fragment.isAdded()) {
                fragment.setArguments(new Bundle());
            }
            if (extras != null && fragment.getArguments() != null) {
                fragment.getArguments().putAll(extras);
            }
            if (fragment == getShownFragment()) {
                return fragment;
            }
            if (!fragment.isAdded() && fm.popBackStackImmediate(tag, 0)) {
                return fragment;
            }
            if (!fragment.isAdded()) {
                fragment = null;
            }
        }
        if (fragment == null) {
            Bundle args = new Bundle();
            if (extras != null) {
                args.putAll(extras);
            }
            fragment = Fragment.instantiate(this, tag, args);
        }
        logger(Log.VERBOSE, getTag(), "showFragment " + tag + " addToBackStack:" + addToBackStack, null);
        FragmentTransaction ft = fm.beginTransaction().replace(getFragmentContainerId(), fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        return fragment;
    }

    public Fragment getShownFragment() {
        return getFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /**
     * Pops the back stack down to and including tagToRemove, then shows tagToStart with extras.
     */
    public void removeFromStackAndStart(String tagToRemove, String tagToStart, Bundle extras) {
        FragmentManager fm = getFragmentManager();
        fm.executePendingTransactions();
        // extras go in first, so a fragment shown again by the pop reads them when its view is made
        Fragment toStart = fm.findFragmentByTag(tagToStart);
        if (toStart != null && extras != null && toStart.getArguments() != null) {
            toStart.getArguments().putAll(extras);
        }
        fm.popBackStackImmediate(tagToRemove, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(tagToStart, extras, true);
    }

    /**
     * Empties the back stack, then shows tag with extras.
     */
    public void clearStackAndStart(String tag, Bundle extras) {
        FragmentManager fm = getFragmentManager();
        fm.executePendingTransactions();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(tag, extras, true);
    }

    /**
     * The shown fragment may consume the back press; otherwise the back stack is popped, and the
     * activity finishes when only its first entry is left.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getShownFragment();
        if (shown instanceof BackPressedListener && ((BackPressedListener) shown).handleOnBackPressed()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
