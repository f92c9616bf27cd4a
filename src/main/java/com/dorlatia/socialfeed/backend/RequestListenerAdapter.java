/*
 * Gives every RequestListener callback an empty body, so subclasses override only what they need.
 * Unlike in BaseRequestListener, none of them is final.
 */
package com.dorlatia.socialfeed.backend;

import com.selretra.sdk.SelreTraException;

public abstract class RequestListenerAdapter<RESULT> implements RequestListener<RESULT> {

    @Override
    public void success(RESULT result) {

    }

    @Override
    public void failure(SelreTraException e) {

    }

    @Override
    public void connectionError() {

    }

}
