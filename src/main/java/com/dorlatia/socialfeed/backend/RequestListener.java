/*
 * Callbacks for one request's outcome: a result, an SDK error, or no network.
 */
package com.dorlatia.socialfeed.backend;

import com.selretra.sdk.SelreTraException;

public interface RequestListener<RESULT> {

    void success(RESULT result);

    void failure(SelreTraException e);

    void connectionError();

}
