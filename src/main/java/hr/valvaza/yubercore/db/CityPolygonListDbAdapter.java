/*
 * Stores city records with their boundary polygons in the tCityList table and reads them back as
 * CityPolygonDbObj values. insertNewRow turns a CityObj into a row. It Base64-decodes the city's
 * surface string, stores that text, and also parses it into longitude and latitude arrays that are
 * serialised into two BLOB columns. Every fetch method runs the same distinct query with a
 * caller-supplied raw WHERE clause on the inherited mDb and maps rows through getRowObject. They
 * differ only in how results are collected: first row, list, map by id, map by lower-case name, or
 * the first row whose surface polygon contains a given point. Table creation and removal are
 * static and act on a database handed in.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;
import hr.valvaza.dispatchsp.services.obj.CityObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database adapter for the city polygon table.
 *
 */
public class CityPolygonListDbAdapter extends TableDbAdapter {

    /**
     * getRowObject looks these column names up by name, so renaming a constant changes both the
     * CREATE statement and every read of that column.
     */
    public static final String DATABASE_TABLE = "tCityList";
    public static final String MODIFICATION_VERSION = "ModificationVersion";
    public static final String CITY_POLYGON_ID = "CityId";
    public static final String NAME = "Name";
    public static final String GPS_LAT = "GpsLatNew";
    public static final String GPS_LNG = "GpsLng";
    public static final String COUNTRY_ID = "CountryId";
    public static final String DEFAULT_IN_COUNTRY = "DefInCountryNew";
    public static final String COSTUMER_CAN_CHOOSE_DS = "CustomerCanChooseDs";
    public static final String ALLOW_ONLY_GPS_FOR_LOCATION = "AllowOnlyGpsForLocation";
    public static final String HOUSE_NUM_MANDATORY = "HouseNumberForLocationMandatory";
    public static final String USER_DEFAULT = "UserDefault";
    public static final String CITY_PRIORITY = "CityPriority";
    public static final String CITY_DISP_SYS_CHOOSE_TYPE = "CityDispatchSystemChooseType";
    public static final String POLYGON_GPS_LAT = "PolygonGspLat";
    public static final String POLYGON_GPS_LNG = "PolygonGspLng";
    public static final String GPS_SURFACE = "GpsSurface";


    /**
     * Boolean flags are INTEGER columns defaulting to 0 and written as 1 or 0. The two polygon
     * columns hold serialised double arrays rather than numbers, and GpsSurface keeps the decoded
     * text those arrays were parsed from.
     */
    private static final String
            DATABASE_CREATE_TABLE =
            "CREATE TABLE "+DATABASE_TABLE+" ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ""+MODIFICATION_VERSION+" INTEGER, "
            + ""+CITY_POLYGON_ID + " INTEGER, "
            + ""+NAME+" TEXT, "
            + ""+GPS_LAT+" TEXT, "
            + ""+GPS_LNG+" TEXT, "
            + ""+COUNTRY_ID+" INTEGER, "
            + ""+DEFAULT_IN_COUNTRY+" INTEGER DEFAULT 0, "
            + ""+COSTUMER_CAN_CHOOSE_DS+" INTEGER DEFAULT 0, "
            + ""+ALLOW_ONLY_GPS_FOR_LOCATION+" INTEGER DEFAULT 0, "
            + ""+HOUSE_NUM_MANDATORY+" INTEGER DEFAULT 0, "
            + ""+GPS_SURFACE+" TEXT, "
            + ""+USER_DEFAULT+" INTEGER DEFAULT 0, "
            + ""+POLYGON_GPS_LAT+" BLOB, "
            + ""+POLYGON_GPS_LNG+" BLOB, "
            + ""+CITY_DISP_SYS_CHOOSE_TYPE+" INTEGER DEFAULT 0, "
            + ""+CITY_PRIORITY+" INTEGER DEFAULT 0 "
            + ");";

    private static final String tag = "CityPolygonListDbAdapter";

    @Override
    public void log(@NonNull final String message) {
        // Every message is logged at error level; prefixing with an empty string turns a null
        // message into the text "null".
        Log.e(tag, "" + message);
    }

    public CityPolygonListDbAdapter(final Context ctx) {
        super(ctx);
    }

    @Override
    public int getDatabaseVersion() {
        // ConfigDbAdapter and CountryActPhoneNumDbAdapter also use version 17 and the database
        // name "data", so the three tables live in one database under one version.
        return 17;
    }

