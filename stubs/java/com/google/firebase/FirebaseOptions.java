/*
 * Stand-in for com.google.firebase.FirebaseOptions (firebase-common; the served Firebase releases
 * are AndroidX and clash with the support library): the ids a FirebaseApp is set up with.
 */
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;

    private FirebaseOptions(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + "}";
    }

    public static final class Builder {
        private String applicationId;
        private String apiKey;

        public Builder() {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey);
        }
    }
}
