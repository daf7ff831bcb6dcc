/*
 * Loads the language table into a map keyed by id strings and picks the LanguageObj for the device
 * language, falling back to the row whose Local is 'en'. getLanguageCodeForReverseGeocoding chains
 * this with CountryDbStore: country code to country row, to its language id, to that language's
 * locale. When no country is found it uses the device language locale, and it uses "en" if any
 * step throws. Each load also logs every language found, or a warning when the table is empty.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.services.obj.LanguageObj;
import hr.valvaza.yubercore.db.LanguageDbAdapter;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.db.model.LanguageDbObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.util.HashMap;

/**
 * LanguageDbStore keeps the map of languages
 */
public class LanguageDbStore {
    private static final String tag = LanguageDbStore.class.getSimpleName();

    private static LanguageDbStore instance;
    /**
     * Keys are language ids held as strings, which is why getLanguage builds its key with "" +
     * languageId.
     */
    private HashMap<String, LanguageDbObj> languageMap;
    private LanguageObj languageObj;

    public static LanguageDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LanguageDbStore.class) {
                if (instance == null) {
                    instance = new LanguageDbStore(context);
                }
            }
        }
        return instance;
    }

    public synchronized static LanguageDbStore reloadLanguageDbStore(Context context) {
        Log.d(tag, "reloadLanguageDbStore");
        if (instance == null) {
            instance = new LanguageDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private LanguageDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull LanguageDbStore instance, @NonNull Context context) {
        int currentDeviceLanguageId = AppUtils.getDeviceLanguageId(context);
        LanguageDbAdapter languageDbAdapter = new LanguageDbAdapter(context);
        languageDbAdapter.open();
        instance.languageMap = languageDbAdapter.fetchDataMap(null);
        // The device language id goes straight into the where clause. If both this query and the
        // English query find nothing, languageObj stays null.
        instance.languageObj = languageDbAdapter.fetchLngData("LngId=" + currentDeviceLanguageId);
        if (instance.languageObj == null) {
            // fall back to English
            instance.languageObj = languageDbAdapter.fetchLngData("Local='en'");
        }
        languageDbAdapter.close();

        // Logging only; the loaded data is the same whether or not this branch runs.
        if (instance.languageMap != null && instance.languageMap.size() > 0) {
            Log.i(tag, "languages:" + instance.languageMap.size());
            for (String key : instance.languageMap.keySet()) {
                LanguageDbObj lng = instance.languageMap.get(key);
                Log.i(tag, "languageId:" + lng.getId() + " name:" + lng.getName() + " local:" + lng.getLocale());
            }
        } else {
            Log.w(tag, "languages: EMPTY");
        }
    }

    public HashMap<String, LanguageDbObj> getLanguageMap() {
        return languageMap;
    }

    /**
     * Turns the int into the string key, for example 5 into "5". Returns null when no language has
     * that id.
     */
    public LanguageDbObj getLanguage(int languageId) {
        return languageMap.get("" + languageId);
    }

    /**
     * Starts from "en" and keeps it whenever a later step throws, because the exception is caught
     * and only logged. That covers a country whose language id is missing from the map and a null
     * languageObj.
     */
    public String getLanguageCodeForReverseGeocoding(Context context, String currentCountryCode) {
        String code = "en";
        try {
            CountryDbObj countryDbObj = null;
            if (currentCountryCode != null) {
                countryDbObj = CountryDbStore.getInstance(context).getCountryByCode(currentCountryCode);
            }
            // A known country gives its own language's locale; a null or unknown country code
            // falls back to the device language locale.
            if (countryDbObj != null) {
                LanguageDbObj dbObj = LanguageDbStore.getInstance(context).getLanguage(countryDbObj.getLangid());
                code = dbObj.getLocale();
            } else {
                Log.w(tag, "getLanguageCodeForReverseGeocoding for countryShortCode:" + currentCountryCode);
                code = getLanguageObj().getLocale();
            }
        } catch (Exception e) {
            Log.e(tag, "getLanguageCodeForReverseGeocoding countryShortCode:" + currentCountryCode, e);
        }
        return code;
    }

    public LanguageObj getLanguageObj() {
        return languageObj;
    }

}
