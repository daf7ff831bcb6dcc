/*
 * Serializable record for a city polygon. It holds the polygon's ids, name, country, and flags
 * that govern dispatch-system choice and how a location may be entered. Coordinates are kept
 * twice, as gpsLat and gpsLon strings and as gpsLatArr and gpsLngArr double arrays. Nothing here
 * converts between the two forms, so setting one leaves the other unchanged and callers must keep
 * them consistent.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;

import java.io.Serializable;

public class CityPolygonDbObj implements Serializable {

    /**
     * Fixed so stored instances still deserialize; changing it makes earlier serialized polygons
     * unreadable.
     */
    private static final long serialVersionUID = 3024488427388696752L;

    public int mv;

    public int id;

    public String name;

    public String gpsLat;

    public String gpsLon;

    public int countryId;

    public boolean defaultInCountry;

    public boolean customerCanChooseDs;

    public boolean allowOnlyGpsForLocation;

    public boolean houseNumberForLocationMandatory;

    public String gpsSurface;

    /**
     * Longitude vertices; expected to be index-aligned with gpsLatArr, vertex i being
     * (gpsLatArr[i], gpsLngArr[i]).
     */
    public double[] gpsLngArr;

    public double[] gpsLatArr;

    public boolean userDefault;

    /**
     * Enum value copied as given; may be null after the no-argument constructor.
     */
    public CityPolygonDispatchSystemChooseType dispatchSystemChooseType;

    /**
     * Set only through the constructor or the public field, since it has no getter or setter.
     */
    public int priority;

    /**
     * Leaves strings, arrays and the enum null, booleans false and ints 0.
     */
    public CityPolygonDbObj() {
    }

    /**
     * The array parameters come longitude first, then latitude, which is the reverse of the string
     * pair before them; swapping them compiles but transposes the polygon.
     */
    public CityPolygonDbObj(int mv, int id, String name, String gpsLat, String gpsLon, int countryId, boolean defaultInCountry, boolean customerCanChooseDs, boolean allowOnlyGpsForLocation, boolean houseNumberForLocationMandatory, String gpsSurface, double[] gpsLngArr, double[] gpsLatArr, boolean userDefault, CityPolygonDispatchSystemChooseType dispatchSystemChooseType, int priority) {
        this.mv = mv;
        this.id = id;
        this.name = name;
        this.gpsLat = gpsLat;
        this.gpsLon = gpsLon;
        this.countryId = countryId;
        this.defaultInCountry = defaultInCountry;
        this.customerCanChooseDs = customerCanChooseDs;
        this.allowOnlyGpsForLocation = allowOnlyGpsForLocation;
        this.houseNumberForLocationMandatory = houseNumberForLocationMandatory;
        this.gpsSurface = gpsSurface;
        this.gpsLngArr = gpsLngArr;
        this.gpsLatArr = gpsLatArr;
        this.userDefault = userDefault;
        this.dispatchSystemChooseType = dispatchSystemChooseType;
        this.priority = priority;
    }

    public int getMv() {
        return mv;
    }

    public void setMv(int mv) {
        this.mv = mv;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(String gpsLat) {
        this.gpsLat = gpsLat;
    }

    public String getGpsLon() {
        return gpsLon;
    }

    public void setGpsLon(String gpsLon) {
        this.gpsLon = gpsLon;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public boolean isDefaultInCountry() {
        return defaultInCountry;
    }

    public void setDefaultInCountry(boolean defaultInCountry) {
        this.defaultInCountry = defaultInCountry;
    }

    public boolean isCustomerCanChooseDs() {
        return customerCanChooseDs;
    }

    public void setCustomerCanChooseDs(boolean customerCanChooseDs) {
        this.customerCanChooseDs = customerCanChooseDs;
    }

    public boolean isAllowOnlyGpsForLocation() {
        return allowOnlyGpsForLocation;
    }

    public void setAllowOnlyGpsForLocation(boolean allowOnlyGpsForLocation) {
        this.allowOnlyGpsForLocation = allowOnlyGpsForLocation;
    }

    public boolean isHouseNumberForLocationMandatory() {
        return houseNumberForLocationMandatory;
    }

    public void setHouseNumberForLocationMandatory(boolean houseNumberForLocationMandatory) {
        this.houseNumberForLocationMandatory = houseNumberForLocationMandatory;
    }

    public String getGpsSurface() {
        return gpsSurface;
    }

    public void setGpsSurface(String gpsSurface) {
        this.gpsSurface = gpsSurface;
    }

    public boolean isUserDefault() {
        return userDefault;
    }

    public double[] getGpsLngArr() {
        return gpsLngArr;
    }

    public void setGpsLngArr(double[] gpsLngArr) {
        this.gpsLngArr = gpsLngArr;
    }

    public double[] getGpsLatArr() {
        return gpsLatArr;
    }

    public void setGpsLatArr(double[] gpsLatArr) {
        this.gpsLatArr = gpsLatArr;
    }

    public void setUserDefault(boolean userDefault) {
        this.userDefault = userDefault;
    }

    /**
     * Omits coordinates, country, the remaining flags and the enum; it shows only id, name and
     * three flags.
     */
    @Override
    public String toString() {
        return "id: " + id + " name: " + name + " houseNumberForLocationMandatory: " + houseNumberForLocationMandatory + " userDefault: " + userDefault + " defaultInCountry: " + defaultInCountry;
    }
}
