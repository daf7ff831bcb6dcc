package hr.valvaza.commonutilsmodule.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access for one table of a database whose schema is created and upgraded elsewhere
 * (by the database's own adapter), so the schema callbacks do nothing here.
 */
public abstract class TableDbAdapter extends CommonDbAdapter {

    public TableDbAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
