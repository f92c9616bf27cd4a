/*
 * Base receiver that binds to a given context and lets subclasses declare which actions they
 * accept. Registration requires the sender to hold the post-updated permission, so broadcasts from
 * senders without it are not delivered.
 */
package com.dorlatia.socialfeed.broadcast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.dorlatia.socialfeed.intent.IntentFactory;

import roboguice.receiver.RoboBroadcastReceiver;

/**
 * Its receivers take the app's own post updates, sent with the post-updated permission.
 */
abstract class CommonBroadcastReceiver extends RoboBroadcastReceiver {

    protected Context context;

    public CommonBroadcastReceiver(Context context){
        this.context=context;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        context.registerReceiver(this, intentFilter, IntentFactory.PERMISSION_POST_UPDATED, null);
    }

    /**
     * With a handler, the receiver's callback runs on that handler's thread rather than the main
     * thread.
     */
    public void registerReceiver(Handler receiverMessageHandler) {
        IntentFilter intentFilter = createIntentFilter();
        context.registerReceiver(this, intentFilter, IntentFactory.PERMISSION_POST_UPDATED, receiverMessageHandler);
    }

    /**
     * This must pair with an earlier registerReceiver on the same context. Android throws
     * IllegalArgumentException when asked to unregister a receiver it does not hold.
     */
    public void unRegisterReceiver() {
        context.unregisterReceiver(this);
    }

    /**
     * The default filter has no actions and matches nothing, so subclasses override it.
     */
    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }
}
