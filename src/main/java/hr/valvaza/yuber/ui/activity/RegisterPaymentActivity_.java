/*
 * Extends RegisterPaymentActivity with view binding, state kept across configuration changes, and
 * thread dispatch. onCreate makes this activity's notifier current, runs init_ to restore or
 * create the three server tasks and the retained payment fields, then runs the parent's onCreate.
 * Any setContentView call then notifies onViewChanged, which binds the WebView and calls
 * setLayout. onRetainCustomNonConfigurationInstance packs the tasks and payment state into a
 * holder that init_ unpacks in the next instance. startIntent and pingForStatus re-post the
 * parent's versions to the UI thread, the latter after three seconds, and IntentBuilder_ launches
 * the activity from a context or from either fragment type.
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
import android.webkit.WebView;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.DeleteCustomerPaymentTypeTask;
import hr.valvaza.yuber.servercom.DeleteCustomerPaymentTypeTask_;
import hr.valvaza.yuber.servercom.HttpGetTask;
import hr.valvaza.yuber.servercom.HttpGetTask_;
import hr.valvaza.yuber.servercom.PingPaymentStatusTask;
import hr.valvaza.yuber.servercom.PingPaymentStatusTask_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class RegisterPaymentActivity_ extends RegisterPaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It is current only while onCreate runs, so this activity can register
     * itself as its listener in that window.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. The old one
        // is put back after super.onCreate, so activities created later do not register with this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate for two reasons: the listener registration needs
        // this notifier to be current, and the tasks and restored fields must be set before the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * If a holder was retained, copies its tasks and payment fields into this instance. It then
     * fills any task field that is still null from its getInstance_ factory.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Calls the superclass getter directly, because this class's override returns only the
        // wrapped parent object, not the holder.
        Object reference = super.getLastCustomNonConfigurationInstance();
        if (reference!= null) {
            NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) reference);
            // Tasks outlive the old instance, so rebind attaches each one to this new activity.
            // The casts assume the retained tasks are the underscore types created by getInstance_
            // below.
            deleteCustomerPaymentTypeTask = holder.deleteCustomerPaymentTypeTask;
            ((DeleteCustomerPaymentTypeTask_) deleteCustomerPaymentTypeTask).rebind(this);
            httpGetTask = holder.httpGetTask;
            ((HttpGetTask_) httpGetTask).rebind(this);
            pingPaymentStatusTask = holder.pingPaymentStatusTask;
            ((PingPaymentStatusTask_) pingPaymentStatusTask).rebind(this);
            // Payment HTML, type id, URL, POST parameters and the polling flag are copied back, so
            // a configuration change keeps the same values.
            paymentHtml = holder.paymentHtml;
            customerPaymentTypeId = holder.customerPaymentTypeId;
            paymentUrl = holder.paymentUrl;
            paymentUrlPostParams = holder.paymentUrlPostParams;
            pingForStatus = holder.pingForStatus;
        }
        // Reached on first launch, or when the holder carried no task.
        if (deleteCustomerPaymentTypeTask == null) {
            deleteCustomerPaymentTypeTask = DeleteCustomerPaymentTypeTask_.getInstance_(this);
        }
        if (deleteCustomerPaymentTypeTask == null) {
            deleteCustomerPaymentTypeTask = DeleteCustomerPaymentTypeTask_.getInstance_(this);
        }
        if (httpGetTask == null) {
            httpGetTask = HttpGetTask_.getInstance_(this);
        }
        if (httpGetTask == null) {
            httpGetTask = HttpGetTask_.getInstance_(this);
        }
        if (pingPaymentStatusTask == null) {
            pingPaymentStatusTask = PingPaymentStatusTask_.getInstance_(this);
        }
        if (pingPaymentStatusTask == null) {
            pingPaymentStatusTask = PingPaymentStatusTask_.getInstance_(this);
        }
    }

    /**
     * Each setContentView variant calls the parent first and then notifies, so onViewChanged runs
     * only after the view tree exists.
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
     * Static entry points for launching this activity. The fragment overloads let startForResult
     * deliver the result to that fragment.
     */
    public static RegisterPaymentActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterPaymentActivity_.IntentBuilder_(context);
    }

    public static RegisterPaymentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegisterPaymentActivity_.IntentBuilder_(fragment);
    }

    public static RegisterPaymentActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterPaymentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up R.id.webView in the new content. setLayout is called after webView is assigned.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        setLayout();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        RegisterPaymentActivity_.NonConfigurationInstancesHolder holder = ((RegisterPaymentActivity_.NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    @Override
    public RegisterPaymentActivity_.NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        RegisterPaymentActivity_.NonConfigurationInstancesHolder holder = new RegisterPaymentActivity_.NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.deleteCustomerPaymentTypeTask = deleteCustomerPaymentTypeTask;
        holder.httpGetTask = httpGetTask;
        holder.pingPaymentStatusTask = pingPaymentStatusTask;
        holder.paymentHtml = paymentHtml;
        holder.customerPaymentTypeId = customerPaymentTypeId;
        holder.paymentUrl = paymentUrl;
        holder.paymentUrlPostParams = paymentUrlPostParams;
        holder.pingForStatus = pingForStatus;
        return holder;
    }

    @Override
    public void startIntent(final Intent intent, final boolean finishCurrent) {
        // Posts the parent's startIntent to the UI thread with zero delay. Because the call is
        // posted, it runs on a later main-loop pass even when startIntent is called on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterPaymentActivity_.super.startIntent(intent, finishCurrent);
            }

        }, 0L);
    }

    @Override
    void pingForStatus() {
        // Each call schedules one run of the parent's pingForStatus on the UI thread 3000 ms
        // later, so repeated calls schedule repeated runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterPaymentActivity_.super.pingForStatus();
            }

        }, 3000L);
    }

    /**
     * Carries state across one recreation. superNonConfigurationInstance keeps the parent's own
     * retained object.
     */
    private static class NonConfigurationInstancesHolder {


        public DeleteCustomerPaymentTypeTask deleteCustomerPaymentTypeTask;
        public HttpGetTask httpGetTask;
        public PingPaymentStatusTask pingPaymentStatusTask;
        public String paymentHtml;
        public int customerPaymentTypeId;
        public String paymentUrl;
        public String paymentUrlPostParams;
        public boolean pingForStatus;
        public Object superNonConfigurationInstance;

    }

    /**
     * Builds the launch intent. The constructor used decides which one of fragment_ and
     * fragmentSupport_ is set, if either.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterPaymentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), RegisterPaymentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterPaymentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context, then a plain context. The JELLY_BEAN checks drop lastOptions on older
            // platforms.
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
                            // A context that is not an activity cannot receive a result, so
                            // requestCode is not used on this path.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
