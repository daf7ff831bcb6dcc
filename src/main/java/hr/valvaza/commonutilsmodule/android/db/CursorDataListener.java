package hr.valvaza.commonutilsmodule.android.db;

/**
 * Receives each line (header, row or error message) written by CommonDbAdapter.mapCursorResult.
 */
public interface CursorDataListener {
    void cursorData(String line);
}
