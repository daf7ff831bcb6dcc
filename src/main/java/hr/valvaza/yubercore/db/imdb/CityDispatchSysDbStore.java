/*
 * Caches the city and dispatch system join rows from CityDispatchSysDbAdapter, both as a flat list
 * and as a map from city id to an inner map of rows, and works out which dispatch system serves a
 * city. getInstance creates the shared instance once, and reloadInstance refills it in place. Both
 * resolver methods also store their result in dispatchSystemId, so getDispatchSystemId reports
 * whichever of them ran last.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yubercore.db.CityDispatchSysDbAdapter;
import hr.valvaza.yubercore.db.model.CityDispatchSysDbObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Join table for City and DispatchSystem
 */
public class CityDispatchSysDbStore {

    private static final String tag = "CityDispatchSysDbStore";
    private static CityDispatchSysDbStore instance;

    private HashMap<Integer, HashMap<Integer, CityDispatchSysDbObj>> cityDispatchSystemMap;
    private ArrayList<CityDispatchSysDbObj> cityDispatchSystemList;

    /**
     * Stays 0 until one of the resolver methods runs.
     */
    private int dispatchSystemId = 0;

    private CityDispatchSysDbStore(Context context) {

        loadInstanceData(this, context);
    }

    public static CityDispatchSysDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CityDispatchSysDbStore.class) {
                if (instance == null) {
                    instance = new CityDispatchSysDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reload SaveObject: instance
     *
     * @param context
     * @return this
     */
    public static synchronized CityDispatchSysDbStore reloadInstance(Context context) {
        Log.d(tag, "reloadInstance");
        if (instance == null) {
            instance = new CityDispatchSysDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    /**
     * The list and the map are fetched while the adapter is open, then the adapter is closed; a
     * reload replaces both fields.
     */
    private static void loadInstanceData(@NonNull CityDispatchSysDbStore cityDispatchSysDbStore, @NonNull Context context) {
        CityDispatchSysDbAdapter cityDispatchSysDbAdapter = new CityDispatchSysDbAdapter(context);
        cityDispatchSysDbAdapter.open();
        cityDispatchSysDbStore.cityDispatchSystemList = cityDispatchSysDbAdapter.fetchDataList(null, null, null);
        cityDispatchSysDbStore.cityDispatchSystemMap = cityDispatchSysDbAdapter.fetchDispatchSysCityMap(null);
        cityDispatchSysDbAdapter.close();
    }

    /**
     * City dispatch system map
     * Get list of City dispatch system-s
     * for one city-id
     *
     * @param cityId
     * @return City dispatch system map
     */
    public HashMap<Integer, CityDispatchSysDbObj> getCityDispatchSystemList(Integer cityId) {
        // Null for a null city id, an unloaded map, or a city with no rows.
        HashMap<Integer, CityDispatchSysDbObj> cityDispatchSysList = null;
        if (cityId != null && cityDispatchSystemMap != null) {
            cityDispatchSysList = cityDispatchSystemMap.get(cityId);
        }
        return cityDispatchSysList;
    }

    public int getDispatchSysByCityId(Integer cityId) {
        // Every row is checked and a later match overwrites an earlier one: rows (city 3, system
        // 1) and (city 3, system 4) give 4; no match or a null cityId gives 0.
        int dispatchSysId = 0;
        for (int i = 0; i < cityDispatchSystemList.size(); i++) {
            if (cityId != null && cityId.equals(cityDispatchSystemList.get(i).getCityId()))
                dispatchSysId = cityDispatchSystemList.get(i).getDispSysId();
        }
        dispatchSystemId = dispatchSysId;
        return dispatchSysId;
    }

    public int getDispatchSysByCityPolygonId(Integer cityPolygonId) {
        // The polygon id is used as the outer key of the city map.
        HashMap<Integer, CityDispatchSysDbObj> cityDispatchSysList = getCityDispatchSystemList(cityPolygonId);
        int dispatchSysId = 0;
        if (cityDispatchSysList != null && cityDispatchSysList.size() > 0) {
            for (CityDispatchSysDbObj cdsdo : cityDispatchSysList.values()) {
                // Only a map with exactly one row yields that row's dispatch system id; with two
                // or more rows the first pass returns 0, so an ambiguous city resolves to 0 just
                // as a missing one does.
                if (cityDispatchSysList.size() == 1) {
                    dispatchSysId = cdsdo.dispSysId;
                } else {
                    dispatchSystemId = dispatchSysId;
                    return dispatchSysId;
                }
            }
        }
        dispatchSystemId = dispatchSysId;
        return dispatchSysId;
    }

    public int getDispatchSystemId() {
        return dispatchSystemId;
    }
}
