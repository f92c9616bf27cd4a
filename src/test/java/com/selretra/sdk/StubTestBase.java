/*
 * Starts a SelreTraStubServer for each test class and builds SelreTra clients pointed at the port
 * it reports. Subclasses get helpers to sign in through a network's sign-in page, publish posts
 * and check error codes. Sign-in goes from the provider URL through the redirect and its session
 * code to getAccessToken. Account serves as both credentials provider and authenticate listener,
 * so each token the SDK reports is kept there and read back on the next request.
 */
package com.selretra.sdk;

import com.selretra.sdk.auth.AuthenticateListener;
import com.selretra.sdk.auth.CredentialsProvider;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.config.Configuration;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.stub.SelreTraStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.fail;

/**
 * Starts the API stand-in in this JVM and builds SelreTra clients against it. An Account keeps
 * the tokens the SDK reports, as the app's account does.
 */
public abstract class StubTestBase {
    protected static SelreTraStubServer server;
    /**
     * Static in this base class, so one counter serves every subclass; the first unique("tw")
     * gives "tw1", and each call after that gets a new number.
     */
    private static int names;

    @BeforeClass
    public static void startServer() throws Exception {
        // Created with port 0 and then asked for getPort, so clients use whatever port it reports.
        server = new SelreTraStubServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static class Account extends CredentialsProvider implements AuthenticateListener {
        public OAuthTokenRefreshable token;
        public String password;
        boolean wrongCredentials;

        @Override
        public String getUsername() {
            // Null until the SDK first reports a token; the refresh-token and access-token getters
            // follow the same rule.
            return token == null ? null : token.getUsername();
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public String getRefreshToken() {
            return token == null ? null : token.getRefreshToken();
        }

        @Override
        public String getToken() {
            return token == null ? null : token.getAccessToken();
        }

        @Override
        public void onWrongCredentials() {
            wrongCredentials = true;
        }

        @Override
        public void onUpdatedAccessToken(OAuthTokenRefreshable token, String password) {
            this.token = token;
            // A null password keeps the stored one, so an update that carries no password does not
            // erase it.
            if (password != null) {
                this.password = password;
            }
        }
    }

    protected static String unique(String prefix) {
        return prefix + (++names);
    }

    protected static SelreTra client(Account account) {
        // The same account object is given twice, as the credentials provider and as the
        // authenticate listener.
        return new SelreTra(new Configuration("localhost:" + server.getPort(), "v1", "app-id", "app-secret",
                account, account));
    }

    /** Opens a stand-in page and returns where it redirects to. */
    protected static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects must not be followed, or the Location header of the first response would be
        // lost; getResponseCode is what sends the request.
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    protected static String sessionCode(String redirect) {
        // Takes all the text after jsessionid=; for example, x;jsessionid=abc gives abc.
        return redirect.substring(redirect.indexOf("jsessionid=") + "jsessionid=".length());
    }

    /** Signs in through a network's sign-in page as the given network login. */
    protected static SelreTra signIn(Account account, String provider, String login) throws Exception {
        SelreTra selreTra = client(account);
        // ?login= is appended as is, so the provider URL must carry no query of its own.
        selreTra.getAccessToken(sessionCode(redirectOf(selreTra.getAuthProviderUrl(provider) + "?login=" + login)));
        return selreTra;
    }

    /** A new user signed in through a new Twitter account. */
    protected static SelreTra newTwitterUser() throws Exception {
        return signIn(new Account(), "twitter", unique("tw"));
    }

    protected static ConnectionKey firstKey(SelreTra selreTra) throws SelreTraException {
        // Needs at least one connection, that is, a user who signed in through a network.
        Connection connection = selreTra.getConnections().get(0);
        return new ConnectionKey(connection.getProviderId(), connection.getProviderUserId());
    }

    protected static void publish(SelreTra selreTra, String... texts) throws SelreTraException {
        for (String text : texts) {
            selreTra.sendPost(new PostUpdate(text, firstKey(selreTra)));
        }
    }

    protected static void assertError(String code, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + code);
        } catch (SelreTraException exception) {
            if (!code.equals(exception.getErrorCode())) {
                // A SelreTraException with another code is rethrown unchanged, and other exception
                // types pass straight through.
                throw exception;
            }
        }
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so SDK calls fit as lambdas.
     */
    protected interface Call {
        void run() throws Exception;
    }
}
