/*
 * Sends one crash report to the server as a Runnable. The report holds the device's id from
 * getImei() and the error and URL from the request object. Any exception is caught and logged, and
 * nothing is returned or posted to a handler, so the outcome is visible only in the log.
 */
package hr.valvaza.yubercore.server.request;

import android.util.Log;

import hr.valvaza.yubercore.server.request.obj.DeviceCrashReportReqObj;

public class DeviceCrashReportRequest extends BaseRequest implements Runnable {

    private static final String tag = DeviceCrashReportRequest.class.getSimpleName();

    private DeviceCrashReportReqObj reqObj;

    /**
     * reqObj must not be null, because its context is handed to BaseRequest before the field is
     * set.
     */
    public DeviceCrashReportRequest(DeviceCrashReportReqObj reqObj) {
        super(reqObj.getContext());
        this.reqObj = reqObj;
    }

    @Override
    public void run() {
        Log.d(tag, "---START");

        try {

            getClient().deviceCrashReport(getClient().getImei(), reqObj.getError(), reqObj.getUrl());

        } catch (Exception e) {
            //JUST LOG, DON'T BROTHER
            Log.e(tag, "Exception message:"+e.getMessage());
        }

        Log.d(tag, "---END");

    }

}
