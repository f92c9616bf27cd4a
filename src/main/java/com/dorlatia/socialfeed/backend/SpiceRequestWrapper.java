/*
 * loadDataFromNetwork passes the stored client to the wrapped request's process, and the RoboSpice
 * result type comes from that request's getClazz. Whoever runs the wrapper must call
 * setSelreTraClient, and attachServiceContext for ServiceContextRequest instances, before the load
 * starts. Otherwise process sees a null client or a null context.
 */
package com.dorlatia.socialfeed.backend;

import android.content.Context;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.selretra.sdk.SelreTra;

/**
 * Runs an app Request inside RoboSpice. selreTraClient stays null until setSelreTraClient is
 * called, and process receives it as it is.
 */
public class SpiceRequestWrapper<RESULT> extends SpiceRequest<RESULT> {

    private SelreTra selreTraClient;
    private Request<RESULT> request;

    public SpiceRequestWrapper(Request<RESULT> request) {
        super(request.getClazz());
        // Zero retries, zero delay and a zero backoff multiplier: a failed load goes straight to
        // the listener and is never retried.
        setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
        this.request = request;
    }

    public void setSelreTraClient(SelreTra client) {
        this.selreTraClient = client;
    }

    public void attachServiceContext(Context serviceContext) {
        // Requests of any other type ignore the context.
        if (request instanceof ServiceContextRequest)
            ((ServiceContextRequest<RESULT>) request).onAttachService(serviceContext);
    }

    @Override
    public RESULT loadDataFromNetwork() throws Exception {
        return request.process(selreTraClient);
    }
}
