package com.dorlatia.socialfeed.broadcast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import roboguice.receiver.RoboBroadcastReceiver;

abstract class CommonBroadcastReceiver extends RoboBroadcastReceiver {

    protected Context context;

    public CommonBroadcastReceiver(Context context){
        this.context=context;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        context.registerReceiver(this, intentFilter);
    }

    public void registerReceiver(Handler receiverMessageHandler) {
        IntentFilter intentFilter = createIntentFilter();
        context.registerReceiver(this, intentFilter, null, receiverMessageHandler);
    }

    public void unRegisterReceiver() {
        context.unregisterReceiver(this);
    }

    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }
}
