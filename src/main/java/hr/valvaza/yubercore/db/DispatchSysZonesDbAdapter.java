/*
 * Stores dispatch-system zones, each with a name, a centre point kept as text and a polygon, and
 * reads them back as ZoneDbObj. The static insertNewRow parses the polygon text into separate
 * latitude and longitude double arrays and stores them as serialized blobs next to the original
 * text. getRowObject reverses this, so fetchData and fetchDataList return the arrays ready to use.
 * Inserts go through a database handle passed in, while reads use the inherited mDb.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.ZoneObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.ZoneDbObj;

import java.util.ArrayList;

public class DispatchSysZonesDbAdapter extends TableDbAdapter {
    private static final String tag = DispatchSysZonesDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull String info) {
        Log.e(tag, "" + info);
    }

    public static final String DATABASE_TABLE = "tDispSysZones";

    public static final String ZONE_ID = "ZoneId";
    public static final String DISP_SYS_ID = "DispSysId";
    public static final String NAME = "Name";
    public static final String GPS_LAT = "GpsLat";
    public static final String GPS_LNG = "GpsLng";
    public static final String POLYGON = "Polygon";                           // text, coordinate pairs "x:y" separated by ';'
    public static final String POLYGON_GPS_LAT = "PolygonGspLat";             // byteArray lat coord
    public static final String POLYGON_GPS_LNG = "PolygonGspLng";             // byteArray lng coord


    private static final String DATABASE_CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ZONE_ID + " INTEGER, "
                    + DISP_SYS_ID + " INTEGER, "
                    + NAME + " TEXT, "
                    + GPS_LAT + " TEXT, "
                    + GPS_LNG + " TEXT, "
                    + POLYGON + " TEXT, "
                    + POLYGON_GPS_LAT + " BLOB, "
                    + POLYGON_GPS_LNG + " BLOB"
                    + ");";

    public DispatchSysZonesDbAdapter(Context context) {
        super(context);
    }

    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db){
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Returns -1 for a null zone or any parse failure without touching the table; otherwise it
     * returns the result of db.insert, which is -1 if SQLite rejects the row.
     */
    public static long insertNewRow(SQLiteDatabase db, ZoneObj zoneObj)
    {
        ContentValues initialValues = new ContentValues();
        if(zoneObj == null){
            return -1;
        }
        initialValues.put(ZONE_ID, zoneObj.id);
        initialValues.put(DISP_SYS_ID, zoneObj.ds_id);
        initialValues.put(NAME, zoneObj.name);
        initialValues.put(GPS_LAT, zoneObj.gps_lat);
        initialValues.put(GPS_LNG, zoneObj.gps_lng);
        initialValues.put(POLYGON, zoneObj.polygon);
        double coordinatesArrayLat[];
        double coordinatesArrayLng[];
        try {
            // Example: "15.2:45.1;15.4:45.3" splits into two entries, giving the longitudes
            // {15.2, 15.4} from the parts before ':' and the latitudes {45.1, 45.3} from the parts
            // after. A null polygon throws here and ends the insert with -1.
            String[] coordinatesArrayX = zoneObj.polygon.split(";");
            int length = coordinatesArrayX.length;
            coordinatesArrayLat = new double[length];
            coordinatesArrayLng = new double[length];
            // With one entry or fewer no pair is parsed, so a polygon without ';', including an
            // empty string, is stored as single-element arrays holding 0.0.
            if (length > 1) {
                for (int i = 0; i < length; i++) {
                    // An entry without ':' makes cordinateX[1] throw, and a non-numeric part makes
                    // Double.valueOf throw; both end in the catch and return -1.
                    String[] cordinateX = coordinatesArrayX[i].split(":");
                    coordinatesArrayLng[i] = Double.valueOf(cordinateX[0]);
                    coordinatesArrayLat[i] = Double.valueOf(cordinateX[1]);
                }
            }
        } catch (Exception e){
            Log.e(tag, "insertNewRow coordinates err", e);
            return -1;
        }
        // The arrays are only assigned inside the try, but the catch returns, so they are always
        // set by this point.
        initialValues.put(POLYGON_GPS_LAT, getBytesFromObject(coordinatesArrayLat));
        initialValues.put(POLYGON_GPS_LNG, getBytesFromObject(coordinatesArrayLng));


        long newRowId = db.insert(DATABASE_TABLE, null, initialValues);
        return newRowId;
    }

    /**
     * Runs a DISTINCT query with where used verbatim as the selection and no bound arguments, so a
     * null where matches every row. Only the first row is mapped, and null is returned when
     * nothing matches or the query or mapping throws.
     */
    public ZoneDbObj fetchData(String where)
    {
        ZoneDbObj logObj = null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, null, null, null, null);
            if (cursor != null) {
                // The finally closes the cursor even when getRowObject throws, before the outer
                // catch logs the error.
                try {
                    if (cursor.moveToFirst())
                        logObj = getRowObject(cursor);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return logObj;
    }

    /**
     * Maps every matched row in cursor order. The list is empty when nothing matches, and if a row
     * fails partway the rows already added are still returned after the error is logged.
     */
    public ArrayList<ZoneDbObj> fetchDataList(String where, String groupBy, String orderBy)
    {
        ArrayList<ZoneDbObj> contacts = new ArrayList<>();
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, groupBy, null, orderBy, null);
            if (cursor != null){
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            contacts.add(getRowObject(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return contacts;
    }

    /**
     * Columns are looked up by name, which works because the fetch methods pass a null projection
     * and get every column. The POLYGON text is not read back, only its decoded arrays, and a blob
     * that does not decode to double[] fails the cast.
     */
    public ZoneDbObj getRowObject(Cursor cursor) {
        ZoneDbObj obj = new ZoneDbObj();
        obj.setId(cursor.getInt(cursor.getColumnIndex(ZONE_ID)));
        obj.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        obj.setGps_lat(cursor.getString(cursor.getColumnIndex(GPS_LAT)));
        obj.setGps_lng(cursor.getString(cursor.getColumnIndex(GPS_LNG)));
        obj.setPolygonGpsLat((double[])getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(POLYGON_GPS_LAT))));
        obj.setPolygonGpsLng((double[])getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(POLYGON_GPS_LNG))));
        obj.setDispSysId(cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)));

        return obj;
    }

    /**
     * Same database name and version as the other adapters here.
     */
    @NonNull
    @Override
    public String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion() {
        return 17;
    }

    @NonNull
    @Override
    public String getTable() {
        return DATABASE_TABLE;
    }
}
