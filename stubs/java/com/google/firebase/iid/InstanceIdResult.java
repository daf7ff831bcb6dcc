/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid; the served releases are
 * AndroidX and clash with the support library): the push token of this app instance.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