    /**
     * Static and given the database directly, so schema setup needs no adapter instance. The
     * CREATE has no IF NOT EXISTS, so running it when the table already exists makes execSQL
     * throw.
     */
    static void createTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, ctx);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, ctx);
        // IF EXISTS makes dropping a missing table a no-op rather than an error.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    @Override
    @NonNull
    public String getTable() {
        return DATABASE_TABLE;
    }

    @Override
    @NonNull
    public String getDatabaseName() {
        return "data";
    }

    /**
     * Inserts a row for the given city, including its decoded polygon surface
     * @param insertDb
     * @return rowId or -1 if failed
     */
    public static long insertNewRow(SQLiteDatabase insertDb, CityObj cityObj) {
        ContentValues initialValues = new ContentValues();

        // A null city is rejected before any database work and reported with -1, the same value as
        // a failed insert.
        if(cityObj == null)
            return -1;

        initialValues.put(MODIFICATION_VERSION, cityObj.mv);
        initialValues.put(CITY_POLYGON_ID, cityObj.id);
        initialValues.put(NAME, cityObj.name);
        initialValues.put(GPS_LAT, cityObj.gpsLat);
        initialValues.put(GPS_LNG, cityObj.gpsLon);
        initialValues.put(COUNTRY_ID, cityObj.countryId);
        // Stored as 1 or 0; getRowObject turns them back into booleans by comparing with 1.
        initialValues.put(DEFAULT_IN_COUNTRY, cityObj.defaultInCountry ? 1 : 0);
        initialValues.put(COSTUMER_CAN_CHOOSE_DS, cityObj.customerCanChooseDs ? 1 : 0);
        initialValues.put(ALLOW_ONLY_GPS_FOR_LOCATION, cityObj.allowOnlyGpsForLocation ? 1 : 0);
        initialValues.put(HOUSE_NUM_MANDATORY, cityObj.houseNumberForLocationMandatory ? 1 : 0);
        // Every inserted row starts as not the user default, regardless of the input object.
        initialValues.put(USER_DEFAULT, 0);
        initialValues.put(CITY_DISP_SYS_CHOOSE_TYPE, cityObj.dispatchSystemChooseType);
        initialValues.put(CITY_PRIORITY, cityObj.priority);

        // Both arrays stay null when the city has no surface and are then passed to
        // getBytesFromObject as null.
        double[] gpsLat = null;
        double[] gpsLon = null;
        try {
            String gpsSurface;

            if(cityObj.gpsSurfaceB64 != null)
                gpsSurface = Utils.Base64Decode(cityObj.gpsSurfaceB64);
            else
                gpsSurface = null;

            // The decoded text is stored alongside the arrays. fetchCityDataUsingSurface tests
            // containment against this text, not against the arrays.
            initialValues.put(GPS_SURFACE, gpsSurface);

            if(gpsSurface != null)
            {
                // surface points are separated by ';', coordinates within a point by ':'
                final String[] points = gpsSurface.split(";");
                // Example: "16.0:45.8;16.1:45.9" splits into two points, giving gpsLon {16.0,
                // 16.1} and gpsLat {45.8, 45.9}. The first number of each pair is treated as
                // longitude.
                gpsLat = new double[points.length];
                gpsLon = new double[points.length];

                // With only one point, the loop is skipped and both length-one arrays keep 0.0. An
                // empty surface counts as one point, because it splits into one empty piece.
                if(gpsLat.length > 1)
                {
                    int i = 0;
                    for(String point : points)
                    {
                        final String[] latLon = point.split(":");

                        // A point without ':' or with non-numeric text throws here. The catch then
                        // returns -1 and no row is written.
                        gpsLon[i] = Double.valueOf(latLon[0]);
                        gpsLat[i] = Double.valueOf(latLon[1]);

                        i++;
                    }
                }
            }

        }catch(Exception e) {
            // Any exception from decoding or parsing aborts the whole insert, so a city is never
            // stored with half-filled arrays.
            Log.e(tag, "insert err ", e);
            return -1;
        }

        initialValues.put(POLYGON_GPS_LAT, getBytesFromObject(gpsLat));
        initialValues.put(POLYGON_GPS_LNG, getBytesFromObject(gpsLon));

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long pid = insertDb.insert(DATABASE_TABLE, null, initialValues);

        return pid;
    }

    /**
     * Returns the first row matching the given selection
     * @param selection
     * @return row object or null if none found
     */
    public CityPolygonDbObj fetchData(String selection) {
        CityPolygonDbObj retCityObj;
        retCityObj = null;

        Cursor cursor = null;
        try {
            // distinct is true and the columns argument is null, so every column is selected. The
            // selection is a raw WHERE string with no bound arguments, and null matches all rows.
            // Only the first row is converted.
            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    retCityObj = getRowObject(cursor);
                }

                // This close covers the normal path. The close in finally runs only when an
                // exception, for example from getRowObject, skipped it.
                cursor.close();
            }

        } catch (Exception e) {
            // Errors are logged, not thrown, so a null return means either no matching row or a
            // failed query.
            log("Exception " + Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return retCityObj;
    }

    /**
     * Same query as fetchData plus optional GROUP BY and ORDER BY clauses; every row is converted
     * in cursor order. The list is never null: it is empty when nothing matches and keeps the rows
     * already read if a later row throws.
     */
    public ArrayList<CityPolygonDbObj> fetchDataList(String selection, String groupBy, String orderBy) {
        ArrayList<CityPolygonDbObj> retCityObjList;
        retCityObjList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    selection,
                    null,
                    groupBy,
                    null,
                    orderBy,
                    null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {
                        CityPolygonDbObj pcObj = getRowObject(cursor);
                        retCityObjList.add(pcObj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return retCityObjList;
    }

    public HashMap<String, CityPolygonDbObj> fetchCityMap(String selection) {
        HashMap<String, CityPolygonDbObj> retCityObjList;
        retCityObjList = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {
                        CityPolygonDbObj pcObj = getRowObject(cursor);
                        // Keyed by the id as a string, so id 12 becomes "12". When rows share an
                        // id, only the last one read stays in the map.
                        retCityObjList.put("" + pcObj.getId(), pcObj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return retCityObjList;
    }

    public HashMap<String, CityPolygonDbObj> fetchCityNameMap(String selection) {
        HashMap<String, CityPolygonDbObj> retCityObjList;
        retCityObjList = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CityPolygonDbObj pcObj;
                        pcObj = getRowObject(cursor);
                        // Keys are lower-cased names, so "Zagreb" and "ZAGREB" collapse to
                        // whichever row comes later. A null name makes toLowerCase throw; the
                        // catch logs it and the map built so far is returned.
                        retCityObjList.put("" + pcObj.getName().toLowerCase(), pcObj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e) {
                log("Exception " + Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

            return retCityObjList;
        }

    public CityPolygonDbObj getRowObject(Cursor cursor)
    {
        CityPolygonDbObj cityObj;

        // Every column is read by name, so the table's column order does not matter. A missing
        // column makes getColumnIndex return -1 and the read fail. Flags are true only when the
        // stored value is exactly 1. The BLOBs are deserialised to double arrays and passed with
        // the longitude array before the latitude array.
        cityObj = new CityPolygonDbObj(cursor.getInt(cursor.getColumnIndex(MODIFICATION_VERSION)),
                cursor.getInt(cursor.getColumnIndex(CITY_POLYGON_ID)),
                cursor.getString(cursor.getColumnIndex(NAME)),
                cursor.getString(cursor.getColumnIndex(GPS_LAT)),
                cursor.getString(cursor.getColumnIndex(GPS_LNG)),
                cursor.getInt(cursor.getColumnIndex(COUNTRY_ID)),
                cursor.getInt(cursor.getColumnIndex(DEFAULT_IN_COUNTRY)) == 1,
                cursor.getInt(cursor.getColumnIndex(COSTUMER_CAN_CHOOSE_DS)) == 1,
                cursor.getInt(cursor.getColumnIndex(ALLOW_ONLY_GPS_FOR_LOCATION)) == 1,
                cursor.getInt(cursor.getColumnIndex(HOUSE_NUM_MANDATORY)) == 1,
                cursor.getString(cursor.getColumnIndex(GPS_SURFACE)),
                (double[]) TableDbAdapter.getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(POLYGON_GPS_LNG))),
                (double[]) TableDbAdapter.getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(POLYGON_GPS_LAT))),
                cursor.getInt(cursor.getColumnIndex(USER_DEFAULT)) == 1,
                (CityPolygonDispatchSystemChooseType.valueOf(cursor.getInt(cursor.getColumnIndex(CITY_DISP_SYS_CHOOSE_TYPE)))),
                cursor.getInt(cursor.getColumnIndex(CITY_PRIORITY)));

        return cityObj;
    }

    /**
     * Scans rows matching the selection in query order. Returns the first row whose stored surface
     * text contains the point, or null when none does or the query fails.
     */
    public CityPolygonDbObj fetchCityDataUsingSurface(String selection, double lng, double lat) {

        CityPolygonDbObj retCityObj;
        retCityObj = null;
        Cursor cursor = null;
        try
        {

            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {

                        final String gpsSurface = cursor.getString(cursor.getColumnIndex(GPS_SURFACE));

                        // Rows with a null or empty surface are skipped instead of being passed to
                        // the polygon test.
                        if((gpsSurface != null) && (gpsSurface.length() > 0)) {

                            // The helper receives latitude before longitude, the reverse of this
                            // method's parameter order.
                            if(AndroidUtilsLocation.isStandingInTargetPolygon(gpsSurface, lat, lng)) {
                                retCityObj = getRowObject(cursor);
                                // Stopping at the first hit means overlapping polygons resolve to
                                // whichever row the cursor yields first. With no ORDER BY, that
                                // order is left to SQLite.
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e)
        {
            log("Exception " + Log.getStackTraceString(e));
        }

        return retCityObj;
    }
}
