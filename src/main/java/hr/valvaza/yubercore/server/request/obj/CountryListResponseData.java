/*
 * Bundles a country list response with icon images stored as raw bytes. The images are kept in a
 * SparseArray under int keys.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.services.obj.CountryListResponse;

import java.io.Serializable;

public class CountryListResponseData implements Serializable {

	private static final long serialVersionUID = 7833641037870098661L;

	private CountryListResponse response;
	private SparseArray<byte[]> countryIcon;

	public CountryListResponseData(CountryListResponse response, @NonNull SparseArray<byte[]> countryIcon) {
		this.response = response;
		this.countryIcon = countryIcon;
	}

	public CountryListResponse getResponse() {
		return response;
	}

	@NonNull
	public SparseArray<byte[]> getCountryIcon() {
		return countryIcon;
	}

}
