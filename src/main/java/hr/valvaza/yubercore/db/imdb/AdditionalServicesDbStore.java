/*
 * Keeps an in-memory copy of the additional-service tables, loaded through
 * AdditionalServicesDbAdapter, and answers lookups and selection queries from it. getInstance
 * builds one shared instance on first use, and reloadAdditionalServicesDbStore refills that same
 * instance, so anyone holding it sees the new data after a reload. Three views are kept: services
 * by string id, service lists under a string key, and a nested map from dispatch system id to
 * group id to filter-object list, which the dispatch-system queries walk. Those queries read each
 * filter object's checked flag, which is set outside this class, so their results follow that
 * outside state.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.services.obj.DsAddSrvList;
import hr.valvaza.yubercore.db.AdditionalServicesDbAdapter;
import hr.valvaza.yubercore.db.model.AdditionalServiceDbObj;
import hr.valvaza.yubercore.db.model.AdditionalServiceFilterDbObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AdditionalServicesDbStore {

    private static final String tag = "AdditionalServicesDbStore";

    private static volatile AdditionalServicesDbStore instance;

    private Map<String, ArrayList<AdditionalServiceDbObj>> additionalServicesGroupMap;

    private Map<String, AdditionalServiceDbObj> additionalServicesMap;

    /**
     * Outer key is the dispatch system id and inner key is the group id; the inner maps are
     * LinkedHashMaps, so iteration follows the order in which the adapter inserted the groups.
     */
    private Map<Integer, LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>>> additionalServicesMapSorted;

    /**
     * One-element array that getCheckedAddServicesByDispSysId fills and returns; every successful
     * call overwrites its single slot, so a caller still holding an earlier result sees the newer
     * value.
     */
    private DsAddSrvList addServices[] = new DsAddSrvList[1];

    /**
     * Only the first call loads from the database; later calls return the existing instance and
     * ignore the context.
     */
    public static AdditionalServicesDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdditionalServicesDbStore.class) {
                if (instance == null) {
                    instance = new AdditionalServicesDbStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * Reload SaveObject: additional services store
     *
     * @param context
     * @return this
     */
    public static synchronized AdditionalServicesDbStore reloadAdditionalServicesDbStore(Context context) {
        // Being static synchronized, this locks the class object, the same lock getInstance takes,
        // so a reload cannot interleave with the first construction.
        Log.d(tag, "reloadAdditionalServiceDbStore");
        if (instance == null) {
            instance = new AdditionalServicesDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private AdditionalServicesDbStore(Context context) {
        loadInstanceData(this, context);
    }

    /**
     * Each call replaces all three maps with fresh fetch results, with the adapter opened before
     * the first fetch and closed after the last.
     */
    private static void loadInstanceData(@NonNull AdditionalServicesDbStore additionalServicesDbStore, @NonNull Context context) {
        AdditionalServicesDbAdapter additionalServicesDbAdapter = new AdditionalServicesDbAdapter(context);
        additionalServicesDbAdapter.open();
        additionalServicesDbStore.additionalServicesMap = additionalServicesDbAdapter.fetchDataMap(null, null, null);
        // The LEFT JOIN keeps services that have no matching group row, and the aliases keep the
        // group and service NameLocal columns apart, since both tables have one and the trailing *
        // returns both.
        additionalServicesDbStore.additionalServicesMapSorted = additionalServicesDbAdapter.fetchAllData("SELECT tAddServicesGroup.NameLocal"
                + " as groupNameLoc"
                + ", tAddServices.NameLocal as singleNameLoc"
                + ", tAddServices._id as addServiceTableId"
                + ", *"
                + " FROM tAddServices"
                + " LEFT JOIN tAddServicesGroup ON tAddServices.AddServiceGroupId"
                + "=tAddServicesGroup.AddSrvGroupId"
                + " ORDER BY Priority");
        additionalServicesDbStore.additionalServicesGroupMap = additionalServicesDbAdapter.fetchDataGroupMap(null,
                "AddSrvId", "Priority ASC");
        additionalServicesDbAdapter.close();
    }

    /**
     * Additional services list
     *
     * @return Additional services list
     */
    public Map<String, AdditionalServiceDbObj> getAdditionalServicesMap() {
        return additionalServicesMap;
    }

    /**
     * Find Additional services by id
     *
     * @param addSrvId
     * @return AdditionalServices
     */
    public AdditionalServiceDbObj getAdditionalServices(String addSrvId) {
        return additionalServicesMap.get(addSrvId);
    }

    /**
     * Get sorted AddServices by DispSysId
     *
     * @param dispSysId
     * @return AdditionalServices
     */
    public LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> getAddServicesByDispSysIdSorted(Integer dispSysId) {

        // Returns null when the store has no sorted map yet, when dispSysId is null, or when that
        // dispatch system has no entry.
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> additionalServicesMapSortedByDispSysId = null;
        if (additionalServicesMapSorted != null && dispSysId != null) {
            additionalServicesMapSortedByDispSysId = additionalServicesMapSorted.get(dispSysId);
        }
        return additionalServicesMapSortedByDispSysId;
    }

    public ArrayList<AdditionalServiceFilterDbObj> getAddServicesListByDispSysId(Integer dispSysId) {

        // Expects the sorted map to be loaded; a missing or empty entry for the dispatch system
        // gives null rather than an empty list.
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> additionalServicesMapSortedByDispSysId = additionalServicesMapSorted.get(dispSysId);
        ArrayList<AdditionalServiceFilterDbObj> listAddServices = null;

        if (additionalServicesMapSortedByDispSysId != null && additionalServicesMapSortedByDispSysId.size() > 0) {
            listAddServices = new ArrayList<>();

            // Groups are visited in map order and each group's items in list order, so groups
            // {1:[A,B], 2:[C]} flatten to [A,B,C].
            for (Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> currentMap : additionalServicesMapSortedByDispSysId.entrySet()) {
                ArrayList<AdditionalServiceFilterDbObj> listServices = currentMap.getValue();

                for (int i = 0; i < listServices.size(); i++) {
                    listAddServices.add(listServices.get(i));
                }
            }
        }
        return listAddServices;
    }

    /**
     * Returns true if given item is first in group
     * (otherwise false)
     *
     * @param dispSysId
     * @param addSrvId
     * @param groupId
     * @return boolean
     */
    public boolean isFirstInGroup(Integer dispSysId, Integer groupId, Integer addSrvId) {

        // Expects the dispatch system and group to exist and the group list to be non-empty; the
        // first list element counts as the group's first item.
        return additionalServicesMapSorted.get(dispSysId).get(groupId).get(0).getAddSrvId() == addSrvId;
    }

    /**
     * Return all checked additional services normalized by dispatchSystemId
     *
     * @param dispSysId
     * @return checked additional services
     */
    public DsAddSrvList[] getCheckedAddServicesByDispSysId(Integer dispSysId) {

        if (dispSysId == null) {
            return null;
        }
        // Null is returned for a null id, an unknown or empty dispatch system, or when nothing is
        // checked, so callers never get an empty array.
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> additionalServicesMapSortedByDispSysId = additionalServicesMapSorted.get(dispSysId);
        if (additionalServicesMapSortedByDispSysId == null || additionalServicesMapSortedByDispSysId.size() == 0) {
            return null;
        }
        ArrayList<Integer> addSrvIdList = new ArrayList<>();
        Iterator<Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>>> entries = additionalServicesMapSortedByDispSysId.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> entry = entries.next();
            ArrayList<AdditionalServiceFilterDbObj> addSrvList = entry.getValue();
            // Null or empty group lists are skipped rather than treated as failures.
            if (addSrvList == null || addSrvList.size() == 0) {
                continue;
            }
            for (int i = 0; i < addSrvList.size(); i++) {
                if (addSrvList.get(i).isCheckedFilter()) {
                    addSrvIdList.add(addSrvList.get(i).getAddSrvId());
                }
            }
        }

        if (addSrvIdList.size() > 0) {
            // Example: for dispatch system 7 with groups {1:[id 5 checked, id 6 unchecked], 2:[id
            // 9 checked]}, the ids become [5, 9] and slot 0 holds a DsAddSrvList for 7 with those
            // ids.
            addServices[0] = new DsAddSrvList(dispSysId,
                    addSrvIdList.toArray(new Integer[addSrvIdList.size()]));
            return addServices;
        }

        return null;
    }

    /**
     * Collects ids of items that are both checked and flagged as affecting price; returns null
     * instead of an empty list when none qualify or the dispatch system has no entry.
     */
    public ArrayList<Integer> getSelectedAddServicesAffectsPriceByDispatchSystem(Integer dispSysId) {
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> additionalServicesMapSortedByDispSysId = additionalServicesMapSorted.get(dispSysId);
        ArrayList<Integer> selectedAddServicesIds = null;

        if (additionalServicesMapSortedByDispSysId == null || additionalServicesMapSortedByDispSysId.size() == 0) {
            return null;
        }

        ArrayList<Integer> addSrvIdList = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> currentMap : additionalServicesMapSortedByDispSysId.entrySet()) {

            ArrayList<AdditionalServiceFilterDbObj> addSrvList = currentMap.getValue();
            if (addSrvList == null || addSrvList.size() == 0) {
                continue;
            }

            for (int i = 0; i < addSrvList.size(); i++) {
                if (addSrvList.get(i).isCheckedFilter() && addSrvList.get(i).affectsPriceCalculation) {
                    addSrvIdList.add(addSrvList.get(i).getAddSrvId());
                }
            }
        }

        if (addSrvIdList.size() != 0) {
            return addSrvIdList;
        }

        return selectedAddServicesIds;
    }

    /*
     * If any other item in the same group as the given
     * AdditionalServiceFilterDb is checked return true.
     * If no other item in group is selected return false.
     */
    public boolean isOtherGroupRecordSelected(AdditionalServiceFilterDbObj serviceFilterDb) {
        // Looks only inside the given item's own group for its dispatch system, so the dispatch
        // system and group must both be present in the sorted map.
        ArrayList<AdditionalServiceFilterDbObj> addSrvList = additionalServicesMapSorted.get(serviceFilterDb.getDispSysId()).get(serviceFilterDb.getGId());
        for (int i = 0; i < addSrvList.size(); i++) {
            // The given item itself is excluded by id, so its own checked state never makes this
            // return true.
            if (addSrvList.get(i).isCheckedFilter() && addSrvList.get(i).getAddSrvId() != serviceFilterDb.getAddSrvId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers every checked filter object across all groups of the dispatch system, keeping group
     * order.
     */
    public ArrayList<AdditionalServiceFilterDbObj> getSelectedAdditionalServicesByDispSysId(Integer dispSysId) {

        ArrayList<AdditionalServiceFilterDbObj> selectedAddSrvFilterDbList = new ArrayList<>();
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> dispSysIdMap = additionalServicesMapSorted.get(dispSysId);

        if (dispSysIdMap != null) {
            Set<Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>>> dispSysIdSet = dispSysIdMap.entrySet();
            for (Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> dispSysIdSetItem : dispSysIdSet) {

                ArrayList<AdditionalServiceFilterDbObj> filteredList = dispSysIdSetItem.getValue();
                for (int i = 0; i < filteredList.size(); i++) {
                    if (filteredList.get(i).isCheckedFilter()) {
                        selectedAddSrvFilterDbList.add(filteredList.get(i));
                    }
                }
            }
        }
        // An empty result is turned into null, so callers test for null rather than emptiness.
        if (selectedAddSrvFilterDbList.size() <= 0) {
            selectedAddSrvFilterDbList = null;
        }
        return selectedAddSrvFilterDbList;
    }

    /**
     * Scans every group without stopping at the first hit, so if an id appears in several groups
     * the last one visited is returned; the dispatch system must exist and addSrvId must be
     * non-null.
     */
    public AdditionalServiceDbObj getAddSrvObjByDispIdAndAddSrvId(Integer dispSysId, Integer addSrvId) {

        AdditionalServiceDbObj additionalServiceDbObj = null;
        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> dispSysIdMap = additionalServicesMapSorted.get(dispSysId);

        Set<Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>>> gIdSet = dispSysIdMap.entrySet();
        for (Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> gIdSetItem : gIdSet) {

            ArrayList<AdditionalServiceFilterDbObj> filteredList = gIdSetItem.getValue();
            for (int i = 0; i < filteredList.size(); i++) {
                if (addSrvId.equals(filteredList.get(i).getAddSrvId())) {
                    // A filter object is returned as the base AdditionalServiceDbObj type.
                    additionalServiceDbObj = filteredList.get(i);
                }
            }
        }
        return additionalServiceDbObj;
    }

    public ArrayList<AdditionalServiceDbObj> getAddSrvByDispIdAndAddSrvGroupId(
            Integer dispSysId, Integer addSrvGroupId) {

        // Always returns a list, empty when the dispatch system is unknown or no item carries the
        // group id.
        ArrayList<AdditionalServiceDbObj> additionalServiceDbObjsList = new ArrayList<>();

        LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> dispSysIdMap =
                additionalServicesMapSorted.get(dispSysId);

        if (dispSysIdMap != null) {
            Set<Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>>> gIdSet =
                    dispSysIdMap.entrySet();

            for (Map.Entry<Integer, ArrayList<AdditionalServiceFilterDbObj>> gIdSetItem : gIdSet) {

                ArrayList<AdditionalServiceFilterDbObj> filteredList = gIdSetItem.getValue();
                for (int i = 0; i < filteredList.size(); i++) {
                    // Matches on each item's own group id instead of looking up the inner map key,
                    // so every group list is scanned.
                    if (addSrvGroupId.equals(filteredList.get(i).getGId())) {
                        additionalServiceDbObjsList.add(filteredList.get(i));
                    }
                }
            }
        }
        return additionalServiceDbObjsList;
    }

    /**
     * Additional services group list
     *
     * @return Additional services group list
     */
    public Map<String, ArrayList<AdditionalServiceDbObj>> getAdditionalServicesGroupMap() {
        return additionalServicesGroupMap;
    }

    /**
     * Find Additional services by id
     *
     * @param addSrvId
     * @return AdditionalServices
     */
    public ArrayList<AdditionalServiceDbObj> getAdditionalServicesGroup(String addSrvId) {
        return additionalServicesGroupMap.get(addSrvId);
    }

    /*
     * If dispatch system does not support additional service
     * return false
     */
    public boolean doesDispSysSupportsAddService(ArrayList<AdditionalServiceFilterDbObj> selectedAddSrvByDispSys, AdditionalServiceDbObj item) {
        // Returns true only when the item's id appears in the given list; a null or empty list
        // gives false.
        boolean addSrvSelected = false;
        if (selectedAddSrvByDispSys != null && selectedAddSrvByDispSys.size() > 0) {
            for (int j = 0; j < selectedAddSrvByDispSys.size(); j++) {
                if (selectedAddSrvByDispSys.get(j).addSrvId == item.addSrvId) {
                    addSrvSelected = true;
                    break;
                }
            }
        }

        return addSrvSelected;
    }
}
