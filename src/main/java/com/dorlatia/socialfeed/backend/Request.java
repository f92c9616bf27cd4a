package com.dorlatia.socialfeed.backend;

import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;

/**
 * A unit of work that runs against the SelreTra client inside the service.
 */
public interface Request<RESULT> {

    RESULT process(SelreTra selreTra) throws SelreTraException;

    /**
     * Passed to the SpiceRequest constructor as the result class.
     */
    Class<RESULT> getClazz();
}
