/*
 * A row view that shows one connection's username, provider, enabled or disabled label and avatar
 * in a layout it inflates into itself. Values come either from XML attributes when it is built or
 * from a Connection passed to setConnection, which hands each field to its own setter. Status is
 * an int, and any value other than STATUS_ENABLED is shown with the disabled label.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.selretra.sdk.model.Connection;
import com.squareup.picasso.Picasso;

public class ConnectionView extends LinearLayout {

    /**
     * Codes used by setConnectionStatus and the pcv_status attribute; only STATUS_ENABLED selects
     * the enabled label, and every other int, not just 0, shows disabled.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;

    private TextView mConnectionUsername;
    private TextView mConnectionProvider;
    private TextView mConnectionStatus;
    private RoundedImageView mConnectionAvatar;

    public ConnectionView(Context context) {
        this(context, null);
    }

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this LinearLayout makes the inflated children its own, which the
        // findViewById lookups below rely on.
        inflater.inflate(R.layout.view_connection, this, true);

        mConnectionUsername = (TextView) findViewById(R.id.connection_username);
        mConnectionProvider = (TextView) findViewById(R.id.connection_provider);
        mConnectionStatus = (TextView) findViewById(R.id.connection_status);
        mConnectionAvatar = (RoundedImageView) findViewById(R.id.connection_avatar);

        // With the one-argument constructor attrs is null, so every attribute falls back to its
        // default here.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ProfileConnectionView, 0, 0);

        String userName = a.getString(R.styleable.ProfileConnectionView_pcv_username);
        String providerName = a.getString(R.styleable.ProfileConnectionView_pcv_provider);
        // A missing status attribute defaults to enabled.
        int status = a.getInt(R.styleable.ProfileConnectionView_pcv_status, STATUS_ENABLED);
        a.recycle();

        // A missing or empty attribute leaves whatever text the inflated layout already holds.
        if(!TextUtils.isEmpty(userName)) {
            setUsername(userName);
        }

        if(!TextUtils.isEmpty(providerName)) {
            setProvider(providerName);
        }

        // Status is applied even without the attribute, so the label always reads enabled or
        // disabled after construction.
        setConnectionStatus(status);
    }

    public void setConnection(Connection connection) {
        setUsername(connection.getDisplayName());
        setProvider(connection.getProviderId());
        setIconUrl(connection.getImageUrl());
        int status = connection.isEnabled() ? STATUS_ENABLED : STATUS_DISABLED;
        setConnectionStatus(status);
    }

    public void setUsername(String userName) {
        mConnectionUsername.setText(userName);
    }

    public void setProvider(String providerName) {
        mConnectionProvider.setText(providerName);
    }

    public void setConnectionStatus(int status) {
        if (status == STATUS_ENABLED) {
            mConnectionStatus.setText(getContext().getString(R.string.label_enabled));
        } else {
            mConnectionStatus.setText(getContext().getString(R.string.label_disabled));
        }
    }

    public void setIconUrl(String iconUrl) {
        // Picasso fetches the image and fills the avatar once it is loaded, not during this call.
        Picasso.with(getContext()).load(iconUrl).into(mConnectionAvatar);
    }
}
