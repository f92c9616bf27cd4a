package com.selretra.sdk;

/**
 * The network refused the token of one connection; the user must sign in to it again.
 */
public class ProviderNotAuthorizedException extends SelreTraException {
    private static final long serialVersionUID = -1622466960128571931L;

    private String providerId;
    private String providerUserId;

    public ProviderNotAuthorizedException(String providerId, String providerUserId) {
        super("Provider not authorized: " + providerId + "/" + providerUserId, null, "provider_not_authorized");
        this.providerId = providerId;
        this.providerUserId = providerUserId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderUserId() {
        return providerUserId;
    }
}
