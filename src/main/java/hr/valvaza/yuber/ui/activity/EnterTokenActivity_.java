/*
 * Keeps the token-entry screen's three server tasks and its lastSendToken value alive across a
 * configuration change, wires the screen's views once a content view is set, and moves screen
 * changes onto the UI thread. onCreate first makes this instance's view notifier current and
 * restores or creates the tasks, then runs the parent onCreate. Any later setContentView call
 * fires onViewChanged, which finds the token field, the send button and the resend text and routes
 * their events to the parent's handlers. onRetainCustomNonConfigurationInstance packs the tasks,
 * the token value and the parent's own retained object into one holder, which init_ unpacks on the
 * next instance.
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
import android.widget.TextView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask_;
import hr.valvaza.yuber.servercom.SendTokenTask;
import hr.valvaza.yuber.servercom.SendTokenTask_;
import hr.valvaza.yuber.servercom.UpdateCustomerTask;
import hr.valvaza.yuber.servercom.UpdateCustomerTask_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class EnterTokenActivity_
    extends EnterTokenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; every setContentView variant notifies it, so onViewChanged runs
     * against the newly set views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EnterTokenActivity_() {
        super();
    }

    /**
     * Runs before the parent onCreate, so the task fields are ready when it starts. The holder is
     * read through super.getLastCustomNonConfigurationInstance(), bypassing this class's override,
     * which would hand back only the parent's own object. When a holder exists, each retained task
     * is taken over and rebind is called on it with this new instance, and lastSendToken is copied
     * back. A task still null afterwards, as on a first launch, comes from getInstance_.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        NonConfigurationInstancesHolder _nonConfigInstanceHolder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (_nonConfigInstanceHolder!= null) {
            sendTokenTask = _nonConfigInstanceHolder.sendTokenTask;
            ((SendTokenTask_) sendTokenTask).rebind(this);
            activateSmsToCustomerTask = _nonConfigInstanceHolder.activateSmsToCustomerTask;
            ((ActivateSmsToCustomerTask_) activateSmsToCustomerTask).rebind(this);
            updateCustomerTask = _nonConfigInstanceHolder.updateCustomerTask;
            ((UpdateCustomerTask_) updateCustomerTask).rebind(this);
            lastSendToken = _nonConfigInstanceHolder.lastSendToken;
        }
        if (sendTokenTask == null) {
            sendTokenTask = ((SendTokenTask_) SendTokenTask_.getInstance_(this));
        }
        if (sendTokenTask == null) {
            sendTokenTask = ((SendTokenTask_) SendTokenTask_.getInstance_(this));
        }
        if (activateSmsToCustomerTask == null) {
            activateSmsToCustomerTask = ((ActivateSmsToCustomerTask_) ActivateSmsToCustomerTask_.getInstance_(this));
        }
        if (activateSmsToCustomerTask == null) {
            activateSmsToCustomerTask = ((ActivateSmsToCustomerTask_) ActivateSmsToCustomerTask_.getInstance_(this));
        }
        if (updateCustomerTask == null) {
            updateCustomerTask = ((UpdateCustomerTask_) UpdateCustomerTask_.getInstance_(this));
        }
        if (updateCustomerTask == null) {
            updateCustomerTask = ((UpdateCustomerTask_) UpdateCustomerTask_.getInstance_(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before init_ is what makes the registration land on this
        // instance's notifier. The previous notifier is put back once the parent onCreate returns.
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
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged see the new views; setting another
        // layout later binds the fields and listeners again to the replacement.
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
     * Each builder starts from the given context, or from the fragment's activity in the fragment
     * variants.
     */
    public static EnterTokenActivity_.IntentBuilder_ intent(Context context) {
        return new EnterTokenActivity_.IntentBuilder_(context);
    }

    public static EnterTokenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EnterTokenActivity_.IntentBuilder_(fragment);
    }

    public static EnterTokenActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EnterTokenActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The token field is assigned even if the layout lacks it, leaving it null, while listeners go
     * only on views that are found. A layout without the resend text therefore simply has no
     * resend handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etInputToken = ((EditText) hasViews.internalFindViewById(R.id.etInputToken));
        View view_btnSend= hasViews.internalFindViewById(R.id.btnSend);
        View view_tvResend= hasViews.internalFindViewById(R.id.tvResend);
        if (view_btnSend!= null) {
            view_btnSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EnterTokenActivity_.this.btnSendClicked();
                }

            });
        }
        if (view_tvResend!= null) {
            view_tvResend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EnterTokenActivity_.this.tvResendClicked();
                }

            });
        }
        if (etInputToken!= null) {
            etInputToken.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    EnterTokenActivity_.this.etInputTokenAction(view, actionId, keyEvent);
                    // Returning true marks every editor action as consumed, whatever the parent
                    // handler did with it.
                    return (true);
                }

            });
        }
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Unwraps the holder so callers, including the parent classes, get only the object the
        // parent itself retained, or null when nothing was retained.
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
        // The parent's own retained object is stored next to the tasks and lastSendToken. That way
        // init_ can recover the tasks, and the override above can recover the parent's object.
        NonConfigurationInstancesHolder _nonConfigInstanceHolder = new NonConfigurationInstancesHolder();
        _nonConfigInstanceHolder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        _nonConfigInstanceHolder.sendTokenTask = sendTokenTask;
        _nonConfigInstanceHolder.activateSmsToCustomerTask = activateSmsToCustomerTask;
        _nonConfigInstanceHolder.updateCustomerTask = updateCustomerTask;
        _nonConfigInstanceHolder.lastSendToken = lastSendToken;
        return _nonConfigInstanceHolder;
    }

    @Override
    public void startIntent(final Intent intent, final boolean finishCurrent) {
        // Posts the parent's startIntent to the UI thread with no delay, so a callback running on
        // another thread can still change screens.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EnterTokenActivity_.super.startIntent(intent, finishCurrent);
            }

        }, 0L);
    }

    /**
     * Holds everything carried across a configuration change, from
     * onRetainCustomNonConfigurationInstance to the next init_.
     */
    private static class NonConfigurationInstancesHolder {

        public SendTokenTask sendTokenTask;
        public ActivateSmsToCustomerTask activateSmsToCustomerTask;
        public UpdateCustomerTask updateCustomerTask;
        public long lastSendToken;
        public Object superNonConfigurationInstance;

    }

    /**
     * Remembers which fragment, if any, created the builder, so the launch and its result go
     * through that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EnterTokenActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, EnterTokenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EnterTokenActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), EnterTokenActivity_.class);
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
