/*
 * Adapts RoboSpice callbacks to an app RequestListener by sorting each SpiceException by kind. No
 * network goes to connectionError. An unauthorized provider triggers an app-wide broadcast instead
 * of any listener callback. Every other failure ends in failure() with a SelreTraException.
 * Results pass straight to success, and a request that RoboSpice cannot find is also reported
 * through failure.
 */
package com.dorlatia.socialfeed.backend;

import com.dorlatia.socialfeed.SelreTraApplication;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.selretra.sdk.ProviderNotAuthorizedException;
import com.selretra.sdk.SelreTraException;

public class SpiceRequestListenerWrapper<T> implements PendingRequestListener<T> {

    private RequestListener<T> requestListener;

    public SpiceRequestListenerWrapper(RequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // This test checks the exception itself, while the later branches check its cause, which
        // is where an exception thrown by process ends up.
        if (spiceException instanceof NoNetworkException) {
            requestListener.connectionError();
        } else if (spiceException.getCause() instanceof ProviderNotAuthorizedException) {
            // The provider id and provider user id from the exception go into the intent, so its
            // receivers know which account needs authorizing. The listener itself gets no callback
            // on this path.
            ProviderNotAuthorizedException pnae = (ProviderNotAuthorizedException) spiceException.getCause();
            SelreTraApplication app = SelreTraApplication.getInstance();
            app.sendBroadcast(new IntentFactoryImpl(app).createAuthProviderIntent(pnae.getProviderId(), pnae.getProviderUserId()));
        } else if (spiceException.getCause() instanceof SelreTraException) {
            requestListener.failure((SelreTraException) spiceException.getCause());
        } else {
            // Any other cause is wrapped, so listeners only ever receive SelreTraException from
            // failure().
            requestListener.failure(new SelreTraException(spiceException));
        }
    }

    @Override
    public void onRequestSuccess(T result) {
        requestListener.success(result);
    }

    @Override
    public void onRequestNotFound() {
        // Reported as an ordinary failure, so listeners need no separate not-found callback.
        requestListener.failure(new SelreTraException(new RuntimeException("request not found exception")));
    }
}
