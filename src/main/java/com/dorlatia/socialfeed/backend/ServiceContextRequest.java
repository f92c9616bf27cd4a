/*
 * Request base that receives a Context from the service before it runs. getContext returns null
 * until onAttachService has been called.
 */
package com.dorlatia.socialfeed.backend;

import android.content.Context;

public abstract class ServiceContextRequest<RESULT> implements Request<RESULT> {

    private Context serviceContext;

    public final void onAttachService(Context serviceContext) {
        this.serviceContext = serviceContext;
    }

    public Context getContext() {
        return serviceContext;
    }
}
