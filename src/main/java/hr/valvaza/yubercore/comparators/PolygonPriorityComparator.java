/*
 * Sorts city polygons by ascending priority.
 */
package hr.valvaza.yubercore.comparators;

import hr.valvaza.yubercore.db.model.CityPolygonDbObj;

import java.util.Comparator;

public class PolygonPriorityComparator implements Comparator<CityPolygonDbObj> {

    @Override
    public int compare(CityPolygonDbObj lhs, CityPolygonDbObj rhs) {

        if ((lhs == null) || (rhs == null)) {
            return 0;
        }

        // Priorities -2 and 0 compare as equal here, but -2 and 3 fall through and return -1.
        if ((lhs.priority <= 0) && (rhs.priority <= 0)) {
            return 0;
        }

        if (lhs.priority < rhs.priority) {
            return -1;
        } else if (lhs.priority > rhs.priority) {
            return 1;
        }
        return 0;
    }
}
