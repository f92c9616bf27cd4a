package com.dorlatia.socialfeed;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.dorlatia.socialfeed.account.AccountManager;
import com.dorlatia.socialfeed.backend.service.SelreTraService;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.StubTestBase;
import com.selretra.sdk.config.Configuration;
import com.selretra.stub.SelreTraStubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API stand-in, started in this JVM on a port chosen
 * before the application (and with it the SDK client) is made. The test plays the system: it
 * binds SelreTraService for the app. Java's own TLS talks to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {
    protected static SelreTraStubServer stub;
    private static int port;
    private static int names;

    protected Application app;

    @BeforeClass
    public static void choosePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        System.setProperty("selretra.host", "localhost:" + port);
        System.setProperty("selretra.vk.authorize", "https://localhost:" + port + "/vk/authorize");
    }

    @AfterClass
    public static void stopStub() {
        if (stub != null) {
            stub.stop();
            stub = null;
        }
    }

    @Before
    public void bindService() throws Exception {
        if (stub == null) {
            stub = new SelreTraStubServer(port);
            stub.start();
        }
        app = RuntimeEnvironment.getApplication();
        // The binder is registered before creating the service runs the main looper, where a bind
        // made meanwhile would otherwise connect to nothing.
        ServiceController<SelreTraService> service = Robolectric.buildService(SelreTraService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SelreTraService.class),
                service.get().onBind(new Intent(app, SelreTraService.class)));
        service.create();
    }

    /** No post receiver is left busy for a later test, whose main looper would take its bind. */
    @After
    public void settlePostReceivers() throws Exception {
        waitForPostReceivers();
    }

    protected static String unique(String prefix) {
        return prefix + (++names);
    }

    /** The text of the TextView with the given id inside root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the field row (a ProfileFieldView) with that id inside root. */
    protected static String fieldText(View root, int id) {
        return text(root.findViewById(id), R.id.field_text);
    }

    /** Waits until the screens' post receivers, each on its own thread, have handled what they got. */
    protected static void waitForPostReceivers() throws Exception {
        final AtomicInteger pending = new AtomicInteger();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Those of destroyed screens have quit, and take nothing.
            Looper looper = thread instanceof HandlerThread && thread.getName().equals("PostUpdateThread")
                    ? ((HandlerThread) thread).getLooper() : null;
            if (looper != null && new Handler(looper).post(pending::decrementAndGet)) {
                pending.incrementAndGet();
            }
        }
        waitUntil(() -> pending.get() == 0);
    }

    /** Processes the main thread's messages until the condition holds; requests run on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Plays the WebView of a sign-in or connect dialog: loads its page from the stand-in (as the
     * network's user "login" when given) and hands the page's redirect to the dialog's client.
     */
    protected static void followInWebView(Fragment dialog, String login) throws Exception {
        WebView webView = (WebView) dialog.getView().findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(login == null ? url
                : url + (url.contains("?") ? "&" : "?") + "login=" + login).openConnection();
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        page.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
    }

    /** Plays the system's network state, which RoboSpice checks before each network request. */
    protected void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Waits for an alert dialog other than a progress dialog and gives its message. */
    protected static String alertMessage() throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A SDK client that keeps its own tokens, for setting up the stand-in's state as another device would. */
    protected static class Client extends StubTestBase.Account {
        public final SelreTra selreTra = new SelreTra(new Configuration("localhost:" + port, "v1",
                AppConstants.APPLICATION_ID, AppConstants.APPLICATION_SECRET, this, this));
    }

    /** Registers a new user on the stand-in and signs in as it from another device. */
    protected static Client newUser(String password) throws Exception {
        Client client = new Client();
        String username = client.selreTra.createUser(unique("user") + "@example.com", password).getUsername();
        client.selreTra.getAccessToken(username, password);
        return client;
    }

    /** Stores the user's account on this device, as a sign-in would. */
    protected void storeAccount(Client client) {
        android.accounts.AccountManager.get(app).addAccountExplicitly(
                new Account(client.token.getUsername(), AccountManager.ACCOUNT_TYPE), client.password, null);
    }
}
