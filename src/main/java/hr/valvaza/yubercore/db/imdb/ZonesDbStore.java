/*
 * Caches the zones of each dispatch system flagged in the database as using zones, and answers
 * location lookups against them. getInstance or reload runs loadInstanceData, which builds a new
 * map of zones keyed by dispatch system id, swaps it in whole and reads closestZoneCount from the
 * config store. Each lookup first points the shared comparator at the given coordinates. It then
 * copies that system's zones into the shared sortedZones list and sorts them by distance. Finally
 * it either finds the containing polygon, takes the nearest closestZoneCount ids, or builds a
 * padded array of zone pairs.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.dispatchsp.services.obj.DsZonePair;
import hr.valvaza.yubercore.comparators.ZoneDistanceComparator;
import hr.valvaza.yubercore.db.DispatchSysDbAdapter;
import hr.valvaza.yubercore.db.DispatchSysZonesDbAdapter;
import hr.valvaza.yubercore.db.model.ZoneDbObj;

import java.util.ArrayList;
import java.util.Collections;

public class ZonesDbStore {

    private static final String tag = "ZonesDbStore";

    /**
     * Created by the first lookup with that call's coordinates; every later lookup re-points it
     * with setMyLocation instead of creating a new one.
     */
    private static ZoneDistanceComparator zoneDistanceComparator = null;

    // zones keyed by dispSysId, filled for every dispatch system that uses zones
    private static SparseArray<ArrayList<ZoneDbObj>> zones = new SparseArray<>();

    /**
     * Working list shared by all three lookups: each one clears and refills it, so its contents
     * only mean something within a single call.
     */
    private static ArrayList<ZoneDbObj> sortedZones = new ArrayList<>();

    /**
     * Upper bound on how many nearest zones getZoneIds returns and the exact length of the array
     * getZonePairs builds; refreshed from config on every load.
     */
    private static int closestZoneCount;

    private static ZonesDbStore instance;

    /**
     * Double-checked creation: only the first call's context is used to load data, and later
     * contexts are ignored until reload is called.
     */
    public static ZonesDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ZonesDbStore.class) {
                if (instance == null) {
                    instance = new ZonesDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Being a static synchronized method, this locks ZonesDbStore.class, the same monitor
     * getInstance uses, so a reload cannot race a first-time creation; an existing instance is
     * refreshed in place rather than replaced.
     */
    public synchronized static ZonesDbStore reload(Context ctx) {
        Log.d(tag, "reload ZonesDbStore");
        if (instance == null) {
            instance = new ZonesDbStore(ctx);

        } else {
            loadInstanceData(instance, ctx);
        }
        return instance;
    }

    private ZonesDbStore(Context ctx) {
        loadInstanceData(this, ctx);
    }

    /**
     * Opens and closes the dispatch-system adapter before opening the zones adapter, so only one
     * is open at a time. A system that is flagged but has no zone rows is logged and left out of
     * the map, so lookups for it behave like an unknown system.
     */
    private static
    void loadInstanceData(@NonNull ZonesDbStore instance, @NonNull Context ctx) {
        DispatchSysDbAdapter dispatchSysDbAdapter = new DispatchSysDbAdapter(ctx);
        dispatchSysDbAdapter.open();
        // dispatch systems that use zones
        ArrayList<Integer> dispSysIds = dispatchSysDbAdapter.fetchIntegerArrayData(true, "DispSysId", "IsUsingZone=1", null, null, null, null);
        dispatchSysDbAdapter.close();
        SparseArray<ArrayList<ZoneDbObj>> loadedZones = new SparseArray<>();

        if (dispSysIds != null && dispSysIds.size() > 0) {
            DispatchSysZonesDbAdapter dispatchSysZonesDbAdapter = new DispatchSysZonesDbAdapter(ctx);
            dispatchSysZonesDbAdapter.open();
            ArrayList<ZoneDbObj> dispatchZones = null;

            for (Integer dispatchSysId : dispSysIds) {
                // The filter is built by appending the integer id, for example "DispSysId=7".
                dispatchZones = dispatchSysZonesDbAdapter.fetchDataList("DispSysId=" + dispatchSysId, null, null);
                if (dispatchZones != null && dispatchZones.size() > 0) {
                    loadedZones.put(dispatchSysId, dispatchZones);

                } else {
                    Log.e(tag, "ERROR dispatchZones are empty dispatchSysId:" + dispatchSysId);
                }
            }

            dispatchSysZonesDbAdapter.close();

        } else {
            Log.w(tag, "ZonesDbStore no dispatchSys using zones");
        }

        // Swapped in whole, so a lookup during a reload sees the old zones or the new ones.
        zones = loadedZones;

        // Read after the zones are swapped in, so a lookup running between the two steps uses the
        // new zones with the previous count.
        closestZoneCount = ConfigDbStore.getInstance(ctx).getConfigDbObj().getClosestZoneCount();
    }

    /**
     * Returns the id of the first zone, in nearest-first order, whose polygon contains the point,
     * or -1 when none contains it or the system has no zones. If zone A at distance 5 and zone B
     * at distance 2 both contain the point, B is returned because the sort puts it first.
     */
    public static int getMyZoneId(int dispatchSysId, double latitude, double longitude) {
        ZoneDbObj zoneDbObj;
        if (zoneDistanceComparator == null) {
            zoneDistanceComparator = new ZoneDistanceComparator(latitude, longitude);
        } else {
            zoneDistanceComparator.setMyLocation(latitude, longitude);
        }

        sortedZones.clear();
        // zones is static, so this reads the current map without dereferencing instance; before
        // any load it is the empty initial map, and the lookup logs an error and returns -1.
        ArrayList<ZoneDbObj> dispatchZones = instance.zones.get(dispatchSysId);
        if (dispatchZones != null) {
            sortedZones.addAll(dispatchZones);
            // sort zones by distance from the given location
            Collections.sort(sortedZones, zoneDistanceComparator);
            for (int i = 0; i < sortedZones.size(); i++) {
                zoneDbObj = sortedZones.get(i);
                // Vertex count comes from the latitude array, and the point is passed longitude
                // first, then latitude, matching the longitude-array-then-latitude-array order of
                // the polygon arguments.
                if (zoneDbObj != null && AndroidUtilsLocation.isPointInPolygon(zoneDbObj.getPolygonGpsLat().length, zoneDbObj.getPolygonGpsLng(), zoneDbObj.getPolygonGpsLat(), longitude, latitude)) {
                    return zoneDbObj.getId();
                }
            }

        } else {
            Log.e(tag, "ERROR getMyZoneId no zones for dispSysId:" + dispatchSysId);
        }

        return -1;
    }

    /**
     * Returns up to closestZoneCount zone ids, nearest first, with no containment check. With a
     * count of 3, five zones give three ids and two zones give two; a count of 0 or an unknown
     * system gives an empty list.
     */
    public static ArrayList<Integer> getZoneIds(int dispatchSysId, double latitude, double longitude) {
        if (zoneDistanceComparator == null) {
            zoneDistanceComparator = new ZoneDistanceComparator(latitude, longitude);
        } else {
            zoneDistanceComparator.setMyLocation(latitude, longitude);
        }

        sortedZones.clear();
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<ZoneDbObj> dispatchZones = instance.zones.get(dispatchSysId);
        if (dispatchZones != null) {
            sortedZones.addAll(dispatchZones);
            // sort zones by distance from the given location
            Collections.sort(sortedZones, zoneDistanceComparator);
            for (int i = 0; i < closestZoneCount && i < sortedZones.size(); i++) {
                ids.add(sortedZones.get(i).getId());
            }
        } else {
            Log.e(tag, "ERROR getMyZoneId no zones for dispSysId:" + dispatchSysId);
        }
        return ids;
    }

    /**
     * Returns exactly closestZoneCount pairs, nearest first, padded with pairs that carry only
     * dsId when the system has fewer zones. The result is null unless one of those zones contains
     * the point, and it is also null for an unknown system or a count of 0 or less, since the
     * array is never created. With a count of 3 and two zones, the second of which contains the
     * point, the result is [zone1, zone2, dsId only].
     */
    public DsZonePair[] getZonePairs(int dispatchSysId, double latitude, double longitude) {
        if (zoneDistanceComparator == null) {
            zoneDistanceComparator = new ZoneDistanceComparator(latitude, longitude);
        } else {
            zoneDistanceComparator.setMyLocation(latitude, longitude);
        }

        sortedZones.clear();
        DsZonePair[] dsZonePairs = null;
        ZoneDbObj zoneDbObj = null;
        boolean myZoneFound = false;
        ArrayList<ZoneDbObj> dispatchZones = instance.zones.get(dispatchSysId);
        if (dispatchZones != null) {
            sortedZones.addAll(dispatchZones);

            // sort zones by distance from the given location
            try {
                // A sort failure is only logged, and the pairs are then built from the list in
                // whatever order it has at that point.
                Collections.sort(sortedZones, zoneDistanceComparator);
            } catch (Exception e) {
                Log.e(tag, "Collections.sort Exception", e);
            }

            for (int i = 0; i < closestZoneCount; i++) {
                if (dsZonePairs == null) {
                    dsZonePairs = new DsZonePair[closestZoneCount];
                }

                zoneDbObj = i < sortedZones.size() ? sortedZones.get(i) : null;

                // Containment is tested only for the first closestZoneCount zones, so a containing
                // zone further away still yields null.
                if (!myZoneFound && zoneDbObj != null && AndroidUtilsLocation.isPointInPolygon(zoneDbObj.getPolygonGpsLat().length, zoneDbObj.getPolygonGpsLng(), zoneDbObj.getPolygonGpsLat(), longitude, latitude)) {
                    myZoneFound = true;
                }

                dsZonePairs[i] = new DsZonePair();
                dsZonePairs[i].dsId = dispatchSysId;
                // For padding slots zoneId is left as DsZonePair's default; only dsId is set.
                if (zoneDbObj != null) {
                    dsZonePairs[i].zoneId = zoneDbObj.getId();
                    Log.i(tag, "closestZones -> zoneId:" + zoneDbObj.getId());
                } else {
                    Log.w(tag, "closestZones -> NO ZONE");
                }
            }

            if (!myZoneFound) {
                Log.w(tag, "WARNING not in any zone -> return null!");
                dsZonePairs = null;
            }
        } else {
            Log.e(tag, "ERROR getMyZoneId no zones for dispatchSysId:" + dispatchSysId);
        }

        return dsZonePairs;
    }

}
