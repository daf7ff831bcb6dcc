/*
 * Holds one autocomplete suggestion: its display name and city text, POI flag and id, coordinates
 * and city id. It also holds the source flag, country code and language of the query that produced
 * it.
 */
package hr.valvaza.yubercore.obj;

public class AutocompleteAdapterObj {

    public String name;
    public boolean isPOI = false;
    public String city;

    public boolean isSource;
    public String countryCode;
    public String lang;
    /**
     * poiId, gpsLat, gpsLon and cityId have no accessors here and are read and written through the
     * public fields.
     */
    public int poiId;
    public double gpsLat;
    public double gpsLon;
    public int cityId;

    /**
     * Every field is set from its argument, so the false initializer of isPOI never survives
     * construction.
     */
    public AutocompleteAdapterObj(String name,
                                  boolean isPOI,
                                  String city,
                                  boolean isSource,
                                  String countryCode,
                                  String lang,
                                  int poiId,
                                  double gpsLat,
                                  double gpsLon,
                                  int cityId) {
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
