/*
 * Manages the lifecycle of the local SQLite database "data". On creation it builds the table set
 * listed in createAllTables. On downgrade it drops and rebuilds those tables. On upgrade it runs
 * version-gated steps in order up to version 17. Per-table drop and create work is delegated to
 * each table adapter's static dropTable/createTable, while column additions, status resets and one
 * data migration are written inline as SQL. Later steps repeat column additions from earlier steps
 * inside try/catch, so a column that already exists does not stop the upgrade. The version 15 step
 * copies the single stored row of tUserData into one tCustomerProperty row per property, and the
 * version 17 step applies only under one package name.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.CommonDbAdapter;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;

import java.lang.reflect.Field;

/**
 * Supplies the database name, version, log hook and create/upgrade/downgrade handlers to
 * CommonDbAdapter, and relies on the inherited mCtx, mDb, getObjectFromByteArray and
 * getBytesFromObject.
 */
public class DbAdapter extends CommonDbAdapter {

    /**
     * Log tag for this class; the same string is what getTable returns.
     */
    private static final String tag = "DbAdapter";
    /**
     * Holds the same literal that getDatabaseName returns, but getDatabaseName does not read this
     * constant, so changing one alone makes them disagree.
     */
    public static final String DATABASE_NAME = "data";
    /**
     * The last upgrade block handles oldVersion <= 16, so raising this to 18 needs a new block
     * gated on oldVersion <= 17 && newVersion > 17, or existing installs get the new number with
     * no schema change.
     */
    public static final int DATABASE_VERSION = 17;

    /**
     * The context passed here is read back as mCtx by the handlers and the table adapters.
     */
    public DbAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the log tag, not the name of any SQLite table used below.
     */
    @Override
    public @NonNull String getTable() {
        return tag;
    }

    /**
     * Writes every message at error level regardless of its severity; concatenating with the empty
     * string guarantees a non-null String reaches Log.e even if a null slips through.
     */
    @Override
    public void log(@NonNull String msg) {
        Log.e(tag, ""+msg);
    }

    /**
     * Returns the literal directly instead of DATABASE_NAME.
     */
    @Override
    public @NonNull String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion(){
        return DATABASE_VERSION;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Builds the full table set on the handle passed in, using the inherited context; no
        // upgrade step runs for a fresh database, so createAllTables must already produce the
        // current layout.
        Log.d(tag, "onCreate DATABASE createAllTables");
        createAllTables(mCtx, db);

    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Any downgrade discards stored data: every table in the drop list is removed and
        // recreated from the adapters' current definitions, with no per-version handling.
        Log.v(tag, "DATABASE onDowngrade, dropAllTablesIfTheyExists and then createAllTables");

        dropAllTablesIfTheyExists(mCtx, db);
        createAllTables(mCtx, db);

    }

