/*
 * Extends the geocoding module's place with dispatch data: city polygon and county ids, support
 * and polygon flags, a POI id and a dispatch-system choice. One constructor fills the address
 * fields from an Android Address, and another copies them from a plain module place; both leave
 * the dispatch fields at their defaults. setValues copies both the address and the dispatch fields
 * from another instance of this class. onSameLocation compares two places by coordinates only.
 */
package hr.valvaza.yubercore.location;

import android.location.Address;
import android.support.annotation.NonNull;

import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;

import java.io.Serializable;

public class PlaceObject extends hr.valvaza.googleutilsmodule.PlaceObject implements Serializable {

    private static final long serialVersionUID = -2115431384410976217L;

    public Integer cityPolygonId;

    public Integer countyId;

    public boolean foundUsingPolygon;

    public boolean supported;

    /**
     * Defaults to -1 until it is set through setPoiId or copied by setValues.
     */
    private int poiId = -1;

    //stores info if its a first time setup destination
    public boolean firstTimeSet = false;

    public boolean sendDestination = true;

    /**
     * Starts as UNDEFINED, and neither constructor changes it.
     */
    public CityPolygonDispatchSystemChooseType dispatchSystemChooseType = CityPolygonDispatchSystemChooseType.UNDEFINED;

    public PlaceObject() {
        super();
    }

    /**
     * @param address Geocoded address
     */
    public PlaceObject(Address address) {
        super();
        // A null address leaves an object with only the superclass defaults and this class's field
        // defaults.
        if (address != null) {
            this.country = address.getCountryName();
            this.countryShortCode = address.getCountryCode();

            // Each of the three city keys takes its first non-null candidate, and sub-locality can
            // fill both "locality" and "AAAL2". With locality null and sub-locality "Centar", both
            // keys get "Centar". If both candidates for a key are null, the key is not put at all.
            if (address.getLocality() != null)
                cities.put("locality", address.getLocality());
            else if (address.getSubLocality() != null)
                    cities.put("locality", address.getSubLocality());

            if (address.getAdminArea()!= null)
                cities.put("AAAL1", address.getAdminArea());
            else if (address.getSubAdminArea() != null)
                    cities.put("AAAL1", address.getSubAdminArea());

            if (address.getSubLocality() != null)
                cities.put("AAAL2", address.getSubLocality());
            else if (address.getPremises() != null)
                    cities.put("AAAL2", address.getPremises());

            // The remaining fields are copied as they are, so they may be null where the Address
            // lacks them.
            this.postalCode = address.getPostalCode();
            this.street = address.getThoroughfare();
            this.houseNumber = address.getSubThoroughfare();
            this.lat = address.getLatitude();
            this.lon = address.getLongitude();
            // The place id is read from the extras bundle under "place_id"; without extras the
            // place id is left unchanged.
            if (address.getExtras() != null) {
                String placeId = address.getExtras().getString("place_id");
                setPlaceId(placeId);
            }
        }
    }

    /**
     * @param placeObject Geocoded place
     */
    public PlaceObject(hr.valvaza.googleutilsmodule.PlaceObject placeObject) {
        // A null source gives a place with only default values. Otherwise the address fields,
        // match flag, types and place id are copied, while the polygon, county, POI and dispatch
        // fields keep their defaults.
        if (placeObject != null) {
            this.country = placeObject.getCountry();
            this.countryShortCode = placeObject.getCountryShortCode();

            // cities is replaced by the map the source returns rather than filled key by key.
            cities = placeObject.getCities();

            this.postalCode = placeObject.getPostalCode();
            this.street = placeObject.getStreet();
            this.houseNumber = placeObject.getHouseNumber();
            this.lat = placeObject.getLat();
            this.lon = placeObject.getLon();
            this.setPartialMatch(placeObject.isPartialMatch());
            this.setLocationType(placeObject.getLocationType());
            this.setLocationAddressType(placeObject.getLocationAddressType());
            this.setPlaceId(placeObject.getPlaceId());
        }
    }

    /**
     * Copies every field of this class and its address fields from another place. A null argument
     * is not allowed and would fail on the first getter.
     */
    public void setValues(@NonNull PlaceObject placeObject) {
        this.cityPolygonId = placeObject.getCityPolygonId();
        this.countyId = placeObject.getCountyId();
        this.foundUsingPolygon = placeObject.isFoundUsingPolygon();
        this.supported = placeObject.isSupported();
        this.poiId = placeObject.getPoiId();
        this.firstTimeSet = placeObject.firstTimeSet;
        this.sendDestination = placeObject.sendDestination;
        this.dispatchSystemChooseType = placeObject.dispatchSystemChooseType;
        this.country = placeObject.getCountry();
        this.countryShortCode = placeObject.getCountryShortCode();
        this.cities = placeObject.getCities();
        this.postalCode = placeObject.getPostalCode();
        this.street = placeObject.getStreet();
        this.houseNumber = placeObject.getHouseNumber();
        this.lat = placeObject.getLat();
        this.lon = placeObject.getLon();
        this.setPartialMatch(placeObject.isPartialMatch());
        this.setLocationType(placeObject.getLocationType());
        this.setLocationAddressType(placeObject.getLocationAddressType());
        this.setPlaceId(placeObject.getPlaceId());
    }

    public Integer getCityPolygonId() {
        return cityPolygonId;
    }

    public void setCityPolygonId(Integer cityPolygonId) {
        this.cityPolygonId = cityPolygonId;
    }

    public Integer getCountyId() {
        return countyId;
    }

    public void setCountyId(Integer countyId) {
        this.countyId = countyId;
    }

    public boolean isFoundUsingPolygon() {
        return foundUsingPolygon;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each address type is followed by a space, so for two types A and B the text is "A B ";
        // with no type list this part stays empty.
        if (getLocationAddressType() != null) {
            for (GoogleGeocodingAddressTypesEnum ggate : getLocationAddressType()) {
                sb.append(ggate);
                sb.append(" ");
            }
        }
        return "country:" + country + " countryShortCode:" + countryShortCode + " cities:" + getCityName() + " postalCode:" + postalCode + " street:" + street + " houseNumber:" + houseNumber + " "
                + "lat:" + lat + " lon:" + lon + " isPartialMatch:" + isPartialMatch() + " LocationTypes:" + sb + " supported:" + supported + " placeId:" + placeId;
    }

    /**
     * @return Returns true if both objects are non-null and have the same lat and lon values
     */
    public static boolean onSameLocation(PlaceObject placeObj1, PlaceObject placeObj2) {
        // Either argument being null gives false. Otherwise lat and lon are compared with == and
        // no tolerance, so 45.8150 and 45.81501 count as different places.
        if (placeObj1 != null && placeObj2 != null) {
            if (placeObj1.getLat() == placeObj2.getLat() && placeObj1.getLon() == placeObj2.getLon()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
