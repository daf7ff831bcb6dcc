/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base, a client of
 * the Google Play services app, which this machine lacks). The stand-ins of GoogleApiClient, the
 * fused location provider and Places do the services' work here, so services are present: the
 * check answers SUCCESS. Error codes are judged and described by the served basement's
 * GoogleApiAvailabilityLight.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return GoogleApiAvailabilityLight.getInstance().isUserResolvableError(errorCode);
    }

    /**
     * A dialog naming the error; its button starts the resolution (e.g. the store page) for
     * requestCode.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        final Intent resolution = GoogleApiAvailabilityLight.getInstance().getErrorResolutionIntent(activity, errorCode, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(GoogleApiAvailabilityLight.getInstance().getErrorString(errorCode));
        if (resolution != null) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(resolution, requestCode));
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}