    /**
     * Each block below is gated on oldVersion <= k && newVersion > k and they run top to bottom,
     * so one call applies every step between the two versions. Example: oldVersion 3 and
     * newVersion 17 skip the version 2 and 3 blocks, then run the blocks for 4, 13, 14, 15, 16 and
     * 17; versions 5 to 12 have no block.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // A stored version below 1 is rebuilt from scratch, and none of the step blocks run in
        // that case because they all sit in the else branch.
        if (oldVersion < 1) {
            //DROP
            Log.d(tag, "UPGRADE DATABASE drop tables, if exists, create them and initial inserts");
            dropAllTablesIfTheyExists(mCtx, db);
            Log.d(tag, "UPGRADE DATABASE createAllTables");
            createAllTables(mCtx, db);
        } else {

            //UPGRADE TO VERSION 2
            if (oldVersion <= 1 && newVersion > 1) {
                Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add VEHICLES_SHOWN_ON_MAIN_MAP");
                // This block has no try/catch, so an SQL error in any statement here propagates
                // out of onUpgrade and the later blocks do not run.
                db.execSQL("ALTER TABLE tConfig ADD VehiclesShownOnMainMap INTEGER DEFAULT 0");

                //CITY DISPATCH SYSTEM CHOOSE TYPE
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add CITY_DISP_SYS_CHOOSE_TYPE");
                db.execSQL("ALTER TABLE tCityList ADD CityDispatchSystemChooseType INTEGER DEFAULT 0");

                //CITY DISPATCH PRIORITY
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add VEHICLES_SHOWN_ON_MAIN_MAP");
                db.execSQL("ALTER TABLE tCityList ADD CityPriority INTEGER DEFAULT 0");

                //Preferences db
                Log.d("UPGRADE DATABASE", "createTable, PreferencesDbAdapter");
                PreferencesDbAdapter.createTable(mCtx, mDb);

                //ADD SERVICE FILTER for preferences
                Log.i("UPGRADE DATABASE", "alter table AdditionalServicesDbAdapter add IS_CHECKED_FILTER");
                // Added without a default, so existing service rows read NULL for this column.
                db.execSQL("ALTER TABLE tAddServices ADD IsCheckedFilter INTEGER ");

            }

            //UPGRADE TO VERSION 3
            if (oldVersion <= 2 && newVersion > 2) {
                Log.i("UPGRADE DATABASE", "alter table OrdersDbAdapter add IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS");
                // DEFAULT 0 gives every existing order row the value 0 in the new column.
                db.execSQL("ALTER TABLE tOrders ADD IsDownloadDriverImgInProgress INTEGER DEFAULT 0");
            }

            //UPGRADE TO VERSION 4
            if (oldVersion <= 3 && newVersion > 3) {

                //route by length for price calculation
                Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION");
                db.execSQL("ALTER TABLE tConfig ADD RouteByLengthForPriceCalculation INTEGER DEFAULT 0");

                //route by length for display
                Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_DISPLAY");
                db.execSQL("ALTER TABLE tConfig ADD RouteByLengthForDisplay INTEGER DEFAULT 0");

            }

            //UPGRADE TO VERSION 13, columns may already exist
            if (oldVersion <= 12 && newVersion > 12) {

                // Databases that already passed the version 2 and 4 steps have these columns, and
                // SQLite rejects a duplicate column; each ALTER has its own try so one failure
                // does not skip the next, and Exception rather than SQLException is caught.
                try {
                    //SHOW VEHICLES ON MAP
                    Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add VEHICLES_SHOWN_ON_MAIN_MAP");
                    db.execSQL("ALTER TABLE tConfig ADD VehiclesShownOnMainMap INTEGER ");
                } catch (Exception e) {
                    Log.e("UPGRADE DATABASE", "alter table ConfigDbAdapter add VEHICLES_SHOWN_ON_MAIN_MAP", e);
                }

                try {
                    //route by length for price calculation
                    Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION");
                    db.execSQL("ALTER TABLE tConfig ADD RouteByLengthForPriceCalculation INTEGER ");
                } catch (Exception e) {
                    Log.e("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_PRICE_CALCULATION", e);
                }

                try {
                    //route by length for display
                    Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_DISPLAY");
                    db.execSQL("ALTER TABLE tConfig ADD RouteByLengthForDisplay INTEGER ");
                } catch (Exception e) {
                    Log.e("UPGRADE DATABASE", "alter table ConfigDbAdapter add ROUTE_BY_LENGTH_FOR_DISPLAY", e);
                }

            }

            //UPGRADE TO VERSION 14
            if (oldVersion <= 13 && newVersion > 13) {

                //promocodes
                Log.d("UPGRADE DATABASE", "createTable, PromocodesDbAdapter");
                // These three table creations and the two ALTERs below are not wrapped, so any
                // failure ends onUpgrade at this point.
                PromocodesDbAdapter.createTable(mCtx, mDb);
                //notifications
                Log.d("UPGRADE DATABASE", "createTable, NotificationsDbAdapter");
                NotificationsDbAdapter.createTable(mCtx, mDb);
                //customer rides stats
                Log.d("UPGRADE DATABASE", "createTable, CustomerRidesStatsDbAdapter");
                CustomerRidesStatsDbAdapter.createTable(mCtx, mDb);

                //NEW MVs IN TABLE STATUS
                Log.i("UPGRADE DATABASE", "alter table StatusDbAdapter add PROMOCODES_MV");
                // DEFAULT 0 sets both new status columns to 0 on existing tStatus rows.
                db.execSQL("ALTER TABLE tStatus ADD PromocodesMv INTEGER DEFAULT 0");
                Log.i("UPGRADE DATABASE", "alter table StatusDbAdapter add NOTIFICATIONS_MV");
                db.execSQL("ALTER TABLE tStatus ADD NotificationsMv INTEGER DEFAULT 0");

            }

            //UPGRADE TO VERSION 15
            if (oldVersion <= 14 && newVersion > 14) {

                //get vehicles auto refresh rate
                Log.i("UPGRADE DATABASE", "alter table ConfigDbAdapter add VEHICLES_AUTO_REFRESH_RATE");
                // Every ALTER in this step has its own try/catch on SQLException, so a column that
                // already exists, such as the two tCityList columns from the version 2 step, is
                // only logged and the step continues.
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table ConfigDbAdapter add VEHICLES_AUTO_REFRESH_RATE");
                    // Existing tConfig rows read 10000 in the new column.
                    db.execSQL("ALTER TABLE tConfig ADD VehiclesAutoRefreshRateNew INTEGER DEFAULT 10000");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table ConfigDbAdapter add VEHICLES_AUTO_REFRESH_RATE", e);
                }

                //CITY DISPATCH SYSTEM CHOOSE TYPE
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add CITY_DISP_SYS_CHOOSE_TYPE");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CityPolygonListDbAdapter add CITY_DISP_SYS_CHOOSE_TYPE");
                    db.execSQL("ALTER TABLE tCityList ADD CityDispatchSystemChooseType INTEGER DEFAULT 0");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CityPolygonListDbAdapter add CITY_DISP_SYS_CHOOSE_TYPE", e);
                }

                //CITY DISPATCH PRIORITY
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add CITY_PRIORITY");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CityPolygonListDbAdapter add CITY_PRIORITY");
                    // If CityPriority already came from the version 2 step, this ALTER fails and
                    // the column keeps its DEFAULT 0; only databases without it get 10000.
                    db.execSQL("ALTER TABLE tCityList ADD CityPriority INTEGER DEFAULT 10000");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CityPolygonListDbAdapter add CITY_PRIORITY", e);
                }

                //GPS coordinate
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add GPS_LAT");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CityPolygonListDbAdapter add GPS_LAT");
                    // Column names ending in New differ from any column added earlier in this
                    // method, so they are added even where the older columns exist.
                    db.execSQL("ALTER TABLE tCityList ADD GpsLatNew TEXT ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CityPolygonListDbAdapter add GPS_LAT", e);
                }

                //DispatchSys CALCULATE ETA
                Log.i("UPGRADE DATABASE", "alter table DispatchSysDbAdapter add CALCULATE_ETA");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table DispatchSysDbAdapter add CALCULATE_ETA");
                    db.execSQL("ALTER TABLE tDispSys ADD CalculateEta INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table DispatchSysDbAdapter add CALCULATE_ETA", e);
                }

                //ADD SERVICE FILTER for preferences
                Log.i("UPGRADE DATABASE", "alter table AdditionalServicesDbAdapter add IS_CHECKED_FILTER");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table AdditionalServicesDbAdapter add IS_CHECKED_FILTER");
                    db.execSQL("ALTER TABLE tAddServices ADD IsCheckedFilter INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table AdditionalServicesDbAdapter add IS_CHECKED_FILTER", e);
                }

                //ADD "EnteredValue" for CUSTOMER properties
                Log.i("UPGRADE DATABASE", "alter table CustomerPropertyDbAdapter add ENTERED_VAL");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CustomerPropertyDbAdapter add ENTERED_VAL");
                    // Added as BLOB to hold the byte arrays the migration below writes into
                    // EnteredValue.
                    db.execSQL("ALTER TABLE tCustomerProperty ADD EnteredValue BLOB ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CustomerPropertyDbAdapter add ENTERED_VAL", e);
                }

                //ADD "IS_SERVER_DEFINED" for CUSTOMER properties
                Log.i("UPGRADE DATABASE", "alter table CustomerPropertyDbAdapter add IS_SERVER_DEFINED");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CustomerPropertyDbAdapter add IS_SERVER_DEFINED");
                    db.execSQL("ALTER TABLE tCustomerProperty ADD IsServerDefined INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CustomerPropertyDbAdapter add IS_SERVER_DEFINED", e);
                }

                //ADD "ICON_IMG" for PAYMENT TYPES
                Log.i("UPGRADE DATABASE", "alter table PaymentTypeDbAdapter add ICON_IMG");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table PaymentTypeDbAdapter add ICON_IMG");
                    db.execSQL("ALTER TABLE tPaymentType ADD IconBytes BLOB ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table PaymentTypeDbAdapter add ICON_IMG", e);
                }

                //NEW MVs IN TABLE STATUS
                Log.i("UPGRADE DATABASE", "alter table StatusDbAdapter add TERMS_AND_CONDITIONS_MV");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table StatusDbAdapter add TERMS_AND_CONDITIONS_MV");
                    db.execSQL("ALTER TABLE tStatus ADD TermsAndConditionsMv INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table StatusDbAdapter add TERMS_AND_CONDITIONS_MV", e);
                }

                //DEFAULT_IN_COUNTRY
                Log.i("UPGRADE DATABASE", "alter table CityPolygonListDbAdapter add DEFAULT_IN_COUNTRY");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table CityPolygonListDbAdapter add DEFAULT_IN_COUNTRY");
                    db.execSQL("ALTER TABLE tCityList ADD DefInCountryNew INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table CityPolygonListDbAdapter add DEFAULT_IN_COUNTRY", e);
                }

                //MULTI_SELECT_ENABLED
                Log.i("UPGRADE DATABASE", "alter table AdditionalServicesGroupDbAdapter add MULTI_SELECT_ENABLED");
                try {
                    Log.i("UPGRADE DATABASE", "TRY alter table AdditionalServicesGroupDbAdapter add MULTI_SELECT_ENABLED");
                    db.execSQL("ALTER TABLE tAddServicesGroup ADD IsMultiSelectEnabledNew INTEGER ");
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "CATCHED alter table AdditionalServicesGroupDbAdapter add MULTI_SELECT_ENABLED", e);
                }

                //set AddServiceGroupMv=-1 all
                Log.i("UPGRADE DATABASE", "ADD_SERVICE_GROUP_MV -1");
                // These three updates are outside any try, so an SQL error here aborts the rest of
                // onUpgrade; they change only the tStatus row with _id 1 and do nothing if that
                // row is absent.
                db.execSQL("UPDATE tStatus SET AddServiceGroupMv=-1 WHERE _id=1");
                //set CITY_LIST_MV=-1 all
                Log.i("UPGRADE DATABASE", "CITY_LIST_MV -1");
                db.execSQL("UPDATE tStatus SET CityListMV=-1 WHERE _id=1");
                //set ADD_SERVICES_LIST_MV=-1 all
                Log.i("UPGRADE DATABASE", "ADD_SERVICES_LIST_MV -1");
                db.execSQL("UPDATE tStatus SET AddServicesListMV=-1 WHERE _id=1");

                //get old user data
                Log.i("INSERT", "alter table CustomerPropertyDbAdapter add IS_SERVER_DEFINED");
                // Declared outside the try so the finally can close it on any exception path; only
                // the first row of tUserData is read, and nothing is written to tCustomerProperty
                // if the table has no rows.
                Cursor cursor = null;
                try {
                    // A missing tUserData table throws here; the outer catch logs it,
                    // tCustomerProperty stays as it was, and the version 16 and 17 blocks still
                    // run.
                    cursor = db.query(true, "tUserData", null, null, null, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // getColumnIndex returns -1 for a missing column and reading index -1
                            // throws, which also lands in the outer catch before tCustomerProperty
                            // is emptied.
                            String cName = cursor.getString(cursor.getColumnIndex("CustomerFirstName"));
                            String cLastName = cursor.getString(cursor.getColumnIndex("CustomerLastName"));
                            String cPhone = cursor.getString(cursor.getColumnIndex("CustomerPhone"));
                            String cUserName = cursor.getString(cursor.getColumnIndex("CustomerUsername"));
                            // getInt yields 0 for a NULL column, so unset age, gender and
                            // preference values migrate as 0.
                            int cAge = cursor.getInt(cursor.getColumnIndex("CustomerAge"));
                            int cGender = cursor.getInt(cursor.getColumnIndex("CustomerGender"));
                            byte[] cPreference = cursor.getBlob(cursor.getColumnIndex("CustomerPreference"));
                            int cPreferredPaymentType = cursor.getInt(cursor.getColumnIndex("CustomerPrefedPayment"));
                            int cPreferredCarCategory = cursor.getInt(cursor.getColumnIndex("CustomerPrefedCarCategory"));
                            byte[] cCustomererPicture = cursor.getBlob(cursor.getColumnIndex("CustomererPicture"));
                            // The cursor is closed once every field is in a local, and it is set
                            // to null at the end of this branch so the later null checks and the
                            // finally skip it.
                            cursor.close();

                            //password is read from the serialized user object of the old app
                            String cPass = null;
                            // An absent or zero-length blob skips reflection and leaves cPass
                            // null, which later suppresses the Pass row.
                            if (cPreference != null && cPreference.length > 0) {
                                Log.w(tag, "cPreference try load class");
                                Object obj = getObjectFromByteArray(cPreference);
                                if (obj != null) {
                                    try {
                                        Log.w(tag, "cPreference try getDeclaredField val");
                                        // The blob is deserialized by getObjectFromByteArray and
                                        // the private field pass is read reflectively from the
                                        // class named here; a missing class or field, an object of
                                        // another type or a non-String value throws into the catch
                                        // and leaves cPass null.
                                        Class clazz = Class.forName("hr.valvaza.honk.db.model.UserDbObj");
                                        Field field = clazz.getDeclaredField("pass");
                                        field.setAccessible(true);
                                        cPass = (String) field.get(obj);
                                    } catch (Exception e) {
                                        Log.e(tag, "cPreference Exception", e);
                                        cPass = null;
                                    }
                                } else {
                                    Log.e(tag, "cPreference is NULL object!");
                                }
                            } else {
                                Log.e(tag, "cPreference is EMPTY array!");
                            }

                            Log.v("INSERT INTO",
                                    "cName:"+cName+
                                            " cLastName:"+cLastName+
                                            " cPhone:"+cPhone+
                                            " cUserName:"+cUserName+
                                            " cAge:"+cAge+
                                            " cGender:"+cGender+
                                            " cPreferredPaymentType:"+cPreferredPaymentType+
                                            " cPreferredCarCategory:"+cPreferredCarCategory
                            );
                            //insert old user data into tCustomerProperty
                            db.execSQL("delete from tCustomerProperty");
                            // The delete just before this empties tCustomerProperty, so the rows
                            // below replace any existing ones instead of adding duplicates. One
                            // ContentValues is reused, and clear() after each insert stops columns
                            // from one property carrying into the next.
                            ContentValues cv = new ContentValues();
                            // Every migrated row gets ModificationVersion -1.
                            cv.put("ModificationVersion", -1);

                            //------- NAME -----
                            cv.put("PropertyId", CustomerPropertiesEnum.NAME.getIntValue());
                            cv.put("Name", "Name");
                            cv.put("IsMandatory", 1);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "John");
                            // EnteredValue holds whatever getBytesFromObject produces from the
                            // value, not the raw string, so readers must decode it the same way.
                            cv.put("EnteredValue", getBytesFromObject(cName));
                            cv.put("IsServerDefined", 1);
                            // insert returns the new row id, or -1 on failure without throwing, so
                            // a failed insert only shows as -1 in this log line.
                            Log.i("INSERT INTO", "NAME inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ SURNAME -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.SURNAME.getIntValue());
                            cv.put("Name", "Surname");
                            cv.put("IsMandatory", 1);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "Doe");
                            cv.put("EnteredValue", getBytesFromObject(cLastName));
                            cv.put("IsServerDefined", 1);
                            Log.i("INSERT INTO", "SURNAME inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ GENDER -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.GENDER.getIntValue());
                            cv.put("Name", "Gender");
                            cv.put("IsMandatory", 1);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "");
                            // cGender goes in as a boxed Integer, while age below is turned into a
                            // String first, so decoders get different types for these two
                            // properties.
                            cv.put("EnteredValue", getBytesFromObject(cGender));
                            cv.put("IsServerDefined", 1);
                            Log.i("INSERT INTO", "GENDER inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ PHONE -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.PHONE_NUMBER.getIntValue());
                            cv.put("Name", "Phone");
                            cv.put("IsMandatory", 1);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "+385910000000");
                            cv.put("EnteredValue", getBytesFromObject(cPhone));
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "PHONE_NUMBER inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ EMAIL -----
                            cv.put("ModificationVersion", -1);
                            // The USER_NAME property is given the display name Email and is filled
                            // from the CustomerUsername column.
                            cv.put("PropertyId", CustomerPropertiesEnum.USER_NAME.getIntValue());
                            cv.put("Name", "Email");
                            cv.put("IsMandatory", 1);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "john.doe@mail.example");
                            cv.put("EnteredValue", getBytesFromObject(cUserName));
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "USER_NAME inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ AGE -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.AGE.getIntValue());
                            cv.put("Name", "Age");
                            cv.put("IsMandatory", 0);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "21");
                            // Age is converted with String.valueOf, so an unset age read as 0 is
                            // stored as the text "0".
                            cv.put("EnteredValue", getBytesFromObject(String.valueOf(cAge)));
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "AGE inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ PREFERRED_PAYMENT_TYPE -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue());
                            cv.put("Name", "PreferredPaymentType");
                            cv.put("IsMandatory", 0);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "");
                            cv.put("EnteredValue", getBytesFromObject(cPreferredPaymentType));
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "PREFERRED_PAYMENT_TYPE inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ PREFERRED_ADD_SERVICE -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.PREFERRED_ADD_SERVICE.getIntValue());
                            cv.put("Name", "PreferredAddService");
                            cv.put("IsMandatory", 0);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "");
                            // PREFERRED_ADD_SERVICE is filled from the CustomerPrefedCarCategory
                            // column of the old row.
                            cv.put("EnteredValue", getBytesFromObject(cPreferredCarCategory));
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "PREFERRED_ADD_SERVICE inserted:" + db.insert("tCustomerProperty", null, cv));
                            cv.clear();

                            //------ CUSTOMER_PICTURE -----
                            cv.put("ModificationVersion", -1);
                            cv.put("PropertyId", CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue());
                            cv.put("Name", "Picture");
                            cv.put("IsMandatory", 0);
                            cv.putNull("ValueRegEx");
                            cv.putNull("NameLoc");
                            cv.put("ValueRegExExample", "");
                            // The picture bytes are stored as read, without getBytesFromObject,
                            // and are null if that column was NULL.
                            cv.put("EnteredValue", cCustomererPicture);
                            cv.put("IsServerDefined", 0);
                            Log.i("INSERT INTO", "CUSTOMER_PICTURE inserted:" + db.insert("tCustomerProperty", null, cv));

                            //------ PASS -----
                            if (cPass != null) {
                                // The picture row's values are cleared only inside this check, so
                                // the Pass row is inserted only when reflection recovered a
                                // non-null password.
                                cv.clear();
                                cv.put("ModificationVersion", -1);
                                cv.put("PropertyId", CustomerPropertiesEnum.PASS.getIntValue());
                                cv.put("Name", "Pass");
                                cv.put("IsMandatory", 1);
                                cv.putNull("ValueRegEx");
                                cv.putNull("NameLoc");
                                cv.put("ValueRegExExample", "SecretWord");
                                cv.put("EnteredValue", getBytesFromObject(cPass));
                                cv.put("IsServerDefined", 0);
                                Log.i("INSERT INTO", "bytes inserted:" + db.insert("tCustomerProperty", null, cv));
                            }
                            //cursor is already closed
                            cursor = null;
                        }
                        // Reached with a non-null cursor only when moveToFirst found no row.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    Log.i("INSERT INTO", "TRY alter table CustomerPropertyDbAdapter DONE");
                } catch (Exception e) {
                    Log.e("UPGRADE DATABASE", "alter table CustomerPropertyDbAdapter add IS_SERVER_DEFINED", e);
                } finally {
                    // Covers the exception paths: if a read or the reflection throws before the
                    // cursor is closed and nulled, it is closed here.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            //UPGRADE TO VERSION 16
            if (oldVersion <= 15 && newVersion > 15) {
                // An SQLException from creating the table is logged and the upgrade continues with
                // the version 17 block.
                try {
                    //------ PROMOCODES ADD SERVICE -----
                    Log.i("UPGRADE DATABASE", "create table PromoCodesAddSrvDbAdapter");
                    PromoCodesAddSrvDbAdapter.createTable(mCtx, mDb);
                } catch (SQLException e) {
                    Log.e("UPGRADE DATABASE", "create table PromocodesAddSrvDbAdapterD", e);
                }
            }

            //UPGRADE TO VERSION 17
            if (oldVersion <= 16 && newVersion > 16) {

                //----------   only for honk app
                boolean isHonk = "hr.valvaza.honk".equals(mCtx.getPackageName());
                // The whole version 17 step runs only when the application's package name equals
                // the literal above; under any other package it is skipped entirely.
                if(isHonk) {

                    //add IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS
                    try {
                        Log.i("UPGRADE DATABASE", "TRY alter table OrdersDbAdapter add IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS");
                        // Databases that already got this column in the version 3 step raise a
                        // duplicate-column error, which is only logged.
                        db.execSQL("ALTER TABLE tOrders ADD IsDownloadDriverImgInProgress INTEGER ");
                    } catch (SQLException e) {
                        Log.e("UPGRADE DATABASE", "alter table OrdersDbAdapter add IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS", e);
                    }

                    //add TAXI_POSITION_BEARING
                    try {
                        Log.i("UPGRADE DATABASE", "TRY alter table OrdersDbAdapter add TAXI_POSITION_BEARING");
                        db.execSQL("ALTER TABLE tOrders ADD TaxiPositionBearing TEXT ");
                    } catch (SQLException e) {
                        Log.e("UPGRADE DATABASE", "alter table OrdersDbAdapter add TAXI_POSITION_BEARING", e);
                    }

                    //------ recreate payment type financial institution table -----
                    try {
                        Log.d(tag, "dropAllTablesIfTheyExists, PaymentTypeFinancialInstitution");
                        // Dropping and recreating the table discards its rows. PaymentTypeMv is
                        // reset in the same try, so if the create fails, that update is skipped.
                        db.execSQL("DROP TABLE IF EXISTS tPaymentTypeFinInst");
                        Log.d(tag, "createAllTables, PaymentTypeFinancialInstitution");
                        PaymentTypeFinancialInstitutionDbAdapter.createTable(mCtx, mDb);

                        //set PAYMENT_TYPE_MV=-1 all
                        Log.i("UPGRADE DATABASE", "PAYMENT_TYPE_MV -1");
                        db.execSQL("UPDATE tStatus SET PaymentTypeMv=-1 WHERE _id=1");

                    } catch (SQLException e) {
                        Log.e("UPGRADE DATABASE", "alter table PaymentTypeFinancialInstitutionDbAdapter add FINANCE_INSTITUTION_ID", e);
                    }

                    //------ delete all old orders -----
                    try {
                        Log.i("UPGRADE DATABASE", "DELETE OrdersDbAdapter CONTENT");
                        // A null where clause removes every row of tOrders; the flag below is set
                        // only if this delete did not throw, because both share this try.
                        db.delete("tOrders", null, null);

                        //we need to trigger GetOrdersRequest
                        Log.i("UPGRADE DATABASE", "trigger GetOrdersRequest");
                        try {
                            // Sets a static boolean named reloadOrder to true on a class looked up
                            // by name; setBoolean with a null target works only for a static
                            // field, and any lookup or access failure is just logged.
                            Class clazz = Class.forName("hr.valvaza.honk.YuberApp");
                            Field field = clazz.getDeclaredField("reloadOrder");
                            field.setAccessible(true);
                            field.setBoolean(null, true);
                        } catch (Exception e) {
                            Log.e("UPGRADE DATABASE", "reloadOrder", e);
                        }

                    } catch (SQLException e) {
                        Log.e("UPGRADE DATABASE", "DELETE OrdersDbAdapter CONTENT", e);
                    }

                }
            }

        }
    }

    /**
     * Drops each table through its adapter. This list must match createAllTables, or a table added
     * to only one of them survives a downgrade or is missing after a rebuild.
     */
    private static void dropAllTablesIfTheyExists(final Context context, final SQLiteDatabase db) {
        Log.d(tag, "---START dropAllTablesIfTheyExists");
        StatusDbAdapter.dropTable(context, db);
        ConfigDbAdapter.dropTable(context, db);
        LanguageDbAdapter.dropTable(context, db);
        AdditionalServicesDbAdapter.dropTable(context, db);
        AdditionalServicesGroupDbAdapter.dropTable(context, db);
        CityDispatchSysDbAdapter.dropTable(context, db);
        CityPolygonListDbAdapter.dropTable(context, db);
        CountryActPhoneNumDbAdapter.dropTable(context, db);
        CountryListDbAdapter.dropTable(context, db);
        CustomerPropertyDbAdapter.dropTable(context, db);
        DispatchSysDbAdapter.dropTable(context, db);
        FavoritesDbAdapter.dropTable(context, db);
        MessagesDbAdapter.dropTable(context, db);
        OrdersDbAdapter.dropTable(context, db);
        FinancialInstitutionDbAdapter.dropTable(context, db);
        PaymentTypeDbAdapter.dropTable(context, db);
        PaymentTypeFinancialInstitutionDbAdapter.dropTable(context, db);
        DispatchSysPaymentTypeDbAdapter.dropTable(context, db);
        DispatchSysZonesDbAdapter.dropTable(context, db);
        CustomerPaymentTypesDbAdapter.dropTable(context, db);
        OrderRatingDbAdapter.dropTable(context, db);
        OrderDynamicTextDbAdapter.dropTable(context, db);
        TermsAndConditionsDbAdapter.dropTable(context, db);
        PreferencesDbAdapter.dropTable(context, db);

        // Tables introduced by the version 14 and 16 upgrade steps are grouped at the end.
        PromocodesDbAdapter.dropTable(context, db);
        NotificationsDbAdapter.dropTable(context, db);
        CustomerRidesStatsDbAdapter.dropTable(context, db);
        PromoCodesAddSrvDbAdapter.dropTable(context, db);
        Log.d(tag, "---END dropAllTablesIfTheyExists");
    }

