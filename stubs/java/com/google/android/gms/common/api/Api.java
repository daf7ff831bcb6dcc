/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base, not served with the
 * basement): names an API a GoogleApiClient is built with (LocationServices.API,
 * Places.GEO_DATA_API).
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
