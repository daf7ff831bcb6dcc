/*
 * Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer
 * (play-services-places, not served): the predictions one autocomplete request brought, with the
 * request's status. Released predictions are dropped.
 */
package com.google.android.gms.location.places;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike the library buffer, which closes its data holder, this stub only empties its list, so a
 * later iteration finds nothing.
 */
public final class AutocompletePredictionBuffer implements Result, Releasable, Iterable<AutocompletePrediction> {
    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    @Override
    public void release() {
        predictions.clear();
    }
}
