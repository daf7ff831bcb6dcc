/*
 * Bundles a dispatch system list response with per-system icon bytes in a SparseArray keyed by
 * int, so both travel as one object. The constructor stores both references unchanged, the getters
 * return those same instances, and there are no setters.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.services.obj.DispatchSystemListResponse;

import java.io.Serializable;

public class DispatchSystemListResponseData implements Serializable {
	private static final long serialVersionUID = -9044716670722816491L;

	private DispatchSystemListResponse response;
	/**
	 * The array is held by reference, so a caller that changes it after construction changes what
	 * getDisSysIcon returns.
	 */
	private SparseArray<byte[] > disSysIcon;
	
	public DispatchSystemListResponseData(DispatchSystemListResponse response, @NonNull SparseArray<byte[]> disSysIcon) {
		this.response = response;
		this.disSysIcon = disSysIcon;
	}

	public DispatchSystemListResponse getResponse() {
		return response;
	}
	
	@NonNull
	public SparseArray<byte[]> getDisSysIcon() {
		return disSysIcon;
	}
	
}
