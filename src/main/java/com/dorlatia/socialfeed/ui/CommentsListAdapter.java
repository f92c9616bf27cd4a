/*
 * Binds each Comment to a row showing the author's avatar, display name, relative time and message
 * text.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Context;
import android.text.TextUtils;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.common.util.TimeUtils;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Comment;
import com.selretra.sdk.model.CommentList;
import com.squareup.picasso.Picasso;

public class CommentsListAdapter extends SingleTypeAdapter<Comment> {

    private Context context;

    public CommentsListAdapter(Context context, CommentList elements) {
        super(context, R.layout.lv_comments_item, elements);

        this.context = context;
    }

    @Override
    protected int[] getChildViewIds() {
        // The order sets the indices update uses: 0 avatar, 1 name, 2 date, 3 text.
        return new int[]{
                R.id.comment_author_avatar,
                R.id.comment_author_name,
                R.id.comment_date,
                R.id.comment_text,
        };
    }

    @Override
    protected void update(int position, Comment item) {
        Author author = item.getAuthor();
        // Without an avatar URL the default picture shows, not the one a recycled row held.
        if (!TextUtils.isEmpty(author.getAvatarUrl()))
            Picasso.with(context).load(author.getAvatarUrl()).into(imageView(0));
        else {
            // Cancelling the pending Picasso load stops an earlier load for this recycled view
            // from replacing the default picture later.
            Picasso.with(context).cancelRequest(imageView(0));
            imageView(0).setImageResource(R.drawable.profile);
        }

        // The full name is preferred; an empty or null one falls back to the username.
        if (!TextUtils.isEmpty(author.getFullName())) {
            setText(1, author.getFullName());
        } else {
            setText(1, author.getUsername());
        }

        // Shows the date relative to now via TimeUtils rather than as a timestamp.
        setText(2, TimeUtils.getTimeAgo(item.getDate(), context));
        setText(3, item.getMessage());
    }
}
