/*
 * Caches dispatch system rows by integer id, loaded through DispatchSysDbAdapter when the single
 * shared instance is built and again on reloadInstance. It also carries one DispatchSystemDbObj
 * set from outside that the database load never touches. That object survives reloads and stays
 * null until setDispatchSystemDbObj is called.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yubercore.db.DispatchSysDbAdapter;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;

import java.util.HashMap;

public class DispatchSysDbStore {
    private static final String tag = DispatchSysDbStore.class.getSimpleName();

    private static DispatchSysDbStore instance;
    private HashMap<Integer, DispatchSystemDbObj> dispatchSystemMap;
    private DispatchSystemDbObj dispatchSystemDbObj;

    /**
     * Lazy creation with a second null check under the class lock, so only one instance is ever
     * built.
     */
    public static DispatchSysDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DispatchSysDbStore.class) {
                if (instance == null) {
                    instance = new DispatchSysDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Refreshes only dispatchSystemMap on the existing instance; the separately set
     * dispatchSystemDbObj is left as it was.
     */
    public synchronized static DispatchSysDbStore reloadInstance(Context context) {
        Log.d(tag, "reloadInstance");
        if (instance == null) {
            instance = new DispatchSysDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private DispatchSysDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull DispatchSysDbStore instance, @NonNull Context context) {
        DispatchSysDbAdapter dispatchSysDbAdapter = new DispatchSysDbAdapter(context);
        dispatchSysDbAdapter.open();

        instance.dispatchSystemMap = dispatchSysDbAdapter.fetchDispatchSysMap(null);
        dispatchSysDbAdapter.close();
    }

    /**
     * Returns null when the map is not loaded, when the id is null, or when no entry has that id.
     */
    public DispatchSystemDbObj getDispatchSysById(Integer dispatchSystemId) {
        if (dispatchSystemMap != null) {
            if (dispatchSystemId != null) {
                return dispatchSystemMap.get(dispatchSystemId);
            }
        }
        return null;
    }

    public DispatchSystemDbObj getDispatchSystemDbObj() {
        return dispatchSystemDbObj;
    }

    /**
     * Held only in memory, so the value lasts as long as the shared instance and is never written
     * to the database.
     */
    public void setDispatchSystemDbObj(DispatchSystemDbObj dispatchSystemDbObj) {
        this.dispatchSystemDbObj = dispatchSystemDbObj;
    }
}
