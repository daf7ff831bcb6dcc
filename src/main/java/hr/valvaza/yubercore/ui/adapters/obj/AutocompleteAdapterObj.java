/*
 * Serializable holder for one autocomplete entry: a display name with its city, country code and
 * language, flags for whether it is a point of interest and whether it is a source, plus a POI id,
 * GPS coordinates and a city id. The constructor fills all ten public fields. Only the first six
 * have getters and setters; poiId, gpsLat, gpsLon and cityId are read and written through the
 * fields directly.
 */
package hr.valvaza.yubercore.ui.adapters.obj;

import java.io.Serializable;

public class AutocompleteAdapterObj implements Serializable {

	/**
	 * Fixed so that serialized instances still deserialize after the class is recompiled; a
	 * different value makes Java reject older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 8798008097076676317L;
	public String name;
    public boolean isPOI;
    public String city;
    public boolean isSource;
    public String countryCode;
    public String lang;
    public int    poiId;
    public double gpsLat;
    public double gpsLon;
    public int cityId;

    /**
     * Arguments are stored in field order with no checks, so null strings and zero ids are kept as
     * given.
     */
    public AutocompleteAdapterObj(String name, boolean isPOI, String city, boolean isSource, String countryCode, String lang, int poiId, double gpsLat, double gpsLon, int cityId) {
        this.name = name;
        this.isPOI = isPOI;
        this.city = city;
        this.isSource = isSource;
        this.countryCode = countryCode;
        this.lang = lang;
        this.poiId = poiId;
        this.gpsLat = gpsLat;
        this.gpsLon = gpsLon;
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPOI() {
        return isPOI;
    }

    public void setPOI(boolean POI) {
        isPOI = POI;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isSource() {
        return isSource;
    }

    public void setSource(boolean source) {
        isSource = source;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
