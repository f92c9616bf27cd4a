/*
 * Binds each connection to a list row with a provider icon and a label. Connections in the
 * selected list get the provider's gray icon and the rest get the blue one. The label falls back
 * to the provider id and provider user id in parentheses when there is no display name.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Context;
import android.text.TextUtils;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;

import java.util.List;

public class SelectConnectionListAdapter extends SingleTypeAdapter<Connection> {

    private Context context;

    private List<Connection> selectedConnections = new ConnectionList();

    public SelectConnectionListAdapter(Context context, List<Connection> connections,
            List<Connection> selectedConnections) {
        super(context, R.layout.lv_select_connection_item, connections);
        this.context = context;
        this.selectedConnections = selectedConnections;
    }

    @Override
    protected int[] getChildViewIds() {
        // The order matters: index 0 is the icon and index 1 the label, as update uses them.
        return new int[] { R.id.connection_icon, R.id.connection_username };
    }

    @Override
    protected void update(int position, Connection item) {

        SocialProvider socialProvider = SocialProvider.getInstance(item.getProviderId());
        // Update icon
        if (selectedConnections.contains(item)) {
            imageView(0).setImageResource(socialProvider.getGrayIcon());
        } else {
            imageView(0).setImageResource(socialProvider.getBlueIcon());
        }

        setText(1, TextUtils.isEmpty(item.getDisplayName()) ? item.getProviderId() + "(" + item.getProviderUserId()
                + ")" : item.getDisplayName());

    }

}
