package com.selretra.sdk.config;

import com.selretra.sdk.auth.AuthenticateListener;
import com.selretra.sdk.auth.CredentialsProvider;

/**
 * Settings of one SelreTra client: the API host ("host" or "host:port") and version ("v1"), the
 * application's id and secret, where the user's credentials are read and who hears of new tokens.
 */
public class Configuration {
    private final String host;
    private final String version;
    private final String applicationId;
    private final String applicationSecret;
    private final CredentialsProvider credentialsProvider;
    private final AuthenticateListener authorizationListener;

    public Configuration(String host, String version, String applicationId, String applicationSecret,
                         CredentialsProvider credentialsProvider, AuthenticateListener authorizationListener) {
        this.host = host;
        this.version = version;
        this.applicationId = applicationId;
        this.applicationSecret = applicationSecret;
        this.credentialsProvider = credentialsProvider;
        this.authorizationListener = authorizationListener;
    }

    public String getHost() {
        return host;
    }

    public String getVersion() {
        return version;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public AuthenticateListener getAuthorizationListener() {
        return authorizationListener;
    }
}
