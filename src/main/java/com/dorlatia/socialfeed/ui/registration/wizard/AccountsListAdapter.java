/*
 * Binds each Connection in the given ConnectionList to a row showing an avatar, display name and
 * provider id. The adapter keeps the list reference it was given and reads size and items from it
 * on every call. Changes to that list show up after the caller notifies the adapter.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.ui.common.view.ViewHolder;
import com.dorlatia.socialfeed.util.StringUtils;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;
import com.squareup.picasso.Picasso;

public class AccountsListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private ConnectionList mConnectionList;

    public AccountsListAdapter(Context context, ConnectionList connectionList) {
        this.context = context;
        mConnectionList = connectionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_added_connection_item, parent, false);
        // These three ids are the views later fetched with holder.get and filled with setText in
        // onBindViewHolder.
        return new ViewHolder(view, R.id.connection_avatar, R.id.connection_username, R.id.connection_provider);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Connection connection = mConnectionList.get(position);

        ImageView avatarImageView = (ImageView) holder.get(R.id.connection_avatar);
        // Rows are recycled, so the else branch cancels any Picasso load still pending for this
        // ImageView. Without that, a late image from the row's previous connection could replace
        // the provider icon set here.
        if (!TextUtils.isEmpty(connection.getImageUrl())) { 
            Picasso.with(context).load(connection.getImageUrl()).into(avatarImageView);
        } else {
            Picasso.with(context).cancelRequest(avatarImageView);
            avatarImageView.setImageResource(SocialProvider.getInstance(connection.getProviderId()).getBlueIcon());
        }

        holder.setText(R.id.connection_username, connection.getDisplayName());
        holder.setText(R.id.connection_provider, StringUtils.ucfirst(connection.getProviderId()));
    }

    @Override
    public int getItemCount() {
        return mConnectionList.size();
    }

}
