/*
 * Subclass that MainActivity reports as its activity class. It keeps the config task and the time
 * config was last fetched across configuration changes, and it offers an intent builder for
 * opening this screen. onRetainCustomNonConfigurationInstance wraps both values, plus the
 * superclass's own retained object, in a holder. On the next onCreate, init_ reads that holder
 * before super.onCreate runs, rebinds the kept task to the new activity, and creates a task only
 * when none was kept. getLastCustomNonConfigurationInstance unwraps the holder, so superclass code
 * still sees only its own object.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.yuber.servercom.ConfigTask;
import hr.valvaza.yuber.servercom.ConfigTask_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MainActivity_
        extends MainActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init_ and super.onCreate run, then the
        // previous one is put back. Views set up during creation therefore report to this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The caller picks T through the assignment, so a wrong view type fails with
        // ClassCastException at the call site.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Calls the superclass version directly because this class's override returns only the
        // inner object, not the holder.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder!= null) {
            this.configTask = holder.configTask;
            ((ConfigTask_) this.configTask).rebind(this);
            // The fetch time is carried over with the task, so a rotation does not reset it to
            // zero.
            lastConfigFetchedTimestamp = holder.lastConfigFetchedTimestamp;
        }
        // A new task is created only when nothing was kept, as on a first start.
        if (configTask == null) {
            this.configTask = ConfigTask_.getInstance_(this);
        }
        if (configTask == null) {
            this.configTask = ConfigTask_.getInstance_(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are told about the views only after the layout is in place, so their lookups
        // by id can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building an intent that opens this screen. The fragment versions let a
     * result go back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public Object getLastCustomNonConfigurationInstance() {
        // Returns only the superclass's retained object, or null when nothing was kept, hiding the
        // holder from code that expects its own value.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder_ = new NonConfigurationInstancesHolder();
        // Keeps whatever the superclass retains alongside this class's fields, so nothing it
        // stores is lost.
        holder_.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder_.configTask = this.configTask;
        holder_.lastConfigFetchedTimestamp = lastConfigFetchedTimestamp;
        return holder_;
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can route the result to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context. Any other context starts the screen without a request code, so no result
            // comes back. The options bundle is passed only from Jelly Bean on.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Bundles everything retained across a configuration change into the single object the
     * framework keeps.
     */
    private static class NonConfigurationInstancesHolder {

        public ConfigTask configTask;
        public Object superNonConfigurationInstance;
        public long lastConfigFetchedTimestamp;

    }

}
