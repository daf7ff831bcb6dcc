/*
 * Subclass that fills the activity from a Context and moves each annotated call onto the thread
 * its annotation names. getInstance_ builds a fresh instance on every call. init_ sets the
 * activity only when the Context is a BaseServerActivity; otherwise it logs a warning and leaves
 * the field untouched. executeTask queues the parent's body on BackgroundExecutor. showDialog and
 * updateUI post the parent's versions to the UI thread with zero delay, so UI work requested from
 * the background body reaches the main thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.SendTokenReqObj;
import hr.valvaza.yubercore.server.response.obj.SendTokenResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SendTokenTask_ extends SendTokenTask {
  private Context context_;

  private SendTokenTask_(Context context) {
    context_ = context;
    init_();
  }

  public static SendTokenTask_ getInstance_(Context context) {
    return new SendTokenTask_(context);
  }

  private void init_() {
    if (context_ instanceof BaseServerActivity) {
      activity = ((BaseServerActivity) context_);
    } else {
      Log.w("SendTokenTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
    }
  }

  /**
   * If the new Context is not a BaseServerActivity, the previously bound activity stays in the
   * field, because init_ only assigns on a match.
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
        SendTokenTask_.super.showDialog();
      }
    }, 0);
  }

  @Override
  public void updateUI(@NonNull final SendTokenResObj res) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SendTokenTask_.super.updateUI(res);
      }
    }, 0);
  }

  @Override
  public void executeTask(final SendTokenReqObj reqObj) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          SendTokenTask_.super.executeTask(reqObj);
        } catch (Throwable e) {
          // Any Throwable from the parent's body is passed to the default uncaught-exception
          // handler instead of staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
