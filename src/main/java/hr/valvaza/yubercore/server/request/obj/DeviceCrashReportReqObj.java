/*
 * Read-only holder for a crash report: a Context, the error text and a URL.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;

public class DeviceCrashReportReqObj {
	/**
	 * Keeps its own Context rather than extending BaseReqObj, so no result Handler is carried.
	 */
	private Context context;
	private String error;  
	private String url;

	public DeviceCrashReportReqObj(Context context, String error, String url) {
		this.context = context;
		this.error = error;
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public String getError() {
		return error;
	}

	public String getUrl() {
		return url;
	}	
}
