/*
 * Produces the progress, success and failure notifications for a share request, all with the share
 * title and one tap action. Each overridden callback picks a message resource and calls the
 * private builder. The builder wraps a broadcast to ShareResultBroadcastReceiver, so tapping any
 * state of the notification delivers the same action there.
 */
package com.dorlatia.socialfeed.backend.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.broadcast.ShareResultBroadcastReceiver;
import com.octo.android.robospice.notification.SpiceNotificationService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestProgress;

public class ShareResultNotificationService extends SpiceNotificationService {

    @Override
    public Notification onCreateNotificationForRequestFailure(SpiceException e) {
        // The exception is dropped, and every failure shows one generic message.
        return createCustomSpiceNotification(getString(R.string.notification_share_failure));
    }

    @Override
    public Notification onCreateNotificationForRequestSuccess() {
        return createCustomSpiceNotification(getString(R.string.notification_share_success));
    }
    @Override
    public Notification onCreateNotificationForRequestProgress(RequestProgress requestProgress) {
        return createCustomSpiceNotification(getString(R.string.notification_share_progress));
    }

    private Notification createCustomSpiceNotification(String message){
        Intent intent = new Intent(this, ShareResultBroadcastReceiver.class);
        // A receiver listening for this action gets the tap. Without it the broadcast would carry
        // no action to match on.
        intent.setAction("key_share_result");
        // With request code 0 and flags 0, repeated calls build an equal intent, so the existing
        // pending broadcast is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                setContentTitle(getString(R.string.title_notification_share)).
                setContentIntent(pendingIntent).setContentText(message).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);

        return builder.build();
    }
}
