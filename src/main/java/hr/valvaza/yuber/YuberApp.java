/*
 * Application class that runs on each process start: it opens and closes the local database once,
 * then creates an ErrorReporter whose callback logs each error report and sends it to the crash
 * report URL from YuberData on a new background thread.
 */
package hr.valvaza.yuber;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.android.ErrorReporter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.DeviceCrashReportRequest;
import hr.valvaza.yubercore.server.request.obj.DeviceCrashReportReqObj;

public class YuberApp extends MultiDexApplication {
    // MULTI-DEXING!
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 103;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 105;

    public static final int MY_PERMISSIONS_REQUEST_BUNDLE = 104;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(YuberApp.class.getSimpleName(), "" + YuberApp.class.getSimpleName() + " onCreate");

        DbAdapter db = new DbAdapter(this);
        db.open();
        db.close();

        //crash reporting
        {
            new ErrorReporter(this, (report, error) -> {
                Log.e(YuberApp.class.getSimpleName(), "unhandled error caught\n" + report);

                Log.d(YuberApp.class.getSimpleName(), "unhandled error caught in production version!");

                // Started on its own thread so that sending the report over the network does not
                // block the thread that reported the error.
                DeviceCrashReportRequest request = new DeviceCrashReportRequest(new DeviceCrashReportReqObj(getApplicationContext(), report, YuberData.CRASH_REPORT_URL));
                (new Thread(request)).start();
            });
        }
    }
}
