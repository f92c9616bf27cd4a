/*
 * Fetches the user's connections, either all of them or only the enabled ones. When an AppSection
 * is given, only connections whose provider the section accepts are kept. The cache key is the
 * toString text, so requests with the same flag and section share one cache entry.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;

public class ConnectionsRequest implements CacheableRequest<ConnectionList> {

    private AppSection appSection;
    private boolean onlyEnabled;

    /**
     * No-argument form: all connections, with no section filter.
     */
    public ConnectionsRequest() {
        onlyEnabled = false;
    }

    public ConnectionsRequest(boolean onlyEnabled, AppSection appSection) {
        this.onlyEnabled = onlyEnabled;
        this.appSection = appSection;
    }

    @Override
    public Class<ConnectionList> getClazz() {
        return ConnectionList.class;
    }

    @Override
    public ConnectionList process(SelreTra selreTra) throws SelreTraException {
        // When a section is set, the list from the SDK is not modified; the filter copies accepted
        // entries into a new ConnectionList.
        ConnectionList connections = onlyEnabled ? selreTra.getEnabledConnections() : selreTra.getConnections();
        if (appSection != null) {
            ConnectionList acceptedConnections = new ConnectionList();
            for (Connection connection : connections) {
                // Each connection's provider id is turned into a SocialProvider and offered to the
                // section. Connections whose provider is rejected are dropped.
                if (appSection.isAccepted(SocialProvider.getInstance(connection.getProviderId())))
                    acceptedConnections.add(connection);
            }
            connections = acceptedConnections;
        }

        return connections;
    }

    @Override
    public Object generateCacheKey() {
        // For example, onlyEnabled true with no section gives ConnectionsRequest{onlyEnabled=true,
        // section=none}. With a section, its toString text goes into the key, so sections that
        // print the same share an entry.
        return toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConnectionsRequest{");
        sb.append("onlyEnabled=").append(onlyEnabled).append(", ");
        sb.append("section=").append(appSection == null ? "none" : appSection);
        sb.append('}');
        return sb.toString();
    }
}
