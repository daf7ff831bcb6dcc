/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location, a client
 * of the Google Play services app, which this machine lacks): the location API for a
 * GoogleApiClient and the fused provider client, here one over android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
