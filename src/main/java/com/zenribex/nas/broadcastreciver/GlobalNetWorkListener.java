/*
 * Turns connectivity-change broadcasts into network status events on the shared bus. Each matching
 * broadcast reads the active network once and posts exactly one event, CONNECTED or DISCONNECTED,
 * so subscribers never query the connectivity service themselves.
 */
package com.zenribex.nas.broadcastreciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenribex.nas.event.NetWorkStatuEvent;

import me.yokeyword.fragmentation.event.BusProvider;

public class GlobalNetWorkListener extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored and nothing is posted.
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // All three checks must pass to count as connected, so a network that is present but
            // still in the CONNECTING state is reported as DISCONNECTED.
            if (netInfo != null && netInfo.isAvailable() && NetworkInfo.State.CONNECTED == netInfo.getState()) {
                BusProvider.getBus().post(new NetWorkStatuEvent(NetWorkStatuEvent.Statu.CONNECTED));
            }else {
                BusProvider.getBus().post(new NetWorkStatuEvent(NetWorkStatuEvent.Statu.DISCONNECTED));
            }
        }
    }
}
