// Stand-in for Firebase Remote Config's settings (not served here): the stand-in fetches on every
// call, so the minimum fetch interval that the app sets is taken and not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
