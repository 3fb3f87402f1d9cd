/*
 * Runs the game full-screen in a GL surface view and manages a banner ad and an interstitial ad
 * around it. The renderer reaches the ad methods from its own thread, so each method that touches
 * an ad view posts its work with runOnUiThread. Interstitial progress is tracked in
 * interstitialAdStatus. Each request sets it to requested, and the listener moves it to loaded or
 * not loaded. A failed load is retried only when triggerInterstitialAdLoad runs, which the
 * connectivity receiver does on every connect. Pause, resume and back are passed on to the view
 * and its renderer.
 */
package com.peldedex.bubblearchery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GameActivity extends Activity {

    private static final String TAG = "GameActivity";

    private GameSurfaceView gameSurfaceView;

    private AdView bannerAdView;
    private boolean bannerAdIsVisible = true;

    private InterstitialAd mInterstitialAd;
    /**
     * Starts as requested because onCreate issues the first load; only the ad listener and
     * loadInterstitialAd change it.
     */
    private int interstitialAdStatus = AD_STATUS_REQUESTED;
    private static final int AD_STATUS_REQUESTED = 0, AD_STATUS_NOT_LOADED = 1, AD_STATUS_LOADED=2;

    public AssetManager assetManager;

    /**
     * Anonymous override of the empty NetworkReceiver, which asks the connectivity service for the
     * active network instead of reading the intent. On each connect it retries a failed
     * interstitial and reloads the banner, so a load that failed while offline gets another
     * chance; a disconnect only logs.
     */
    NetworkReceiver broadcastReceiver = new NetworkReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            if(networkInfo!=null && networkInfo.getDetailedState()== NetworkInfo.DetailedState.CONNECTED) {
                Log.d(TAG, "Net Connected");
                triggerInterstitialAdLoad();
                loadBannerAd();
            }
            else if(networkInfo!=null && networkInfo.getDetailedState()== NetworkInfo.DetailedState.DISCONNECTED) {
                Log.d(TAG, "Net Disconnected");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        assetManager = getAssets();
        setContentView(R.layout.activity_game);
        gameSurfaceView = findViewById(R.id.gameScreen);

        // The completion callback is empty, and the loads below are issued without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        bannerAdView = findViewById(R.id.adView);
        loadBannerAd();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Interstitial ad loaded...");
                interstitialAdStatus = AD_STATUS_LOADED;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAdStatus = AD_STATUS_NOT_LOADED;
            }

            // Lets the renderer continue after the ad, then requests the next interstitial at
            // once, which moves the status back to requested.
            @Override
            public void onAdClosed() {
                ((GL2GameSurfaceRenderer) gameSurfaceView.getRenderer()).onInterstitialAdClosed();
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
        // Registered last, after both ad objects exist, because the receiver calls into them and a
        // connectivity broadcast can arrive as soon as registration happens.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Immersive sticky mode hides the status and navigation bars. The layout flags keep content
     * laid out as if the bars were hidden, so the view does not resize when they briefly return.
     * Below API 19 nothing is done.
     */
    public void hideNavigationButtons(){
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

    }

    /**
     * adPosition is a gravity value for the banner inside its parent; the cast requires that
     * parent to be a FrameLayout.
     */
    public void changeAdPosition(final int adPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerAdView.getLayoutParams();
                layoutParams.gravity = adPosition;
                bannerAdView.setLayoutParams(layoutParams);
                bannerAdView.refreshDrawableState();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden banner also gives up its layout space.
     */
    public void setBannerAdVisibility(final boolean visibility){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(visibility)
                    bannerAdView.setVisibility(View.VISIBLE);
                else
                    bannerAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Retries only after a failure; a pending request or a loaded ad is left alone, so repeated
     * calls do not stack requests.
     */
    public void triggerInterstitialAdLoad(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interstitialAdStatus == AD_STATUS_NOT_LOADED)
                    loadInterstitialAd();
            }
        });
    }

    /**
     * Marks the request before issuing it so that triggerInterstitialAdLoad cannot start a second
     * one meanwhile.
     */
    private void loadInterstitialAd() {
        interstitialAdStatus = AD_STATUS_REQUESTED;
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Reads the listener-tracked status, so it returns false both while a request is pending and
     * after a failure.
     */
    public boolean isInterstitialAdLoaded(){
        return interstitialAdStatus == AD_STATUS_LOADED;
    }

    /**
     * Checks the SDK's own loaded flag on the UI thread at show time, so a call made when no ad is
     * ready does nothing.
     */
    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5 is the first back press routed to onBackPressed by hand, with
        // repeats ignored; elsewhere the default handling runs.
        if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does not call super, so back never finishes the activity here; the renderer decides what
     * back does.
     */
    @Override
    public void onBackPressed() {
        ((GL2GameSurfaceRenderer)gameSurfaceView.getRenderer()).onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameSurfaceView.onResume();
        bannerAdView.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied on each focus gain, such as after an interstitial closes, so the bars hide
        // again after anything else held the window's focus.
        if(hasFocus)
            hideNavigationButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSurfaceView.onPause();
        bannerAdView.pause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver cannot fire into a destroyed activity.
        unregisterReceiver(broadcastReceiver);
        bannerAdView.destroy();
        super.onDestroy();
    }
}
