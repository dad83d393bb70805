/*
 * Tracks connectivity in static flags that MyBroadcastReceiver reads before polling. Each
 * CONNECTIVITY_ACTION broadcast reruns initState, which updates the flags. When a network is
 * available, initState also schedules a poll broadcast, so the loop restarts after an outage.
 */
package com.evverio.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Starts false, so polling is skipped until initState has run at least once.
     */
    private static boolean isNetWorkConnect = false;
    private static boolean isWIFIConnect = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            initState(context);
        }
    }

    public static void initState(Context context)
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {

            isNetWorkConnect = true;
            netInfo.getTypeName();

            isWIFIConnect = false;

            // Any type other than WiFi, such as mobile data, leaves isWIFIConnect false.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWIFIConnect = true;
            }

            MyServer.sendRequestBroastCase();

        }
        else
        {
            isNetWorkConnect = false;
            isWIFIConnect = false;
        }

        Log.d("", "network state is " + isNetWorkConnect + "," + isWIFIConnect);
    }

    public static boolean isNetWorkConnect() {
        return isNetWorkConnect;
    }

    public static boolean isWIFIConnect() {
        return isWIFIConnect;
    }

}
