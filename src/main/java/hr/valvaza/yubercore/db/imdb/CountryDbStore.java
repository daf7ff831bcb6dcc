/*
 * Caches countries from CountryListDbAdapter in a map by id, a map by short code, and the row
 * marked as user default, and logs what was loaded. getInstance creates the shared instance on
 * first use, and reloadCountryDbStore refills that same instance so existing holders see new data.
 * Lookups by id pass the key straight through, while lookups by code lower-case it first.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.model.CountryDbObj;

import java.util.HashMap;
import java.util.Set;

public class CountryDbStore {

	private static final String tag = "CountryDbStore";

	private static volatile CountryDbStore instance;

	private HashMap<String, CountryDbObj> countryMap;

	private HashMap<String, CountryDbObj> countryCodeMap;

	private CountryDbObj defaultCountry;
	
	public static CountryDbStore getInstance(Context context) {
		if (instance == null) {
			synchronized (CountryDbStore.class) {
				if (instance == null) {
					instance = new CountryDbStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Reload SaveObject: country store
	 *
	 * @param context
	 * @return this
	 */
	public static synchronized CountryDbStore reloadCountryDbStore(Context context) {
		Log.d(tag, "reloadLanguageDbStore");
		if (instance == null) {
			instance = new CountryDbStore(context);
		} else {
			loadInstanceData(instance, context);
		}

		return instance;
	}

	private CountryDbStore(Context context) {
		loadInstanceData(this, context);
	}

	private static void loadInstanceData(@NonNull CountryDbStore countryDbStore, @NonNull Context context) {
		CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(context);
		countryListDbAdapter.open();
		countryDbStore.countryMap = countryListDbAdapter.fetchCountryMap(null);
		countryDbStore.countryCodeMap = countryListDbAdapter.fetchCountryCodeMap(null);
		// The row with UserDefault=1 becomes defaultCountry, which getDefaultCountry returns.
		countryDbStore.defaultCountry = countryListDbAdapter.fetchData("UserDefault=1");
		countryListDbAdapter.close();
		// Logging only: a non-empty map logs its size and each country's id and name, an empty or
		// null one logs a warning.
		if (countryDbStore.countryMap != null && countryDbStore.countryMap.size() > 0) {
			Log.i(tag, "countries:" + countryDbStore.countryMap.size());
			Set<String> countries = countryDbStore.countryMap.keySet();
			for (String id : countries) {
				CountryDbObj countryDbObj = countryDbStore.countryMap.get(id);
				Log.i(tag, "countryId:" + countryDbObj.getId() + " name:" +
                countryDbObj.getName());
			}
		} else {
			Log.w(tag, "countries: EMPTY");
		}
	}

    /**
     * Country list
     * @return country Map
     */
	public HashMap<String, CountryDbObj> getCountryMap() {

		return countryMap;
	}

    /**
     * Find country by id
     * @param countryId
     * @return Country
     */
	public CountryDbObj getCountry(String countryId) {

        if (countryId == null) {
            Log.e(tag, "getCountry countryId:null");
            return null;
        }
		// Expects the id map to be loaded; an unknown id gives null.
		return countryMap.get(countryId);
	}

    /**
     * Country short code map
     * @return country short code Map
     */
	public HashMap<String, CountryDbObj> getCountryCodeMap() {

		return countryCodeMap;
	}

    /**
     * Find country by short code
     * @param countryShortCode
     * @return Country
     */
	public CountryDbObj getCountryByCode(String countryShortCode) {

        if (countryShortCode == null) {
            Log.e(tag, "getCountryByCode countryShortCode:null");
            return null;
        }
		// The code is lower-cased before lookup, so "HR" and "hr" find the same entry only if the
		// map keys are stored in lower case.
		return countryCodeMap.get(countryShortCode.toLowerCase());
	}

    public CountryDbObj getDefaultCountry() {
		return defaultCountry;
	}
}
