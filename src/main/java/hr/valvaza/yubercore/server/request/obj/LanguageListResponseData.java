/*
 * Pairs a language list response with icon byte arrays in a SparseArray keyed by int. Both are
 * held by reference, and the class has no setters.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.util.SparseArray;

import hr.valvaza.dispatchsp.services.obj.LanguageListResponse;

import java.io.Serializable;

public class LanguageListResponseData implements Serializable {
	private static final long serialVersionUID = 6288984732578303799L;
	
	private LanguageListResponse response;
	private SparseArray<byte[]> icons;

	public LanguageListResponseData(LanguageListResponse response, SparseArray<byte[]> icons) {
		this.response = response;
		this.icons = icons;
	}

	public LanguageListResponse getResponse() {
		return response;
	}

	public SparseArray<byte[]> getIcons() {
		return icons;
	}
}
