/*
 * Uses the Game harness to check how GameActivity handles ads: the banner's gravity and visibility
 * as screens change, a new interstitial request once the network connects, and the 40 second
 * spacing of interstitials before a win popup. Banner state is read from the activity's view tree,
 * and the last ad time is set and read by reflection on the renderer.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private int gravity(Game game) {
        return ((FrameLayout.LayoutParams) game.activity.findViewById(R.id.adView).getLayoutParams()).gravity;
    }

    private int visibility(Game game) {
        return game.activity.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void theBannerMovesPerScreenAndHidesWhilePlaying() {
        Game game = new Game();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity(game));
        // After a tap at (390, 350) on the start screen and one more frame, the banner is expected
        // at the top centre.
        game.tap(390, 350).frames(1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(game));
        game.back();
        assertEquals(Gravity.BOTTOM | Gravity.START, gravity(game));

        game.playLevel(0);
        // While a level runs the banner is gone; the pause button at (750, 40) brings it back at
        // the top centre, and (570, 300), the paused popup's play button, hides it again.
        assertEquals(View.GONE, visibility(game));
        game.tap(750, 40).frames(1);
        assertEquals(View.VISIBLE, visibility(game));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(game));
        game.tap(570, 300).frames(1);
        assertEquals(View.GONE, visibility(game));
    }

    @Test
    public void aFailedInterstitialIsRequestedAgainWhenTheNetworkConnects() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network starts as disconnected Wi-Fi, so the activity starts without a loaded
        // interstitial.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Game game = new Game();
        assertFalse(game.activity.isInterstitialAdLoaded());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast announces the change, and idling the main looper delivers it before the
        // check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.activity.isInterstitialAdLoaded());
    }

    @Test
    public void anInterstitialComesBeforeTheWinPopupOnlyFortySecondsAfterTheLast() {
        Game game = new Game().playLevel(0);
        // 39 seconds ago is inside the 40 second gap, so this win must leave the stored time
        // unchanged and show the transition popup directly.
        long lastAd = System.currentTimeMillis() - 39000;
        ReflectionHelpers.setField(game.renderer, "lastTimeOfFullScreenAd", lastAd);
        game.shoot(0);
        assertEquals(lastAd, (long) game.<Long>get("lastTimeOfFullScreenAd"));
        assertEquals(Game.TRANSITION, game.popup());

        // A tap at (290, 305) leaves the win popup so the next shot can play and win again.
        game.tap(290, 305).frames(1);
        // 41 seconds is past the gap, so this win stores a new time near now, more than 30 seconds
        // after lastAd, and the interstitial is loaded one frame later with the popup still shown.
        ReflectionHelpers.setField(game.renderer, "lastTimeOfFullScreenAd", System.currentTimeMillis() - 41000);
        game.shoot(0);
        assertTrue(game.<Long>get("lastTimeOfFullScreenAd") > lastAd + 30000);
        game.frames(1);
        assertEquals(Game.TRANSITION, game.popup());
        assertTrue(game.activity.isInterstitialAdLoaded());
    }
}
