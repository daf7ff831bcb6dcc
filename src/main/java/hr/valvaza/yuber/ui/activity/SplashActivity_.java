/*
 * Extends SplashActivity with state kept across configuration changes, UI-thread dispatch and an
 * intent builder. onCreate makes its own notifier current while init_ and the parent's onCreate
 * run, then restores the previous notifier. init_ unpacks a retained holder into the three server
 * tasks and the splash flags, time and status, then creates any task still missing.
 * onRetainCustomNonConfigurationInstance packs the same values for the next instance, and
 * getLastCustomNonConfigurationInstance hides the holder from parent code.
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
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.yuber.servercom.ActivateDeviceTask;
import hr.valvaza.yuber.servercom.ActivateDeviceTask_;
import hr.valvaza.yuber.servercom.ConfigTask;
import hr.valvaza.yuber.servercom.ConfigTask_;
import hr.valvaza.yuber.servercom.RegisterFcmOnServerTask;
import hr.valvaza.yuber.servercom.RegisterFcmOnServerTask_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SplashActivity_ extends SplashActivity
    implements HasViews
{

    /**
     * Current only during onCreate. This class does not implement OnViewChangedListener, so it
     * registers nothing on this notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so later activities do not find
        // this one current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Restoring state before super.onCreate means the parent's onCreate already sees the
        // retained tasks and flags.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The superclass getter returns the raw holder, which this class's own override would
        // unwrap.
        Object reference = super.getLastCustomNonConfigurationInstance();
        if (reference!= null) {
            NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) reference);
            // rebind attaches each retained task to this new activity. The casts assume the holder
            // stores the underscore task types created below.
            registerFcmOnServerTask = holder.registerFcmOnServerTask;
            ((RegisterFcmOnServerTask_) registerFcmOnServerTask).rebind(this);
            configTask = holder.configTask;
            ((ConfigTask_) configTask).rebind(this);
            activateDeviceTask = holder.activateDeviceTask;
            ((ActivateDeviceTask_) activateDeviceTask).rebind(this);
            // Copies back the permission-notice flag, the animation start and end flags, the last
            // config fetch time and checkStatus, so a configuration change keeps them.
            permissionNoticeShown = holder.permissionNoticeShown;
            animationEnded = holder.animationEnded;
            animationStarted = holder.animationStarted;
            lastFetchedConfigTime = holder.lastFetchedConfigTime;
            checkStatus = holder.checkStatus;
        }
        // Runs on first launch, or when the holder carried no task.
        if (registerFcmOnServerTask == null) {
            registerFcmOnServerTask = RegisterFcmOnServerTask_.getInstance_(this);
        }
        if (registerFcmOnServerTask == null) {
            registerFcmOnServerTask = RegisterFcmOnServerTask_.getInstance_(this);
        }
        if (configTask == null) {
            configTask = ConfigTask_.getInstance_(this);
        }
        if (configTask == null) {
            configTask = ConfigTask_.getInstance_(this);
        }
        if (activateDeviceTask == null) {
            activateDeviceTask = ActivateDeviceTask_.getInstance_(this);
        }
        if (activateDeviceTask == null) {
            activateDeviceTask = ActivateDeviceTask_.getInstance_(this);
        }
    }

    /**
     * Each setContentView variant notifies the notifier after the content is set. This class adds
     * no listener of its own.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Static entry points. The fragment overloads make startForResult route the result to that
     * fragment.
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    public static SplashActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    public static SplashActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SplashActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        SplashActivity_.NonConfigurationInstancesHolder holder = ((SplashActivity_.NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    @Override
    public SplashActivity_.NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        SplashActivity_.NonConfigurationInstancesHolder holder = new SplashActivity_.NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.registerFcmOnServerTask = registerFcmOnServerTask;
        holder.configTask = configTask;
        holder.activateDeviceTask = activateDeviceTask;
        holder.permissionNoticeShown = permissionNoticeShown;
        holder.animationEnded = animationEnded;
        holder.animationStarted = animationStarted;
        holder.lastFetchedConfigTime = lastFetchedConfigTime;
        holder.checkStatus = checkStatus;
        return holder;
    }

    @Override
    public void startIntent(final Intent intent, final boolean finishCurrent) {
        // Posts the parent's startIntent to the UI thread with zero delay. It may be called from
        // any thread, and the start happens on a later main-loop pass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.startIntent(intent, finishCurrent);
            }

        }, 0L);
    }

    /**
     * Holds one recreation's state. superNonConfigurationInstance carries whatever the parent
     * retained.
     */
    private static class NonConfigurationInstancesHolder {


        public RegisterFcmOnServerTask registerFcmOnServerTask;
        public ConfigTask configTask;
        public ActivateDeviceTask activateDeviceTask;
        public boolean permissionNoticeShown;
        public boolean animationEnded;
        public boolean animationStarted;
        public long lastFetchedConfigTime;
        public int checkStatus;
        public Object superNonConfigurationInstance;

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached.
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an activity context.
            // The JELLY_BEAN checks drop lastOptions on older platforms.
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
                            // A plain context gets a normal start: requestCode is unused and no
                            // result comes back.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Lets the caller chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
