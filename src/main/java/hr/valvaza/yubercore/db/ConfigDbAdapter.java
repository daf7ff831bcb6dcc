/*
 * Keeps application settings in a one-row tConfig table whose column defaults supply every initial
 * value. createTable builds the table and then inserts a row with only _id set, so every setting
 * takes its column default. fetchConfigData reads that row by _id=1, and getRowObject maps its
 * columns into a ConfigDbObj. The read therefore depends on the initial insert receiving id 1, as
 * it does as the first row of a freshly created table.
 */
package hr.valvaza.yubercore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.ConfigDbObj;

/**
 * Database adapter for the single-row config table.
 *
 */
public class ConfigDbAdapter extends TableDbAdapter {

    public static final String DATABASE_TABLE = "tConfig";
    public static final String ORDER_INFO_REFRESH_INTERVAL = "OrderInfoRefreshInterval";
    public static final String CONFIG_INITIAL_LAT = "InitialLat";
    public static final String CONFIG_INITIAL_LON = "InitialLon";
    public static final String CLOSEST_ZONE_COUNT = "ClosestZoneCount";
    public static final String IS_REGISTRATION_MANDATORY = "RegMandatory";
    public static final String IS_USERNAME_IN_MAIL_FORMAT = "RegUsernameIsEmailFormat";
    public static final String VEHICLES_AUTO_REFRESH_RATE = "VehiclesAutoRefreshRateNew";
    public static final String SCHEDULED_ORDER_INTERVAL = "ScheduledOrderInterval";
    public static final String IS_GOOGLE_PUSH_TURNED_ON = "GooglePushTurnedOn";
    public static final String ETA_SECONDS_FOR_VIP = "EtaSecondsForVip";
    public static final String VEHICLES_SHOWN_ON_MAIN_MAP = "VehiclesShownOnMainMap";
    public static final String ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION = "RouteByLengthForPriceCalculation";
    public static final String ROUTE_BY_LENGTH_FOR_DISPLAY = "RouteByLengthForDisplay";


    /**
     * These defaults are what a fresh table reports: both refresh intervals 10000,
     * EtaSecondsForVip 7200, registration, email-format username and push flags on, and the rest
     * off or 0. InitialLat and InitialLon are TEXT defaulting to '0' but are read as doubles.
     */
    private static final String
            DATABASE_CREATE_TABLE =
            "CREATE TABLE "+DATABASE_TABLE+" ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ""+ORDER_INFO_REFRESH_INTERVAL+" INTEGER DEFAULT 10000, "
            + ""+IS_REGISTRATION_MANDATORY+" INTEGER DEFAULT 1, "
            + ""+IS_USERNAME_IN_MAIL_FORMAT+" INTEGER DEFAULT 1, "
            + ""+IS_GOOGLE_PUSH_TURNED_ON+" INTEGER DEFAULT 1, "
            + ""+CONFIG_INITIAL_LAT+" TEXT DEFAULT '0', "
            + ""+CONFIG_INITIAL_LON+" TEXT DEFAULT '0', "
            + ""+SCHEDULED_ORDER_INTERVAL+" TEXT DEFAULT NULL, "
            + ""+CLOSEST_ZONE_COUNT+" INTEGER DEFAULT 1, "
            + ""+VEHICLES_AUTO_REFRESH_RATE+" INTEGER DEFAULT 10000, "
            + ""+ETA_SECONDS_FOR_VIP+" INTEGER DEFAULT 7200, "
            + ""+VEHICLES_SHOWN_ON_MAIN_MAP+" INTEGER DEFAULT 0, "
            + ""+ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION+" INTEGER DEFAULT 0, "
            + ""+ROUTE_BY_LENGTH_FOR_DISPLAY+" INTEGER DEFAULT 0 "
            + ");";

    private static final String tag = "ConfigDbAdapter";

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, "" + message);
    }

    public ConfigDbAdapter(final Context ctx) {
        super(ctx);
    }

    @Override
    public int getDatabaseVersion() {
        // Same version and database name "data" as the other two adapters, so all three tables
        // share one database.
        return 17;
    }

    static void createTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, ctx);
        db.execSQL(DATABASE_CREATE_TABLE);
        // Runs right after the CREATE so the row exists before any fetchConfigData. Without it,
        // fetchConfigData finds nothing and returns null.
        insertInitialData(ctx, db);

    }

    // inserts the single config row with all column defaults
    private static void insertInitialData(@NonNull final Context ctx, SQLiteDatabase mDb ) {
        Logf.v(tag, "insertInitialData", 0, ctx);

        // Passing null for _id lets AUTOINCREMENT assign it, which is 1 on a new table. No other
        // column is named, so each one takes its DEFAULT.
        mDb.execSQL("INSERT INTO " + DATABASE_TABLE + " (_id) " + "VALUES(null)");
    }


    static void dropTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, ctx);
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


    public ConfigDbObj fetchConfigData()
    {
        ConfigDbObj configObj = null;
        Cursor cursor = null;

        try {

            // Always reads the row with _id 1; any other rows are ignored.
            cursor = mDb.query(true,
                    DATABASE_TABLE,
                    null,
                    "_id=1",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    configObj = getRowObject(cursor);
                }
                cursor.close();
            }
        }

        catch(Exception e) {
            // Failures are only logged, so callers get null both when the row is missing and when
            // reading it fails.
            log("Exception " + Log.getStackTraceString(e));
        }

        return configObj;
    }


    public ConfigDbObj getRowObject(Cursor cursor) {
        ConfigDbObj retConfObj;

        // TEXT columns are read with getDouble and getInt, so SQLite converts the text, for
        // example the default '0' becomes 0.0. Flag columns are true only when they hold exactly
        // 1.
        retConfObj = new ConfigDbObj(
                cursor.getInt(cursor.getColumnIndex(ORDER_INFO_REFRESH_INTERVAL)),
                1 == cursor.getInt(cursor.getColumnIndex(IS_REGISTRATION_MANDATORY)),
                1 == cursor.getInt(cursor.getColumnIndex(IS_USERNAME_IN_MAIL_FORMAT)),
                1 == cursor.getInt(cursor.getColumnIndex(IS_GOOGLE_PUSH_TURNED_ON)),
                cursor.getDouble(cursor.getColumnIndex(CONFIG_INITIAL_LAT)),
                cursor.getDouble(cursor.getColumnIndex(CONFIG_INITIAL_LON)),
                cursor.getInt(cursor.getColumnIndex(SCHEDULED_ORDER_INTERVAL)),
                cursor.getInt(cursor.getColumnIndex(CLOSEST_ZONE_COUNT)),
                cursor.getInt(cursor.getColumnIndex(VEHICLES_AUTO_REFRESH_RATE)),
                cursor.getInt(cursor.getColumnIndex(ETA_SECONDS_FOR_VIP)),
                1 == cursor.getInt(cursor.getColumnIndex(VEHICLES_SHOWN_ON_MAIN_MAP)),
                1 == cursor.getInt(cursor.getColumnIndex(ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION)),
                1 == cursor.getInt(cursor.getColumnIndex(ROUTE_BY_LENGTH_FOR_DISPLAY)));

        return retConfObj;
    }

}
