/*
 * Mutable, Serializable holder for one geocoded address, with its coordinates, place id and match
 * details. City names are kept in a map under the keys locality, AAAL1, AAAL2 and AAAL3, which the
 * add methods fill. getCityName picks the first of these that is present, in that order, and
 * hasCity searches all stored names ignoring case.
 */
package hr.valvaza.googleutilsmodule;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingLocationTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PlaceObject implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 5387603240875275877L;
    public String street;
    public String houseNumber;
    public String postalCode;
    public String country;
    public String countryShortCode;
    public boolean partialMatch;
    public GoogleGeocodingLocationTypeEnum locationType;
    public ArrayList<GoogleGeocodingAddressTypesEnum> locationAddressType;
    /**
     * Coordinates default to 0, so an object whose coordinates were never set reads as 0,0.
     */
    public double lat = 0;
    public double lon = 0;
    public String placeId;

    /**
     * Starts as an empty HashMap. setCities replaces it, and a null map makes getCityName and
     * hasCity throw NullPointerException.
     */
    public Map<String, String> cities = new HashMap<>();

    public PlaceObject() {
    }

    /**
     * Checks the keys in priority order. For example, with locality absent, AAAL1 = "A" and AAAL2
     * = "B", it returns "A". It returns null when none of the four keys holds a value.
     */
    public String getCityName() {
        if (null != cities.get("locality"))
            return cities.get("locality");
        if (null != cities.get("AAAL1"))
            return cities.get("AAAL1");
        if (null != cities.get("AAAL2"))
            return cities.get("AAAL2");
        if (null != cities.get("AAAL3"))
            return cities.get("AAAL3");
        return null;
    }

    /**
     * Compares against every stored value ignoring case, so "a" matches "A" under any key. A null
     * value in the map throws NullPointerException, while a null cityName just returns false.
     */
    public boolean hasCity(String cityName) {
        Collection<String> cityList = cities.values();
        for (String city : cityList) {
            if (city.equalsIgnoreCase(cityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each add method overwrites any earlier value for its key, so the map holds at most one name
     * per key.
     */
    public void addLocality(String locality) {
        cities.put("locality", locality);
    }

    public void addAAAL1(String AAAL1) {
        cities.put("AAAL1", AAAL1);
    }

    public void addAAAL2(String AAAL2) {
        cities.put("AAAL2", AAAL2);
    }

    public void addAAAL3(String AAAL3) {
        cities.put("AAAL3", AAAL3);
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Returns the live map, so a caller's changes alter this object's cities.
     */
    public Map<String, String> getCities() {
        return cities;
    }

    public void setCities(Map<String, String> cities) {
        this.cities = cities;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCountryShortCode() {
        return countryShortCode;
    }

    public void setCountryShortCode(String countryShortCode) {
        this.countryShortCode = countryShortCode;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public boolean isPartialMatch() {
        return partialMatch;
    }

    public void setPartialMatch(boolean partialMatch) {
        this.partialMatch = partialMatch;
    }

    public GoogleGeocodingLocationTypeEnum getLocationType() {
        return locationType;
    }

    public void setLocationType(GoogleGeocodingLocationTypeEnum locationType) {
        this.locationType = locationType;
    }

    @Override
    public String toString() {
        // city comes from getCityName, so only the highest-priority city name is shown, not the
        // whole map.
        return " country:" + country
                + " countryShortCode:" + countryShortCode
                + " postalCode:" + postalCode
                + " city:" + getCityName()
                + " street:" + street
                + " houseNumber:" + houseNumber
                + " lat:" + lat
                + " lon:" + lon
                + " placeId:" + placeId
                + " partialMatch:" + partialMatch
                + " locationType:" + locationType
                + " locationAddressType:" + locationAddressType;
    }

    public ArrayList<GoogleGeocodingAddressTypesEnum> getLocationAddressType() {
        return locationAddressType;
    }

    public void setLocationAddressType(ArrayList<GoogleGeocodingAddressTypesEnum> locationAddressType) {
        this.locationAddressType = locationAddressType;
    }
}
