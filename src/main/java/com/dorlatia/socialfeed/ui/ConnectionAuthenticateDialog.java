/*
 * Shows a provider's sign-in page in a WebView inside a dialog and reports the result to the host
 * activity. newInstance packs the sign-in URL and the URL to watch for into the arguments.
 * onCreate reads them back, and onViewCreated clears cookies and loads the sign-in page.
 * AuthWebViewClient checks each navigation: a VK blank-page redirect yields an access token, and a
 * URL containing handleUrl yields a session code or an error. Either case dismisses the dialog,
 * and results reach the activity through AuthDialogCallback only if the activity implements it.
 */
package com.dorlatia.socialfeed.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.util.LogUtils;
import com.dorlatia.socialfeed.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.dialog_authecticate_by_connection)
public class ConnectionAuthenticateDialog extends RoboDialogFragment {

    public static String TAG = LogUtils.makeLogTag(ConnectionAuthenticateDialog.class);

    @InjectView(R.id.webview)
    WebView webView;

    @InjectView(R.id.progress)
    ProgressBar progressBar;

    static final String EXTRA_AUTH_URL = "extra_auth_url";
    static final String EXTRA_HANDLE_URL = "extra_handle_url";
    /**
     * Filled in onCreate, which runs before onViewCreated loads authUrl and before the web client
     * compares navigations against handleUrl.
     */
    private String authUrl;
    private String handleUrl;

    /**
     * Stays null when the host activity does not implement AuthDialogCallback, and every dispatch
     * method then drops the result.
     */
    private AuthDialogCallback mCallback;

    public static ConnectionAuthenticateDialog newInstance(String connectionAuthUrl, String connectionHandleUrl) {
        ConnectionAuthenticateDialog dialog = new ConnectionAuthenticateDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_AUTH_URL, connectionAuthUrl);
        args.putString(EXTRA_HANDLE_URL, connectionHandleUrl);
        dialog.setArguments(args);
        // The STYLE_NORMAL set here is replaced by STYLE_NO_TITLE when onCreate calls setStyle
        // again.
        dialog.setStyle(STYLE_NORMAL, R.style.ConnectionAuth_Dialog);
        return dialog;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AuthDialogCallback) {
            mCallback = (AuthDialogCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_authecticate_by_connection, null);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it, so a stray tap cannot abandon the sign-in
        // page.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        // The dialog must be created through newInstance, because getArguments() returns null
        // otherwise and these reads throw.
        authUrl = args.getString(EXTRA_AUTH_URL);
        handleUrl = args.getString(EXTRA_HANDLE_URL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clearing both session and persistent cookies before the first load means the provider
        // receives no cookie from an earlier sign-in.
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Must be set before loadUrl so that even the first redirect passes through
        // AuthWebViewClient.
        webView.setWebViewClient(new AuthWebViewClient());

        webView.loadUrl(authUrl);
    }

    private void dispatchAuthSuccess(String sessionCode) {
        if(mCallback != null) {
            mCallback.onAuthSuccess(sessionCode);
        }
    }

    private void dispatchVKAuthSuccess(String token) {
        if(mCallback != null) {
            mCallback.onVKAuthSuccess(token);
        }
    }

    private void dispatchAuthError(String error) {
        if(mCallback != null) {
            mCallback.onAuthError(error);
        }
    }

    public interface AuthDialogCallback {
        void onAuthSuccess(String sessionCode);
        void onVKAuthSuccess(String accessToken);
        void onAuthError(String error);
    }

    private class AuthWebViewClient extends WebViewClient {
        private boolean isRedirectRequest = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            isRedirectRequest = true;
            boolean result = true;
            // The VK blank page, over http or https, is tested first, so such a redirect never
            // reaches the handleUrl check.
            if(url.contains("http://oauth.vk.com/blank.html") | url.contains("https://oauth.vk.com/blank.html")){
                result = handleUrlVk(url);
            } else if (url.contains(handleUrl)){
                result = handleUrl(url);
            } else {
                LogUtils.LOGD(TAG, "start loading " + url);
                // For every other URL the base client's answer lets the WebView load the page
                // itself, while the two handled branches return true so the WebView never loads
                // those URLs.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        public boolean handleUrlVk(String url){
            // The pattern captures the text between "access_token=" and the next "&", so
            // "blank.html#access_token=abc&expires_in=0" gives "abc"; a token with no "&" after it
            // does not match.
            String accessToken = StringUtils.extractPattern(url, "access_token=(.*?)&");
            if (accessToken == null) {
                dispatchAuthError("access token not found");
            } else {
                dispatchVKAuthSuccess(accessToken);
            }
            dismiss();
            return true;
        }

        private boolean handleUrl(String url) {
            if (url.contains("error")) {
                // For example, ".../handle;jsessionid=x?error=denied" yields the message "denied";
                // a URL without "error=" yields none.
                dispatchAuthError(StringUtils.extractPattern(url, "error=([^&]*)"));
            } else {
                String sessionCode = getSessionFromUrl(url);
                if (sessionCode != null) {
                    dispatchAuthSuccess(sessionCode);
                } else {
                    // A handled URL that has neither "error" nor a jsessionid reports an error
                    // with a null message.
                    dispatchAuthError(null);
                }
            }
            dismiss();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, so the spinner hides and the WebView appears once
            // the first page loads, and they stay that way.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            isRedirectRequest = false;
            LogUtils.LOGD(TAG, "finish loading " + url);
        }

        private String getSessionFromUrl(String url) {
            // \w+ stops at the first character that is not a letter, digit or underscore, so
            // ".../handle;jsessionid=AB12?x=1" gives "AB12"; the result is null when no jsessionid
            // is present.
            Pattern pattern = Pattern.compile("jsessionid=(\\w+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return null;
        }
    }
}
