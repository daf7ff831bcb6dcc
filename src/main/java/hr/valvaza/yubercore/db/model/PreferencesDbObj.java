/*
 * Serializable row holding a nullable Integer id and a filter flag; getObjFromCursor hands row
 * mapping to a PreferencesDbAdapter instance.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;

import hr.valvaza.yubercore.db.PreferencesDbAdapter;

import java.io.Serializable;

public class PreferencesDbObj implements Serializable {

  private static final long serialVersionUID = 4075763606785721338L;

  public PreferencesDbObj() {}

  public PreferencesDbObj(Integer id, boolean isFilterEnabled) {
    this.id = id;
    this.isFilterEnabled = isFilterEnabled;
  }

  public Integer id;

  /**
   * No accessor exists for this flag, so it is read and written directly; it defaults to false.
   */
  public boolean isFilterEnabled;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public static PreferencesDbObj getObjFromCursor(PreferencesDbAdapter dbAdapter, Cursor cur) {
    return dbAdapter.getRowObject(cur);
  }
}
