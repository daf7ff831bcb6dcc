/*
 * Holds the parameters of one autocomplete search: the text, a country code, a language, a GPS
 * point with a radius, whether the search is for a source location, and a request id.
 * AutocompleteResObj carries a requestId field of the same type. Only lang, radius and isSource
 * can change after construction; the others are fixed by the constructor.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class AutocompleteReqObj implements Serializable {
	
	private static final long serialVersionUID = -7127048499575851764L;
	
	private String search;
	private String countryCode;
	private String lang;
	private double locGpsLat;
	private double locGpsLon;
	private int radius;
	private boolean isSource;
	/**
	 * The value is set once by the constructor and has no setter.
	 */
	private int requestId;
	
	public AutocompleteReqObj(String Search, String countryCode, String lang, double locGpsLat, double locGpsLon, int radius, boolean isSource, int requestId) {
		this.search = Search;
		this.countryCode = countryCode;
		this.lang = lang;
		this.locGpsLat = locGpsLat;
		this.locGpsLon = locGpsLon;
		this.radius = radius;
		this.isSource = isSource;
		this.requestId = requestId;
	}

	public String getSearch() {
		return search;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public double getLocGpsLat() {
		return locGpsLat;
	}

	public double getLocGpsLon() {
		return locGpsLon;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public boolean isSource() {
		return isSource;
	}

	public void setSource(boolean isSource) {
		this.isSource = isSource;
	}

	public int getRequestId() {
		return requestId;
	}
}