    /**
     * Creates the tables in the same order as the drop list. It is used by onCreate, onDowngrade
     * and the oldVersion < 1 path, so a rebuilt database gets the current layout directly and none
     * of the ALTER steps.
     */
    private static void createAllTables(final Context context, final SQLiteDatabase db) {
        Log.d(tag, "---START createAllTables");
        StatusDbAdapter.createTable(context, db);
        ConfigDbAdapter.createTable(context, db);
        LanguageDbAdapter.createTable(context, db);
        AdditionalServicesDbAdapter.createTable(context, db);
        AdditionalServicesGroupDbAdapter.createTable(context, db);
        CityDispatchSysDbAdapter.createTable(context, db);
        CityPolygonListDbAdapter.createTable(context, db);
        CountryActPhoneNumDbAdapter.createTable(context, db);
        CountryListDbAdapter.createTable(context, db);
        CustomerPropertyDbAdapter.createTable(context, db);
        DispatchSysDbAdapter.createTable(context, db);
        FavoritesDbAdapter.createTable(context, db);
        MessagesDbAdapter.createTable(context, db);
        OrdersDbAdapter.createTable(context, db);
        FinancialInstitutionDbAdapter.createTable(context, db);
        PaymentTypeDbAdapter.createTable(context, db);
        PaymentTypeFinancialInstitutionDbAdapter.createTable(context, db);
        DispatchSysPaymentTypeDbAdapter.createTable(context, db);
        DispatchSysZonesDbAdapter.createTable(context, db);
        CustomerPaymentTypesDbAdapter.createTable(context, db);
        OrderRatingDbAdapter.createTable(context, db);
        OrderDynamicTextDbAdapter.createTable(context, db);
        TermsAndConditionsDbAdapter.createTable(context, db);
        PreferencesDbAdapter.createTable(context, db);

        // Existing installs get these four tables from the version 14 and 16 steps in onUpgrade,
        // and new or rebuilt databases get them only through this list.
        PromocodesDbAdapter.createTable(context, db);
        NotificationsDbAdapter.createTable(context,  db);
        CustomerRidesStatsDbAdapter.createTable(context, db);
        PromoCodesAddSrvDbAdapter.createTable(context, db);
        Log.d(tag, "---END createAllTables");
    }


}
