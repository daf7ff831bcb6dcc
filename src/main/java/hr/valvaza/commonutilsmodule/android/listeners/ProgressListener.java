package hr.valvaza.commonutilsmodule.android.listeners;

/**
 * Receives the progress of a transfer, 0 to 100, on the transfer thread.
 */
public interface ProgressListener {
  void publishProgress(int percent);
}
