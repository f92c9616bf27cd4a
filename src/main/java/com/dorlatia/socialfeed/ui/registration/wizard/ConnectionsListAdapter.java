/*
 * Lists SocialProvider entries, each with the provider's default-theme icon and its id as the
 * label. A tap on a row is reported to the OnItemClickListener given at construction. The provider
 * list is held by reference and read on each bind and count call.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.ui.common.view.ViewHolder;
import com.dorlatia.socialfeed.util.StringUtils;

import java.util.List;

public class ConnectionsListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<SocialProvider> mProviders;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the provider of the tapped row. The listener may be null, in which case taps are
     * ignored.
     */
    public interface OnItemClickListener {

        void onItemClick(SocialProvider provider);

    }

    public ConnectionsListAdapter(List<SocialProvider> providers, OnItemClickListener onClickListener) {
        this.mProviders = providers;
        this.mOnItemClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_add_connection_item, parent, false);
        return new ViewHolder(view, R.id.provider_layout, R.id.connection_icon, R.id.connection_name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SocialProvider provider = mProviders.get(position);
        ImageView imageView = (ImageView) holder.get(R.id.connection_icon);
        imageView.setImageResource(provider.getIcon(ThemeManager.THEME_DEFAULT));
        holder.setText(R.id.connection_name, StringUtils.ucfirst(provider.getId()));

        // A fresh listener is set on every bind because a recycled row may now show a different
        // provider, and the closure must capture the current one.
        holder.get(R.id.provider_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(provider);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProviders.size();
    }

}
