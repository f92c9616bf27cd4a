/*
 * Binds each Connection of a ConnectionList to a list row showing an avatar, a name, the provider
 * and an enabled or disabled label. It also answers whether any connection in that list belongs to
 * a given provider. The row's child views are looked up by their index in getChildViewIds, and
 * update addresses them as 0 to 3.
 */
package com.dorlatia.socialfeed.ui.connections;

import android.content.Context;
import android.text.TextUtils;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.theme.ThemeManagerImpl;
import com.dorlatia.socialfeed.util.StringUtils;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;
import com.squareup.picasso.Picasso;

public class ConnectionsListAdapter extends SingleTypeAdapter<Connection> {
    ConnectionList connections;

    Context context;

    public ConnectionsListAdapter(Context context, ConnectionList connections) {
        super(context, R.layout.lv_added_connection_item, connections);
        this.connections = connections;
        this.context = context;
    }

    @Override
    protected int[] getChildViewIds() {
        // The order of these ids fixes the indexes used in update: 0 is the avatar, 1 the name, 2
        // the provider and 3 the status.
        return new int[] {
                R.id.connection_avatar, R.id.connection_username, R.id.connection_provider, R.id.connection_status
        };
    }

    public boolean containsConnection(SocialProvider provider) {
        // Linear scan over the same list the adapter shows, comparing the provider's id with each
        // connection's provider id; an empty list gives false.
        for (Connection c : connections) {
            if (provider.getId().equals(c.getProviderId())) return true;
        }
        return false;
    }

    @Override
    protected void update(int position, Connection item) {
        // Rows are reused, so the fallback branch cancels any Picasso load still pending for this
        // ImageView before setting the icon; otherwise an image requested for an earlier row could
        // land on top of it.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(context).load(item.getImageUrl()).into(imageView(0));
        } else {
            Picasso.with(context).cancelRequest(imageView(0));
            // The fallback icon depends on both the connection's provider id and the current
            // theme.
            imageView(0).setImageResource(SocialProvider.iconFor(item.getProviderId(),
                    ThemeManagerImpl.getTheme(context)));
        }

        // TextUtils.isEmpty treats null like an empty string, so a missing display name also falls
        // back to the provider user id.
        if (!TextUtils.isEmpty(item.getDisplayName())) {
            setText(1, item.getDisplayName());
        } else {
            setText(1, item.getProviderUserId());
        }

        setText(2, StringUtils.ucfirst(item.getProviderId()));
        // The status text is a string resource picked by isEnabled.
        setText(3, item.isEnabled() ? R.string.label_enabled : R.string.label_disabled);
    }
}
