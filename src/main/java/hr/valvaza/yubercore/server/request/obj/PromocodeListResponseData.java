/*
 * Bundles a promocode list response with icon bytes keyed by String and an int mv. The @NonNull
 * icon map is held by reference and returned unchanged.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.support.annotation.NonNull;

import hr.valvaza.dispatchsp.services.obj.PromocodeListResponse;

import java.io.Serializable;
import java.util.Map;

public class PromocodeListResponseData implements Serializable {
	private static final long serialVersionUID = -1951533089517689973L;

	private PromocodeListResponse response;
	/**
	 * Keyed by String rather than by int as in the SparseArray icon holders. A Map keeps one value
	 * per key, so each key maps to a single icon.
	 */
	private Map<String, byte[] > icons;
	private int mv;
	
	public PromocodeListResponseData(PromocodeListResponse response, @NonNull Map<String, byte[]> icons, int mv) {
		this.response = response;
		this.icons = icons;
		this.mv = mv;
	}

	public PromocodeListResponse getResponse() {
		return response;
	}
	
	public @NonNull Map<String, byte[]> getIcons() {
		return icons;
	}

	public int getMv() {
		return mv;
	}
}
