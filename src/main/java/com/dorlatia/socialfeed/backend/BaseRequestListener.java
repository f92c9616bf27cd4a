/*
 * Routes both failure paths into one overridable error(Exception) hook. success and error do
 * nothing unless a subclass overrides them.
 */
package com.dorlatia.socialfeed.backend;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.octo.android.robospice.exception.NoNetworkException;
import com.selretra.sdk.SelreTraException;

public class BaseRequestListener<T> implements RequestListener<T> {

    @Override
    public void success(T t) {
    }

    @Override
    public final void failure(SelreTraException e) {
        // failure is final, so subclasses see SDK errors only through error().
        error(e);
    }

    @Override
    public final void connectionError() {
        // A toast is shown first, then the connection error reaches error() as a
        // NoNetworkException.
        ToastUtil.shortToast(R.string.message_on_load_connection_error);
        error(new NoNetworkException());
    }

    public void error(Exception e) {

    }
}
