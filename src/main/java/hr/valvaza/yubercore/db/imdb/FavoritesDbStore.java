/*
 * Keeps every favorites row, loaded through FavoritesDbAdapter.fetchAll, in one shared instance
 * that reloadFavoritesDbStore refreshes in place. search filters that cached list with a
 * case-insensitive substring match against the street of each favorite's place or its alias,
 * without any database access.
 */
package hr.valvaza.yubercore.db.imdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yubercore.db.FavoritesDbAdapter;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;

import java.util.ArrayList;

public class FavoritesDbStore {
    private static final String tag = FavoritesDbStore.class.getSimpleName();

    private static FavoritesDbStore instance;
    private ArrayList<FavoritesDbObj> favoritesList;

    public static FavoritesDbStore getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoritesDbStore.class) {
                if (instance == null) {
                    instance = new FavoritesDbStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the instance if none exists yet; otherwise it refills the existing one, so earlier
     * getInstance callers see the new list.
     */
    public synchronized static FavoritesDbStore reloadFavoritesDbStore(Context context) {
        Log.d(tag, "reloadFavoritesDbStore");
        if (instance == null) {
            instance = new FavoritesDbStore(context);
        } else {
            loadInstanceData(instance, context);
        }
        return instance;
    }

    private FavoritesDbStore(Context context) {
        loadInstanceData(this, context);
    }

    private static void loadInstanceData(@NonNull FavoritesDbStore instance, @NonNull Context context) {
        FavoritesDbAdapter favoritesDbAdapter = new FavoritesDbAdapter(context);
        favoritesDbAdapter.open();
        instance.favoritesList = favoritesDbAdapter.fetchAll(null, null, null);
        favoritesDbAdapter.close();
    }

    public ArrayList<FavoritesDbObj> getFavoritesList() {
        return favoritesList;
    }

    /**
     * A null or empty query, and an unloaded or empty list, both return null; a loaded list with
     * no match returns an empty list. A favorite whose place, street or alias is null is skipped
     * even if the other field would match. Both sides are lowercased, so the query "MAIN" matches
     * the street "Main Road".
     */
    public ArrayList<FavoritesDbObj> search(String src) {
        if (src == null || src.length() == 0) {
            return null;
        }
        if (favoritesList == null || favoritesList.size() <= 0) {
            return null;
        }
        ArrayList<FavoritesDbObj> result = new ArrayList<>();
        for (FavoritesDbObj fav : favoritesList) {
            if (fav.getPlaceObj() != null &&
                    fav.getPlaceObj().getStreet() != null &&
                    fav.getAlias() != null &&
                    (fav.getPlaceObj().getStreet().toLowerCase().contains(src.toLowerCase())
                            || fav.getAlias().toLowerCase().contains(src.toLowerCase()))) {
                result.add(fav);
            }
        }
        return result;
    }
}
