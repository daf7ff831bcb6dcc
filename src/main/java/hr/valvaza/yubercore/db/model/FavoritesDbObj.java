/*
 * Pairs a user-chosen alias with a PlaceObject under a nullable Integer id, as a serializable
 * object. fromCursor builds an instance from a database row by delegating to FavoritesDbAdapter.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;
import android.support.annotation.NonNull;

import hr.valvaza.yubercore.db.FavoritesDbAdapter;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;

public class FavoritesDbObj implements Serializable {

	private static final long serialVersionUID = 2071272164717289809L;
	
    /**
     * An Integer rather than an int, so an instance can carry null here. The constructor stores
     * whatever the caller passes.
     */
    private Integer id;
    private String alias;
    private PlaceObject placeObj;

    public FavoritesDbObj(Integer id, String alias, PlaceObject placeObj) {
        this.id = id;
        this.alias = alias;
        this.placeObj = placeObj;
    }

    public PlaceObject getPlaceObj() {
        return placeObj;
    }

    public void setPlaceObj(PlaceObject placeObj) {
        this.placeObj = placeObj;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    /**
     * Static factory that forwards the tag and cursor to FavoritesDbAdapter.getRowObject; both are
     * marked non-null, and all column reading happens in the adapter.
     */
    public static FavoritesDbObj fromCursor(@NonNull String tag, @NonNull Cursor cursor){
        return FavoritesDbAdapter.getRowObject(tag, cursor);
    }   

}
