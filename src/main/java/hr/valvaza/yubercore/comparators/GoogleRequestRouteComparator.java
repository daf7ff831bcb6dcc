/*
 * Sorts route results in ascending order, by distance or by travel time depending on a flag fixed
 * in the constructor, so the shortest or quickest route comes first.
 */
package hr.valvaza.yubercore.comparators;

import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteRoute;

import java.util.Comparator;

public class GoogleRequestRouteComparator implements Comparator<GoogleRouteRoute> {

    private boolean sortByLength;

    public GoogleRequestRouteComparator(boolean sortByLength) {

        this.sortByLength = sortByLength;
    }

    @Override
    public int compare(GoogleRouteRoute lhs, GoogleRouteRoute rhs) {

        // A pair with a null route counts as equal instead of throwing.
        if (lhs == null || rhs == null) {
            return 0;
        }

        if (sortByLength) {
            if (lhs.getRouteDistance() < rhs.getRouteDistance()) {
                return -1;
            } else if (lhs.getRouteDistance() > rhs.getRouteDistance()) {
                return 1;
            }
            return 0;
        } else {

            // Times 300 and 420 return -1, so the quicker route sorts first; equal times return 0.
            if (lhs.getRouteTime() < rhs.getRouteTime()) {
                return -1;
            } else if (lhs.getRouteTime() > rhs.getRouteTime()) {
                return 1;
            }
            return 0;
        }
    }
}
