/*
 * Registered broadcast receiver whose onReceive takes no action on the intent it gets.
 */
package com.dorlatia.socialfeed.backend.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareResultBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
