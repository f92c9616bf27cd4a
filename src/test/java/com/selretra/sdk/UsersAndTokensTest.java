package com.selretra.sdk;

import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.http.WrongCredentialsException;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UsersAndTokensTest extends StubTestBase {

    @Test
    public void registerThenSignInByPassword() throws Exception {
        Account account = new Account();
        SelreTra selreTra = client(account);
        String email = unique("mail") + "@example.org";
        User created = selreTra.createUser(email, "secret1");

        OAuthTokenRefreshable token = selreTra.getAccessToken(created.getUsername(), "secret1");

        assertEquals(created.getUsername(), token.getUsername());
        assertFalse(token.isNewUser());
        assertEquals("secret1", account.getPassword());
        User me = selreTra.me();
        assertEquals(email, me.getEmailAddress());
        assertTrue(me.isHasPassword());
    }

    @Test
    public void registerRejectsBadInputAndTakenEmail() throws Exception {
        final SelreTra selreTra = client(new Account());
        final String email = unique("taken") + "@example.org";
        selreTra.createUser(email, "secret1");

        assertError("user_exists", () -> selreTra.createUser(email, "secret2"));
        assertError("wrong_request", () -> selreTra.createUser("not-an-email", "secret1"));
        assertError("wrong_request", () -> selreTra.createUser(unique("m") + "@example.org", "123"));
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
    public void signInBySessionCodeMakesUserOnce() throws Exception {
        String login = unique("tw");
        Account first = new Account();
        signIn(first, "twitter", login);
        Account second = new Account();
        signIn(second, "twitter", login);

        assertTrue(first.token.isNewUser());
        assertFalse(second.token.isNewUser());
        assertEquals(first.getUsername(), second.getUsername());
    }

    @Test
    public void signInByConnectionData() throws Exception {
        String token = unique("vk-token");
        Account first = new Account();
        client(first).getAccessToken(new ConnectionData("vkontakte", token, null));
        Account again = new Account();
        SelreTra selreTra = client(again);
        selreTra.getAccessToken(new ConnectionData("vkontakte", token, null));

        assertTrue(first.token.isNewUser());
        assertFalse(again.token.isNewUser());
        assertEquals(first.getUsername(), again.getUsername());
        assertEquals("vkontakte", selreTra.getConnections().get(0).getProviderId());
    }

    @Test
    public void expiredAccessTokenIsRefreshed() throws Exception {
        Account account = new Account();
        SelreTra selreTra = signIn(account, "tumblr", unique("tb"));
        String expired = account.getToken();
        server.expireAccessTokens();

        assertEquals(account.getUsername(), selreTra.me().getUsername());
        account.token = new OAuthTokenRefreshable(account.getUsername(), expired, "unknown");
        try {
            client(account).me();
            throw new AssertionError("an expired token was taken");
        } catch (WrongCredentialsException expected) {
            assertTrue(account.wrongCredentials);
        }
    }

    @Test
    public void usernameAvailabilityAndChange() throws Exception {
        final SelreTra selreTra = newTwitterUser();
        final String taken = newTwitterUser().me().getUsername();
        String name = unique("freename");

        assertTrue(selreTra.isUsernameAvailable(name));
        assertFalse(selreTra.isUsernameAvailable(taken));
        selreTra.changeUsername(name);
        assertEquals(name, selreTra.me().getUsername());
        assertError("user_exists", () -> selreTra.changeUsername(taken));
        assertError("wrong_request", () -> selreTra.changeUsername("a-b"));
    }

    @Test
    public void setThenChangePassword() throws Exception {
        Account account = new Account();
        final SelreTra selreTra = signIn(account, "instagram", unique("ig"));
        assertFalse(selreTra.me().isHasPassword());

        selreTra.setPassword("secret1");
        assertError("wrong_request", () -> selreTra.setPassword("secret2"));
        assertError("user_wrong_password", () -> selreTra.changePassword("secret9", "secret2"));
        assertError("wrong_request", () -> selreTra.changePassword("secret1", "12"));
        selreTra.changePassword("secret1", "secret2");

        assertEquals(account.getUsername(), client(new Account()).getAccessToken(account.getUsername(), "secret2").getUsername());
    }

    @Test
    public void passwordWithUrlCharactersSignsIn() throws Exception {
        SelreTra selreTra = client(new Account());
        User created = selreTra.createUser(unique("amp") + "@example.org", "Open&Sesame7");

        assertEquals(created.getUsername(), selreTra.getAccessToken(created.getUsername(), "Open&Sesame7").getUsername());
    }
}
