/*
 * Subclass that fills the two host fields from a Context and runs each annotated method of
 * UpdateCustomerTask on its required thread. getInstance_ makes a new instance per call. init_
 * assigns each field only when the Context has that field's type and logs a warning per mismatch.
 * executeTask queues the parent's body on BackgroundExecutor. showDialog and updateUI post the
 * parent's versions to the UI thread with no delay, so dialog and informUI work requested from the
 * background body is done on the main thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class UpdateCustomerTask_ extends UpdateCustomerTask {
  private Context context_;

  private UpdateCustomerTask_(Context context) {
    context_ = context;
    init_();
  }

  public static UpdateCustomerTask_ getInstance_(Context context) {
    return new UpdateCustomerTask_(context);
  }

  /**
   * Each type check is independent. A Context of neither type leaves both fields null and logs
   * twice, after which the parent's getContext returns null.
   */
  private void init_() {
    if (context_ instanceof BaseServerActivity) {
      activity = ((BaseServerActivity) context_);
    } else {
      Log.w("UpdateCustomerTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
    }
    if (context_ instanceof BaseMenusActivity) {
      context = ((BaseMenusActivity) context_);
    } else {
      Log.w("UpdateCustomerTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
    }
  }

  /**
   * A field whose type the new Context lacks keeps the value bound from the previous Context.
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
        UpdateCustomerTask_.super.showDialog();
      }
    }, 0);
  }

  @Override
  public void updateUI(@NonNull final UpdateCustomerResObj res) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        UpdateCustomerTask_.super.updateUI(res);
      }
    }, 0);
  }

  @Override
  public void executeTask(final UpdateCustomerReqObj reqObj) {
    // Queued with an empty id and serial and zero delay, so the task has no serial group and no
    // wait.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          UpdateCustomerTask_.super.executeTask(reqObj);
        } catch (Throwable e) {
          // A Throwable from the parent's body is passed to the current thread's default
          // uncaught-exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
