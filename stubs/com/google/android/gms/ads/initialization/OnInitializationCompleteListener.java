// Stand-in for the ad SDK (play-services-ads is served by no registry here): only what GameActivity calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
