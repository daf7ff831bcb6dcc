/*
 * Loads the promocodes whose ValidTo is not earlier than the current time, ordered by Priority and
 * grouped into a SparseArray of lists keyed by dispatch system id. The time filter runs only at
 * load, so a code that expires later stays cached until reloadInstance runs again.
 * getSelectedPromocodesByDispSystemId looks up one group and returns the entry flagged isSelected.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.services.obj.PromocodeObj;
import hr.valvaza.yubercore.db.PromocodesDbAdapter;

import java.util.ArrayList;

public class PromocodesDbStore {
    private static final String tag = PromocodesDbStore.class.getSimpleName();

    private static PromocodesDbStore instance;
    private SparseArray<ArrayList<PromocodeObj>> promocodesMap;

    public static PromocodesDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PromocodesDbStore.class) {
                if (instance == null) {
                    instance = new PromocodesDbStore(context);
                }
            }
        }
        return instance;
    }

    public synchronized static PromocodesDbStore reloadInstance(Context context) {
        Log.d(tag, "reload Configuration");
        if (instance == null) {
            instance = new PromocodesDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private PromocodesDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull PromocodesDbStore instance, @NonNull Context context) {
        PromocodesDbAdapter promocodesDbAdapter = new PromocodesDbAdapter(context);
        promocodesDbAdapter.open();

        // The comparison treats ValidTo as being on the same epoch-millisecond scale that
        // System.currentTimeMillis returns.
        String currentTime = "" + System.currentTimeMillis();
        String whereClause = "ValidTo>=" + currentTime;
        instance.promocodesMap = promocodesDbAdapter.fetchDbDataMap(whereClause, null, "Priority");
        promocodesDbAdapter.close();
    }

    /**
     * A null id is logged and returns null. SparseArray.get also returns null when no list exists
     * for that dispatch system.
     */
    public ArrayList<PromocodeObj> getPromocodesByDispSystemId(Integer dispSystemId) {
        if (dispSystemId == null) {
            Log.e(tag, "getPromocodesByDispSystemId dispSysId: NULL!");
            return null;
        }
        return promocodesMap.get(dispSystemId);
    }

    /**
     * If several entries in the group are flagged, the last one in Priority order wins. The result
     * is logged whether or not one was found.
     */
    public PromocodeObj getSelectedPromocodesByDispSystemId(Integer dispSystemId) {
        PromocodeObj selectedPromocodeObj = null;
        ArrayList<PromocodeObj> promocodeObjList = getPromocodesByDispSystemId(dispSystemId);
        if (promocodeObjList != null &&
                promocodeObjList.size() > 0) {
            for (int i = 0; i < promocodeObjList.size(); i++) {
                if (promocodeObjList.get(i).isSelected) {
                    selectedPromocodeObj = promocodeObjList.get(i);
                }
            }
        }
        if (selectedPromocodeObj != null) {
            Log.v(tag, "selectedPromocodeObj code:" + selectedPromocodeObj.code + " dispSysId:" + selectedPromocodeObj.ds_id);
        } else {
            Log.w(tag, "selectedPromocodeObj NULL");
        }
        return selectedPromocodeObj;
    }
}
