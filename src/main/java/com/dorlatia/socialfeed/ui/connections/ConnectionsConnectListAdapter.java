/*
 * Backs the add-account picker: it lists every SocialProvider constant, in declaration order, as a
 * row with an icon for the current theme and a label made from the provider id.
 */
package com.dorlatia.socialfeed.ui.connections;

import android.content.Context;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.theme.ThemeManagerImpl;
import com.dorlatia.socialfeed.util.StringUtils;

public class ConnectionsConnectListAdapter extends SingleTypeAdapter<SocialProvider> {

    Context context;

    public ConnectionsConnectListAdapter(final Context context){
        super(context, R.layout.lv_default_item, SocialProvider.values());
        this.context = context;
    }

    @Override
    protected int[] getChildViewIds() {
        // Indexes 0 and 1 in update refer to these two views, in this order.
        return new int[]{R.id.icon, R.id.label};
    }

    @Override
    protected void update(int position, SocialProvider socialProvider) {
        // The icon is chosen for the theme currently active in this context.
        imageView(0).setImageResource(socialProvider.getIcon(ThemeManagerImpl.getTheme(context)));
        setText(1, StringUtils.ucfirst(socialProvider.getId()));
    }
}
