/*
 * Subclass that binds the host activity fields from a Context and moves each annotated method of
 * SubmitOrderTask onto its thread. getInstance_ creates a new instance on every call. init_ sets
 * each of the two fields only when the Context is of that field's type and logs a warning for each
 * mismatch. executeTask queues the parent's body on BackgroundExecutor. showDialog and updateUI
 * post the parent's versions to the UI thread at zero delay, so dialog and informUI work requested
 * from the background body runs on the main thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.SubmitOrderResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SubmitOrderTask_ extends SubmitOrderTask {
  private Context context_;

  private SubmitOrderTask_(Context context) {
    context_ = context;
    init_();
  }

  public static SubmitOrderTask_ getInstance_(Context context) {
    return new SubmitOrderTask_(context);
  }

  /**
   * The two checks are independent. A Context matching neither type leaves both fields null and
   * logs two warnings, and the parent's getContext then yields null.
   */
  private void init_() {
    if (context_ instanceof BaseServerActivity) {
      activity = ((BaseServerActivity) context_);
    } else {
      Log.w("SubmitOrderTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
    }
    if (context_ instanceof BaseMenusActivity) {
      context = ((BaseMenusActivity) context_);
    } else {
      Log.w("SubmitOrderTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
    }
  }

  /**
   * Only matching fields are overwritten, so a field the new Context does not match keeps its
   * earlier value.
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
        SubmitOrderTask_.super.showDialog();
      }
    }, 0);
  }

  @Override
  public void updateUI(@NonNull final SubmitOrderResObj res) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SubmitOrderTask_.super.updateUI(res);
      }
    }, 0);
  }

  @Override
  public void executeTask(final SubmitOrderReqObj reqObj) {
    // The empty id and serial with zero delay run the task without a serial group or wait.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          SubmitOrderTask_.super.executeTask(reqObj);
        } catch (Throwable e) {
          // Any Throwable from the parent's body is handed to the default uncaught-exception
          // handler of the current thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
