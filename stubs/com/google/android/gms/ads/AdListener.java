// Stand-in for the ad SDK (play-services-ads is served by no registry here): only what GameActivity calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
