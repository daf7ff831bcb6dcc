/*
 * Subclass that binds both host fields from one Context and routes the parent's annotated methods
 * to the correct threads. getInstance_ returns a new instance per call. init_ tests the Context
 * separately against BaseServerActivity and BaseMenusActivity and fills each matching field.
 * executeTask runs the parent's body through BackgroundExecutor. showDialog and updateUI wrap the
 * parent's versions in Runnables posted to the UI thread with no delay, so the dialog and informUI
 * calls made from the background body land on the main thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SetDefaultCustomerPaymentTypeTask_ extends SetDefaultCustomerPaymentTypeTask {
  private Context context_;

  private SetDefaultCustomerPaymentTypeTask_(Context context) {
    context_ = context;
    init_();
  }

  public static SetDefaultCustomerPaymentTypeTask_ getInstance_(Context context) {
    return new SetDefaultCustomerPaymentTypeTask_(context);
  }

  /**
   * Each check stands alone. A Context of both types fills both fields. A Context of neither type
   * fills none and logs two warnings, in which case the parent's getContext returns null.
   */
  private void init_() {
    if (context_ instanceof BaseServerActivity) {
      activity = ((BaseServerActivity) context_);
    } else {
      Log.w("SetDefaultCustomerPayme", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
    }
    if (context_ instanceof BaseMenusActivity) {
      context = ((BaseMenusActivity) context_);
    } else {
      Log.w("SetDefaultCustomerPayme", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
    }
  }

  /**
   * Fields are only overwritten on a type match. A field the new Context does not match keeps the
   * value from the earlier Context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  void showDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SetDefaultCustomerPaymentTypeTask_.super.showDialog();
      }
    }, 0);
  }

  @Override
  public void updateUI(@NonNull final SetDefaultCustomerPaymentTypeResObj res) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SetDefaultCustomerPaymentTypeTask_.super.updateUI(res);
      }
    }, 0);
  }

  @Override
  public void executeTask(final SetDefaultCustomerPaymentTypeReqObj reqObj) {
    // The empty id and serial strings with zero delay queue the task with no grouping and no wait.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          SetDefaultCustomerPaymentTypeTask_.super.executeTask(reqObj);
        } catch (Throwable e) {
          // A Throwable from the parent's body goes to the thread's default uncaught-exception
          // handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
