/*
 * Adds runtime wiring to the login screen: the login, forgot-password and payment-type tasks
 * survive configuration changes, and the form's fields and listeners are bound once a content view
 * is set. Screen changes are moved onto the UI thread. During onCreate this class makes its own
 * view notifier current, restores or creates the tasks, and only then runs the parent onCreate.
 * Each later setContentView triggers onViewChanged, and a configuration change packs the tasks
 * into a holder that the next instance unpacks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ForgetPassTask;
import hr.valvaza.yuber.servercom.ForgetPassTask_;
import hr.valvaza.yuber.servercom.GetCustomerPaymentTypeListTask;
import hr.valvaza.yuber.servercom.GetCustomerPaymentTypeListTask_;
import hr.valvaza.yuber.servercom.LoginTask;
import hr.valvaza.yuber.servercom.LoginTask_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView variant, which is how onViewChanged learns that the layout's
     * views now exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginActivity_() {
        super();
    }

    /**
     * Must run before the parent onCreate so the tasks exist when it starts. It calls
     * super.getLastCustomNonConfigurationInstance() to reach the holder itself, because this
     * class's override returns only the parent's part. Retained tasks are taken over and have
     * rebind called with this instance. A task still null afterwards, as on a first launch, is
     * obtained from getInstance_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        NonConfigurationInstancesHolder _nonConfigInstanceHolder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (_nonConfigInstanceHolder!= null) {
            loginTask = _nonConfigInstanceHolder.loginTask;
            ((LoginTask_) loginTask).rebind(this);
            forgetPassTask = _nonConfigInstanceHolder.forgetPassTask;
            ((ForgetPassTask_) forgetPassTask).rebind(this);
            getCustomerPaymentTypeListTask = _nonConfigInstanceHolder.getCustomerPaymentTypeListTask;
            ((GetCustomerPaymentTypeListTask_) getCustomerPaymentTypeListTask).rebind(this);
        }
        if (loginTask == null) {
            loginTask = ((LoginTask_) LoginTask_.getInstance_(this));
        }
        if (loginTask == null) {
            loginTask = ((LoginTask_) LoginTask_.getInstance_(this));
        }
        if (forgetPassTask == null) {
            forgetPassTask = ((ForgetPassTask_) ForgetPassTask_.getInstance_(this));
        }
        if (forgetPassTask == null) {
            forgetPassTask = ((ForgetPassTask_) ForgetPassTask_.getInstance_(this));
        }
        if (getCustomerPaymentTypeListTask == null) {
            getCustomerPaymentTypeListTask = ((GetCustomerPaymentTypeListTask_) GetCustomerPaymentTypeListTask_.getInstance_(this));
        }
        if (getCustomerPaymentTypeListTask == null) {
            getCustomerPaymentTypeListTask = ((GetCustomerPaymentTypeListTask_) GetCustomerPaymentTypeListTask_.getInstance_(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so that the registration in init_ targets it. The
        // previous notifier is restored after the parent onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying only after the parent has set the layout means onViewChanged finds the new
        // views; a second layout rebinds every field and listener to it.
        super.setContentView(layoutResID);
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
     * Each variant returns a builder for this screen; the fragment variants take the fragment's
     * activity as their context.
     */
    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns all four view fields, which may be null if the layout lacks them, and attaches
     * listeners only to the views found. The button and the forgot-password text lead to the
     * parent's click handlers, and the password field's editor actions go to its key handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etInputEmail = ((EditText) hasViews.internalFindViewById(R.id.etInputEmail));
        etInputPassword = ((EditText) hasViews.internalFindViewById(R.id.etInputPassword));
        btnLogin = ((Button) hasViews.internalFindViewById(R.id.btnLogin));
        tvForgotPass = ((TextView) hasViews.internalFindViewById(R.id.tvForgotPass));
        if (btnLogin!= null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.loginClicked();
                }

            });
        }
        if (tvForgotPass!= null) {
            tvForgotPass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.tvForgotPassClicked();
                }

            });
        }
        if (etInputPassword!= null) {
            etInputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    LoginActivity_.this.etInputPasswordAction(view, actionId, keyEvent);
                    // Every editor action is reported as consumed, even one the parent's handler
                    // ignores, such as an Enter key-up.
                    return (true);
                }

            });
        }
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Returns just the parent's own retained object from inside the holder, or null when none
        // was kept, so the parent classes see only what they stored.
        NonConfigurationInstancesHolder _nonConfigInstanceHolder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        Object _superLastCustomNonConfigurationInstance;
        if (_nonConfigInstanceHolder == null) {
            _superLastCustomNonConfigurationInstance = null;
        } else {
            _superLastCustomNonConfigurationInstance = _nonConfigInstanceHolder.superNonConfigurationInstance;
        }
        return _superLastCustomNonConfigurationInstance;
    }

    @Override
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        // Stores the parent's own retained object beside the three tasks. init_ later recovers the
        // tasks, and the override above recovers the parent's part.
        NonConfigurationInstancesHolder _nonConfigInstanceHolder = new NonConfigurationInstancesHolder();
        _nonConfigInstanceHolder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        _nonConfigInstanceHolder.loginTask = loginTask;
        _nonConfigInstanceHolder.forgetPassTask = forgetPassTask;
        _nonConfigInstanceHolder.getCustomerPaymentTypeListTask = getCustomerPaymentTypeListTask;
        return _nonConfigInstanceHolder;
    }

    @Override
    public void startIntent(final Intent intent, final boolean finishCurrent) {
        // Runs the parent's startIntent on the UI thread with no delay, so a task response handled
        // off that thread can still open MainActivity_.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.startIntent(intent, finishCurrent);
            }

        }, 0L);
    }

    /**
     * Lives only from onRetainCustomNonConfigurationInstance until the next instance's init_ reads
     * it.
     */
    private static class NonConfigurationInstancesHolder {

        public LoginTask loginTask;
        public ForgetPassTask forgetPassTask;
        public GetCustomerPaymentTypeListTask getCustomerPaymentTypeListTask;
        public Object superNonConfigurationInstance;

    }

    /**
     * Keeps the originating fragment, when there is one, so the launch and its result go through
     * it rather than the bare context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LoginActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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
