/*
 * Supplies the URL for connecting a social provider. For VK it builds a ConnectUrl locally from
 * AppConstants. Any other provider asks the client for its URL.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.AppConstants;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectUrl;

public class ConnectUrlRequest implements Request<ConnectUrl> {

    private String providerId;

    public ConnectUrlRequest(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public ConnectUrl process(SelreTra selreTra) throws SelreTraException {
        // providerId must be non-null, since equals is called on it.
        return providerId.equals(SocialProvider.VK.getId()) ? new VKConnectUrl() : selreTra.getConnectUrl(providerId);
    }

    @Override
    public Class<ConnectUrl> getClazz() {
        return ConnectUrl.class;
    }

    /**
     * Local ConnectUrl holding the VK auth URL, read from AppConstants when the object is created.
     * No client call is made.
     */
    static class VKConnectUrl extends ConnectUrl {

        private static final long serialVersionUID = 7907813146183507153L;
        private String url = AppConstants.vkAuthUrl();

        @Override
        public String getUrl() {
            return url;
        }
    }
}
