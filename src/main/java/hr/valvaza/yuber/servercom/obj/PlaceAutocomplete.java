/*
 * Serializable place suggestion holding an id, the full text, that text split into primary and
 * secondary parts, and a list of integer place-type codes. toString returns only the primary text,
 * so wherever the object is turned into a string, only that part appears. fullString gives the id
 * and full text instead.
 */
package hr.valvaza.yuber.servercom.obj;

import java.io.Serializable;
import java.util.List;

public class PlaceAutocomplete implements Serializable {

    private static final long serialVersionUID = 8747241066565129155L;

    private String placeId;
    private String fullText;
    private String primaryText;
    private String secondaryText;
    /**
     * The type list is kept as given, not copied, so it shares state with the caller's list.
     */
    private List<Integer> placeTypes;

    public PlaceAutocomplete(String placeId, String fullText, String primaryText, String secondaryText, List<Integer> placeTypes) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.placeTypes = placeTypes;
    }


    public String getPlaceId() {
        return placeId;
    }

    public String getFullText() {
        return fullText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }

    @Override
    public String toString() {
        // Returns only primary text, so a null primaryText makes this return null.
        return primaryText;
    }

    public String fullString() {
        return "placeId: " + placeId + " fullText: " + fullText;
    }
}
