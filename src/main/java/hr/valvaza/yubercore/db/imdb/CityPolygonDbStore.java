/*
 * Loads city polygons from CityPolygonListDbAdapter into an id map, a name map, a plain list and
 * the row marked as user default, then logs what was loaded. getInstance creates the shared
 * instance on first use, and reloadCityDbStore refills the same instance. Lookups go by id, by
 * lower-cased name, or by a GPS point tested against each polygon in the list, and the point test
 * can leave out polygons that apply only to drop-off addresses.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;
import hr.valvaza.yubercore.db.CityPolygonListDbAdapter;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Object: City polygon store
 */
public class CityPolygonDbStore {

    private static final String tag = "CityPolygonDbStore";

    /**
     * Singleton instance
     */
    private static CityPolygonDbStore instance;

    private HashMap<String, CityPolygonDbObj> cityPolygonMap;

    private HashMap<String, CityPolygonDbObj> cityPolygonNameMap;


    /**
     * Public and reassigned on every load, so a reference taken before a reload keeps pointing at
     * the old list.
     */
    public ArrayList<CityPolygonDbObj> cityPolygonList;

    private CityPolygonDbObj defaultCityPolygon;

    public static CityPolygonDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CityPolygonDbStore.class) {
                if (instance == null) {
                    instance = new CityPolygonDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reload SaveObject: city polygon store
     *
     * @param context
     * @return this
     */
    public static synchronized CityPolygonDbStore reloadCityDbStore(Context context) {
        Log.d(tag, "reloadCityDbStore");
        if (instance == null) {
            instance = new CityPolygonDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }

        return instance;
    }

    private CityPolygonDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull CityPolygonDbStore cityPolygonDbStore, @NonNull Context context) {
        CityPolygonListDbAdapter cityPolygonListDbAdapter = new CityPolygonListDbAdapter(context);
        cityPolygonListDbAdapter.open();
        cityPolygonDbStore.cityPolygonMap = cityPolygonListDbAdapter.fetchCityMap(null);
        cityPolygonDbStore.cityPolygonNameMap = cityPolygonListDbAdapter.fetchCityNameMap(null);
        cityPolygonDbStore.cityPolygonList = cityPolygonListDbAdapter.fetchDataList(null, null, null);
        // The row with UserDefault=1 becomes the default polygon; how several or no such rows are
        // handled is left to fetchData.
        cityPolygonDbStore.defaultCityPolygon = cityPolygonListDbAdapter.fetchData("UserDefault=1");
        cityPolygonListDbAdapter.close();

        // Logging only: with a non-empty map it writes the count and each polygon's id and name,
        // otherwise it warns that the map is empty.
        if (cityPolygonDbStore.cityPolygonMap != null && cityPolygonDbStore.cityPolygonMap.size() > 0) {
            Log.i(tag, "cities:" + cityPolygonDbStore.cityPolygonMap.size());
            Set<String> cityPolygon = cityPolygonDbStore.cityPolygonMap.keySet();
            for (String id : cityPolygon) {
                CityPolygonDbObj cityPolygonDbObj = cityPolygonDbStore.cityPolygonMap.get(id);
                Log.i(tag, "cityPolygonId:" + cityPolygonDbObj.getId()
                        + " name:" + cityPolygonDbObj.getName());
            }
        } else {
            Log.w(tag, "cities: EMPTY");
        }
    }

    /**
     * City polygon list
     *
     * @return city polygon Map
     */
    public HashMap<String, CityPolygonDbObj> getCityPolygonMap() {
        return cityPolygonMap;
    }

    /**
     * Find city polygon by id
     *
     * @param cityPolygonId
     * @return City
     */
    public CityPolygonDbObj getCityPolygon(String cityPolygonId) {
        if (cityPolygonId == null) {
            Log.e(tag, "getCityPolygon cityPolygonId:null");
            return null;
        }
        // Expects the id map to be loaded; an unknown id gives null.
        return cityPolygonMap.get(cityPolygonId);
    }

    /**
     * City polygon name list
     *
     * @return city polygon name Map
     */
    public HashMap<String, CityPolygonDbObj> getCityPolygonNameMap() {

        return cityPolygonNameMap;
    }

    /**
     * Find city polygon by name
     *
     * @param cityPolygonName
     * @return City
     */
    public CityPolygonDbObj getCityPolygonByName(String cityPolygonName) {

        if (cityPolygonName == null) {
            Log.e(tag, "getCityPolygonByName cityPolygonName:null");
            return null;
        }
        // The name is lower-cased before lookup, so it only matches if the name map keys are
        // stored in lower case.
        return cityPolygonNameMap.get(cityPolygonName.toLowerCase());
    }

    public ArrayList<CityPolygonDbObj> getCityPolygonByCoordinatesAndAddressType(double gpsLong,
                                                                                 double gpsLat, boolean isPickupAddress) {
        // Returns null when no polygons are loaded, but an empty list when polygons exist and none
        // contains the point.
        ArrayList<CityPolygonDbObj> matchedCityPolygons = null;
        if (cityPolygonList == null || cityPolygonList.size() == 0) {
            Log.w(tag, "getCityPolygonByCoordinates cityPolygonList EMPTY");
            return null;
        }
        matchedCityPolygons = new ArrayList<>();
        for (CityPolygonDbObj city : cityPolygonList) {
            // Polygons without both coordinate arrays are skipped; the vertex count passed to the
            // point test is taken from the latitude array.
            if (city.getGpsLatArr() != null && city.getGpsLngArr() != null
                    && AndroidUtilsLocation.isPointInPolygon(city.getGpsLatArr().length, city.getGpsLngArr(), city.getGpsLatArr(),
                    gpsLat, gpsLong)) {
                // For a pickup address, a polygon whose dispatch system is chosen by the extended
                // pickup polygon is skipped even though it contains the point; for a non-pickup
                // address it is kept.
                if (isPickupAddress && CityPolygonDispatchSystemChooseType.BY_PICKUP_LOCATION_EXTENDED_POLYGON.equals(city.dispatchSystemChooseType)) {
                    Log.w(tag, "city because is pickup and CityPolygonDispatchSystemChooseType = BY_PICKUP_LOCATION_EXTENDED_POLYGON");
                    continue;
                } else {
                    matchedCityPolygons.add(city);
                }
            }
        }
        return matchedCityPolygons;
    }

    public CityPolygonDbObj getUserDefaultCityPolygon() {
        return defaultCityPolygon;
    }
}
