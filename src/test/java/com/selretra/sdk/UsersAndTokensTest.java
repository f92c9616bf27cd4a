/*
 * Covers account creation and tokens against the local server. A duplicate e-mail is refused with
 * user_exists. A wrong password raises WrongCredentialsException and calls the account's
 * onWrongCredentials. An expired access token is refreshed without the caller noticing, and a
 * password containing & signs in.
 */
package com.selretra.sdk;

import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.http.WrongCredentialsException;
import com.selretra.sdk.model.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UsersAndTokensTest extends StubTestBase {

    @Test
    public void registerWithTheAppsCredentials() throws Exception {
        final SelreTra selreTra = client(new Account());
        final String email = unique("mail") + "@example.org";

        assertEquals(email, selreTra.createUser(email, "secret1").getEmailAddress());
        assertError("user_exists", () -> selreTra.createUser(email, "secret2"));
    }

    @Test
    public void wrongPasswordIsWrongCredentials() throws Exception {
        Account account = new Account();
        SelreTra selreTra = client(account);
        User user = selreTra.createUser(unique("wp") + "@example.org", "secret1");
        try {
            selreTra.getAccessToken(user.getUsername(), "secret2");
            throw new AssertionError("signed in with a wrong password");
        } catch (WrongCredentialsException expected) {
            assertTrue(account.wrongCredentials);
        }
    }

    @Test
    public void expiredAccessTokenIsRefreshed() throws Exception {
        Account account = new Account();
        SelreTra selreTra = signIn(account, "tumblr", unique("tb"));
        String expired = account.getToken();
        // After the server expires access tokens, me still answers and the account holds a new
        // token, so the SDK refreshed it and reported it back through the listener.
        server.expireAccessTokens();

        assertEquals(account.getUsername(), selreTra.me().getUsername());
        assertNotEquals(expired, account.getToken());
        // An expired access token paired with the refresh token unknown cannot be renewed, so the
        // next call must fail as wrong credentials.
        account.token = new OAuthTokenRefreshable(account.getUsername(), expired, "unknown");
        try {
            client(account).me();
            throw new AssertionError("an expired token was taken");
        } catch (WrongCredentialsException expected) {
            assertTrue(account.wrongCredentials);
        }
    }

    @Test
    public void passwordWithUrlCharactersSignsIn() throws Exception {
        SelreTra selreTra = client(new Account());
        // In form-encoded data, & separates fields, so signing in with it checks that the password
        // is sent whole.
        User created = selreTra.createUser(unique("amp") + "@example.org", "Open&Sesame7");

        assertEquals(created.getUsername(), selreTra.getAccessToken(created.getUsername(), "Open&Sesame7").getUsername());
    }
}
