/*
 * Broadcast receiver that does nothing; GameActivity extends it anonymously and supplies the
 * connectivity handling in onReceive.
 */
package com.peldedex.bubblearchery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver{

    private final static String TAG = "NetworkReceiver" ;

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
