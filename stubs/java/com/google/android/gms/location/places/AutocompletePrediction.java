/*
 * Stand-in for com.google.android.gms.location.places.AutocompletePrediction (play-services-places,
 * not served): one place the typed text may mean, as the autocomplete web service describes it
 * (description, place_id, structured_formatting main/secondary text, types). Styles are not applied.
 * Place types are numbered by their position in TYPE_NAMES (the stand-in's own numbering; unknown
 * names are left out).
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AutocompletePrediction {
    static final List<String> TYPE_NAMES = Arrays.asList("geocode", "establishment", "address", "street_address",
            "route", "premise", "subpremise", "street_number", "intersection", "locality", "sublocality", "postal_code",
            "country", "administrative_area_level_1", "administrative_area_level_2", "airport", "point_of_interest",
            "transit_station", "train_station", "bus_station");

    private final String placeId;
    private final String fullText;
    private final String primaryText;
    private final String secondaryText;
    private final List<Integer> placeTypes;

    AutocompletePrediction(String placeId, String fullText, String primaryText, String secondaryText, List<String> typeNames) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.placeTypes = new ArrayList<>();
        for (String name : typeNames) {
            int type = TYPE_NAMES.indexOf(name);
            if (type >= 0) {
                placeTypes.add(type);
            }
        }
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return secondaryText;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }
}
