/*
 * Sets up RegisterActivity with the view binding, task wiring, retained state and intent building
 * that the AndroidAnnotations library expects. onCreate installs its own OnViewChangedNotifier,
 * runs init_ and then super.onCreate, and puts the previous notifier back afterwards. Any
 * setContentView call in between notifies onViewChanged, which binds the fields and listeners and
 * then calls setLayout. init_ restores the two task beans and selectedCcc from the holder saved by
 * onRetainCustomNonConfigurationInstance, or creates the tasks when nothing was kept.
 * IntentBuilder_ starts the activity from a Context, a framework Fragment or a support Fragment.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask_;
import hr.valvaza.yuber.servercom.CheckCustomerTask;
import hr.valvaza.yuber.servercom.CheckCustomerTask_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, so onViewChanged fires only for setContentView calls made on this
     * activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is installed, and before super.onCreate. Otherwise
        // the listener registration in init_ would go to another notifier, and views set during
        // super.onCreate would never be bound. Restoring the previous notifier afterwards leaves
        // any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment. A missing id gives null, as findViewById does.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate just swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Calls super's getter because the override below unwraps the holder and would hide these
        // fields.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder!= null) {
            // The retained tasks still point at the destroyed activity, so rebind gives them this
            // instance before they deliver any result.
            checkCustomerTask = holder.checkCustomerTask;
            ((CheckCustomerTask_) checkCustomerTask).rebind(this);
            activateSmsToCustomerTask = holder.activateSmsToCustomerTask;
            ((ActivateSmsToCustomerTask_) activateSmsToCustomerTask).rebind(this);
            selectedCcc = holder.selectedCcc;
        }
        // No holder, or the holder carried null, on a first start: a fresh task instance is
        // created for this activity.
        if (checkCustomerTask == null) {
            checkCustomerTask = CheckCustomerTask_.getInstance_(this);
        }
        if (checkCustomerTask == null) {
            checkCustomerTask = CheckCustomerTask_.getInstance_(this);
        }
        if (activateSmsToCustomerTask == null) {
            activateSmsToCustomerTask = ActivateSmsToCustomerTask_.getInstance_(this);
        }
        if (activateSmsToCustomerTask == null) {
            activateSmsToCustomerTask = ActivateSmsToCustomerTask_.getInstance_(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has installed the content, so the lookups in onViewChanged can
        // find the views.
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
     * Entry points for starting this activity; each returns a builder bound to where the start
     * comes from.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each field by id; a field ends up null when the current layout lacks that id.
        etInputEmail = hasViews.internalFindViewById(R.id.etInputEmail);
        etInputName = hasViews.internalFindViewById(R.id.etInputName);
        etInputSurname = hasViews.internalFindViewById(R.id.etInputSurname);
        etInputPassword = hasViews.internalFindViewById(R.id.etInputPassword);
        etInputRepeatPassword = hasViews.internalFindViewById(R.id.etInputRepeatPassword);
        phoneNum = hasViews.internalFindViewById(R.id.phoneNum);
        appCompatSpinner = hasViews.internalFindViewById(R.id.countryNum);
        View view_btnCreate = hasViews.internalFindViewById(R.id.btnCreate);
        // The click listener is attached only if the layout has the button, so a layout without it
        // does not crash.
        if (view_btnCreate!= null) {
            view_btnCreate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnCreateClicked();
                }

            }
            );
        }
        TextView.OnEditorActionListener lPhoneNumAction = new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                phoneNumAction(textView, actionId, keyEvent);
                // Always reports the editor action as consumed, whatever phoneNumAction does with
                // it.
                return true;
            }

        }
        ;
        // The phoneNum field was bound a few lines above, so a layout without that view skips the
        // listener.
        if (phoneNum!= null) {
            phoneNum.setOnEditorActionListener(lPhoneNumAction);
        }
        // setLayout runs last, after every field and listener above has been bound.
        setLayout();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Hands callers only the superclass's own retained object, keeping the holder's extra
        // fields private to init_.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    @Override
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        // Wraps super's retained object together with the task beans and selectedCcc, so init_ can
        // restore all of them after a configuration change.
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.checkCustomerTask = checkCustomerTask;
        holder.activateSmsToCustomerTask = activateSmsToCustomerTask;
        holder.selectedCcc = selectedCcc;
        return holder;
    }

    @Override
    public void startIntent(final Intent intent, final boolean finishCurrent) {
        // Posts the real start to the main thread with zero delay, so callers on any thread can
        // use startIntent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.startIntent(intent, finishCurrent);
            }

        }
        , 0L);
    }

    private static class NonConfigurationInstancesHolder {

        public Object superNonConfigurationInstance;
        public CheckCustomerTask checkCustomerTask;
        public ActivateSmsToCustomerTask activateSmsToCustomerTask;
        public String selectedCcc;

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor built the builder;
         * startForResult checks them in that order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then framework fragment, then
         * Activity context, then any other context. For a plain Context the requestCode is
         * dropped, because startActivity returns no result. lastOptions are passed only where the
         * API supports them (JELLY_BEAN and up for the Fragment and Context calls).
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

}
