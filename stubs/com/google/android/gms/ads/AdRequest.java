// Stand-in for the ad SDK (play-services-ads is served by no registry here): only what GameActivity calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
