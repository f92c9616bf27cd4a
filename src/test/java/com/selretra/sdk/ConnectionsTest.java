package com.selretra.sdk;

import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConnectionsTest extends StubTestBase {

    @Test
    public void connectUrlAddsConnection() throws Exception {
        SelreTra selreTra = newTwitterUser();
        String login = unique("fb");

        String redirect = redirectOf(selreTra.getConnectUrl("facebook").getUrl() + "?login=" + login);

        assertTrue(redirect.contains("/complete;jsessionid="));
        ConnectionList connections = selreTra.getConnections();
        assertEquals(2, connections.size());
        assertEquals("facebook", connections.get(1).getProviderId());
        assertEquals(login, connections.get(1).getDisplayName());
        assertTrue(connections.get(1).isEnabled());
    }

    @Test
    public void connectionCreateFromNetworkToken() throws Exception {
        SelreTra selreTra = newTwitterUser();

        selreTra.connectionCreate(new ConnectionData("vkontakte", unique("vk-token"), null));

        Connection created = selreTra.getConnections().get(1);
        assertEquals("vkontakte", selreTra.getConnection("vkontakte", created.getProviderUserId()).getProviderId());
    }

    @Test
    public void disableThenEnable() throws Exception {
        SelreTra selreTra = newTwitterUser();
        Connection connection = selreTra.getConnections().get(0);
        String provider = connection.getProviderId();
        String id = connection.getProviderUserId();

        selreTra.disableConnection(provider, id);
        assertFalse(selreTra.getConnection(provider, id).isEnabled());
        assertTrue(selreTra.getEnabledConnections().isEmpty());

        selreTra.enableConnection(provider, id);
        assertEquals(connection, selreTra.getEnabledConnections().get(0));
    }

    @Test
    public void removeConnection() throws Exception {
        final SelreTra selreTra = newTwitterUser();
        final Connection connection = selreTra.getConnections().get(0);

        selreTra.removeConnection(connection.getProviderId(), connection.getProviderUserId());

        assertTrue(selreTra.getConnections().isEmpty());
        assertError("not_found", () -> selreTra.getConnection(connection.getProviderId(), connection.getProviderUserId()));
    }
}
