/*
 * Sets or changes the account password, choosing between the two by whether an old password was
 * given, and returns no value.
 */
package com.dorlatia.socialfeed.backend.request;

import android.text.TextUtils;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;

public class ChangePasswordRequest implements Request<Void> {

    private String newPassword;
    private String oldPassword;

    public ChangePasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }

    public ChangePasswordRequest(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        // A null or empty oldPassword selects setPassword with only the new password; the
        // one-argument constructor leaves it null. Any other value selects changePassword with the
        // old and the new password.
        if (TextUtils.isEmpty(oldPassword))
            selreTra.setPassword(newPassword);
        else
            selreTra.changePassword(oldPassword, newPassword);
        // The result type is Void, so null is the only value there is to return.
        return null;
    }

    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
