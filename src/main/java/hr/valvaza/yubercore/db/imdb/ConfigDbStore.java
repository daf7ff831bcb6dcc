/*
 * Holds the single configuration row read through ConfigDbAdapter, loaded when the shared instance
 * is first created and read again by reloadConfiguration, which refills the existing instance.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yubercore.db.ConfigDbAdapter;
import hr.valvaza.yubercore.db.model.ConfigDbObj;

public class ConfigDbStore {

    private static final String tag = "ConfigDbStore";

    private static ConfigDbStore instance;

    private ConfigDbObj configDbObj;

    public static String googleMapsClientId;

    public static String googleMapsApiKey;

    private ConfigDbStore(Context context) {
        loadInstanceData(this, context);
    }

    public static ConfigDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigDbStore.class) {
                if (instance == null) {
                    instance = new ConfigDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reload SaveObject: configuration
     *
     * @param context
     * @return this
     */
    public static synchronized ConfigDbStore reloadConfiguration(Context context) {
        Log.d(tag, "reloadConfiguration");
        if (instance == null) {
            instance = new ConfigDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }

        return instance;
    }

    /**
     * Opens the adapter, replaces configDbObj with the fetched row, then closes it; a reload keeps
     * the same store object and swaps only that field.
     */
    private static void loadInstanceData(@NonNull ConfigDbStore configDbStore, @NonNull Context context) {
        ConfigDbAdapter configDbAdapter = new ConfigDbAdapter(context);
        configDbAdapter.open();
        configDbStore.configDbObj = configDbAdapter.fetchConfigData();
        configDbAdapter.close();
    }


    /* Getters */
    public ConfigDbObj getConfigDbObj() {
        return configDbObj;
    }

}
