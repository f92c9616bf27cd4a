/*
 * Renders one feed post inside a vertical LinearLayout inflated from a layout resource: the
 * constructor reads styled attributes and caches the child views, then setPost fills them. setPost
 * chooses between a plain post and a repost, hands the shown content (author, date, text, first
 * link, photos) to updatePostContent and its populate helpers, and then shows or hides the
 * favorite, repost and comment actions. Click handling is split between anonymous listeners bound
 * per post and this view's own onClick for the three action buttons. All of them forward to
 * optional callback fields that are read at click time, so callbacks may be set before or after
 * setPost.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.common.util.TimeUtils;
import com.dorlatia.socialfeed.theme.ThemeManagerImpl;
import com.dorlatia.socialfeed.ui.PhotoPagerAdapter;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Link;
import com.selretra.sdk.model.LinkList;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.PhotoList;
import com.selretra.sdk.model.Post;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * View to display the contents of an instance of {@link Post}.
 * The view can display photos (single or gallery), link, formatted text and repost.
 *
 */
public class PostView extends LinearLayout implements View.OnClickListener {

    private ImageView postAuthorAvatar;
    private ImageView postProviderIcon;
    private ImageView postSinglePhoto;
    private ImageView repostAuthorAvatar;
    private ImageView postLinkPhoto;
    private ImageView postFavoritedIcon;

    private TextView postAuthorName;
    private TextView postDate;
    private TextView postText;
    private TextView postLinkTitle;
    private TextView postLinkDescription;
    private TextView postFavoriteCount;
    private TextView postCommentCount;
    private TextView postRepostCount;
    private TextView repostAuthorName;

    private View postHeaderLayout;
    private View postLinkLayout;
    /**
     * Strip above the content that names who reposted; clicking it reports the outer post's
     * author.
     */
    private View repostLayot;
    private ViewPager postPhotoPager;
    private View bottomActionLayout;
    private View postActionFavorite;
    private View postActionComment;
    private View postActionRepost;

    /**
     * Every callback is optional: each call site checks for null, so an unset listener makes the
     * click do nothing.
     */
    private OnLinkClickListener onLinkClickListener;
    private OnFavoriteClickListener onFavoriteClickListener;
    private OnCommentClickListener onCommentClickListener;
    private OnRepostClickListener onRepostClickListener;
    private OnPhotoClickListener onPhotoClickListener;
    private OnAuthorClickListener onPostAuthorClickListener;
    /**
     * Kept apart from the post-author listener: this one receives the author of the outer,
     * reposting post, while the other receives the author of the displayed, possibly reposted,
     * post.
     */
    private OnAuthorClickListener onRePostAuthorClickListener;

    /**
     * Read once in the constructor from the autoLink attribute, default true; decides whether
     * updatePostContent turns web URLs in the text into clickable links.
     */
    private boolean postTextAutoLink;

    public interface OnPhotoClickListener {

        void onPhotoClick(String url);
    }

    public interface OnLinkClickListener {

        void onLinkClick(String url);
    }

    public interface OnFavoriteClickListener {

        void onFavoriteClick();
    }

    public interface OnCommentClickListener {

        void onCommentClick();
    }

    public interface OnRepostClickListener {

        void onRepostClick();
    }

    /**
     * Lets one object handle all three actions when passed to setOnActionsClickListener.
     */
    public interface OnActionClickListener extends OnFavoriteClickListener,
            OnCommentClickListener, OnRepostClickListener {
    }

    public interface OnAuthorClickListener {

        void onAuthorClick(Author a);
    }

    /**
     * Delegates with null attributes, so the text has no line limit, no ellipsis and auto-linking
     * stays on.
     */
    public PostView(Context context) {
        this(context, null);
    }

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Integer.MAX_VALUE means no line limit when the attribute is absent, and is also the
        // fallback passed to getInt.
        int maxLines = Integer.MAX_VALUE;
        boolean needElipsize = false;

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PostView, 0, 0);
        // The max-lines attribute's mere presence, not its value, turns on the ellipsis.
        if(arr.hasValue(R.styleable.PostView_pv_maxLines)){
            needElipsize = true;
            maxLines = arr.getInt(R.styleable.PostView_pv_maxLines, maxLines);
        }
        postTextAutoLink = arr.getBoolean(R.styleable.PostView_pv_autoLink, true);
        // Recycled right after the last read; the array must not be used past this point.
        arr.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them; they must come after this line.
        inflater.inflate(R.layout.view_post, this, true);

        repostLayot = findViewById(R.id.repost_layout);
        repostAuthorAvatar = (ImageView) findViewById(R.id.repost_author_avatar);
        repostAuthorName = (TextView) findViewById(R.id.repost_author_name);

        postHeaderLayout = findViewById(R.id.post_header_layout);
        postAuthorAvatar = (ImageView) findViewById(R.id.post_author_avatar);
        postAuthorName = (TextView) findViewById(R.id.post_author_name);
        postDate = (TextView) findViewById(R.id.post_date);
        postProviderIcon = (ImageView) findViewById(R.id.post_provider_icon);

        postText = (TextView) findViewById(R.id.post_text);
        // Applied here rather than where the attributes are read, because the text view only
        // exists after inflation.
        postText.setMaxLines(maxLines);
        if(needElipsize){
            postText.setEllipsize(TextUtils.TruncateAt.END);
        }
        postSinglePhoto = (ImageView) findViewById(R.id.post_single_photo);

        postPhotoPager = (ViewPager) findViewById(R.id.post_photos_pager);

        postLinkLayout = findViewById(R.id.post_link);
        postLinkPhoto = (ImageView) findViewById(R.id.link_photo);
        postLinkTitle = (TextView) findViewById(R.id.link_title);
        postLinkDescription = (TextView) findViewById(R.id.link_description);

        bottomActionLayout = findViewById(R.id.bottom_action_layout);
        postActionFavorite = findViewById(R.id.post_action_like);
        postActionComment = findViewById(R.id.post_action_comment);
        postActionRepost = findViewById(R.id.post_action_repost);
        postFavoriteCount = (TextView) findViewById(R.id.post_like_count);
        postCommentCount = (TextView) findViewById(R.id.post_comment_count);
        postRepostCount = (TextView) findViewById(R.id.post_repost_count);
        postFavoritedIcon = (ImageView) findViewById(R.id.post_favorited_icon);
    }

    /**
     * Sets the callback to be called when user has clicked on a photo.
     *
     * @param onPhotoClickListener listener with callback
     */
    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on a link.
     *
     * @param onLinkClickListener listener with callback
     */
    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on a favorite action.
     *
     * @param onFavoriteClickListener listener with callback
     */
    public void setOnFavoriteClickListener(OnFavoriteClickListener onFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on a comment action.
     *
     * @param onCommentClickListener listener with callback
     */
    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on a repost action.
     *
     * @param onRepostClickListener listener with callback
     */
    public void setOnRepostClickListener(OnRepostClickListener onRepostClickListener) {
        this.onRepostClickListener = onRepostClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on the post's author data.
     *
     * @param onPostAuthorClickListener listener with callback
     */
    public void setOnPostAuthorClickListener(OnAuthorClickListener onPostAuthorClickListener) {
        this.onPostAuthorClickListener = onPostAuthorClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on the repost's author data.
     *
     * @param onRePostAuthorClickListener listener with callback
     */
    public void setOnRePostAuthorClickListener(OnAuthorClickListener onRePostAuthorClickListener) {
        this.onRePostAuthorClickListener = onRePostAuthorClickListener;
    }

    /**
     * Sets the callback to be called when user has clicked on post's actions.
     *
     * @param onActionsClickListener listener with callback
     */
    public void setOnActionsClickListener(OnActionClickListener onActionsClickListener) {
        // The same object is stored in all three fields, replacing listeners set separately
        // before; passing null clears all three.
        setOnFavoriteClickListener(onActionsClickListener);
        setOnCommentClickListener(onActionsClickListener);
        setOnRepostClickListener(onActionsClickListener);
    }

    /**
     * Sets the post to be displayed.
     *
     * @param post post to be displayed
     */
    public void setPost(final Post post) {
        // A post that wraps another is drawn as the wrapped post's content under a strip naming
        // the outer author. The post and its author must be non-null, since both are dereferenced
        // on every path.
        Post repost = post.getRepostedPost();

        if (repost != null) {
            // An empty avatar URL shows the default picture, not the one a recycled view held.
            String avatarUrl = post.getAuthor().getAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Picasso.with(getContext())
                        .load(avatarUrl)
                        .into(repostAuthorAvatar);
            } else {
                Picasso.with(getContext()).cancelRequest(repostAuthorAvatar);
                repostAuthorAvatar.setImageResource(R.drawable.profile);
            }

            // The label comes from a string resource with the reposting author's full name as its
            // argument.
            repostAuthorName.setText(getContext()
                    .getString(R.string.message_username_reposted, post.getAuthor().getFullName()));

            repostLayot.setVisibility(VISIBLE);
            // A new listener is bound on each call so a recycled view reports the current post's
            // author, not one from an earlier bind.
            repostLayot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRePostAuthorClickListener != null) {
                        onRePostAuthorClickListener.onAuthorClick(post.getAuthor());
                    }
                }
            });

            updatePostContent(repost);
        } else {
            // Hiding the strip matters when this view last showed a repost.
            repostLayot.setVisibility(GONE);

            updatePostContent(post);
        }

        // The whole action bar is hidden only when all four flags are false; an already favorited
        // post keeps the favorite action even if it can no longer be favorited.
        if (!post.isCanComment() && !post.isCanFavorite()
                && !post.isFavorited() && !post.isCanRepost()) {
            bottomActionLayout.setVisibility(GONE);
        } else {
            if (post.isCanFavorite() || post.isFavorited()) {
                // A negative count hides just the number: with a favorite count of -1 the heart
                // still shows but no digits, while 0 is shown as "0".
                if (post.getFavoriteCount() >= 0) {
                    setFavoriteCount(post.getFavoriteCount());
                    postFavoriteCount.setVisibility(VISIBLE);
                } else {
                    postFavoriteCount.setVisibility(GONE);
                }
                setFavorited(post.isFavorited());
                // Routed to this view's onClick, which tells the actions apart by view id.
                postActionFavorite.setOnClickListener(this);
                postActionFavorite.setVisibility(VISIBLE);
            } else {
                postActionFavorite.setVisibility(GONE);
            }

            if (post.isCanRepost()) {
                if (post.getRepostCount() >= 0) {
                    postRepostCount.setText(Integer.toString(post.getRepostCount()));
                    postRepostCount.setVisibility(VISIBLE);
                } else {
                    postRepostCount.setVisibility(GONE);
                }
                postActionRepost.setOnClickListener(this);
                postActionRepost.setVisibility(VISIBLE);
            } else {
                postActionRepost.setVisibility(GONE);
            }

            if (post.isCanComment()) {
                if (post.getCommentCount() >= 0) {
                    postCommentCount.setText(Integer.toString(post.getCommentCount()));
                    postCommentCount.setVisibility(VISIBLE);
                } else {
                    postCommentCount.setVisibility(GONE);
                }
                postActionComment.setOnClickListener(this);
                postActionComment.setVisibility(VISIBLE);
            } else {
                postActionComment.setVisibility(GONE);
            }

            bottomActionLayout.setVisibility(VISIBLE);
        }

        // The icon depends on both the post's provider id and the current theme, so it is set on
        // every call.
        postProviderIcon.setImageResource(SocialProvider.iconFor(post.getProviderId(),
                ThemeManagerImpl.getTheme(getContext())));
    }

    /**
     * Fills the header, text, link and photo areas from the post being shown, which for a repost
     * is the inner post. Each area is either filled or hidden, so nothing stays from a previous
     * post.
     */
    private void updatePostContent(final Post post) {
        String avatarUrl = post.getAuthor().getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getContext())
                    .load(avatarUrl)
                    .into(postAuthorAvatar);
        } else {
            // Cancelling first stops an earlier, still running load from landing on this view
            // after the default picture is set.
            Picasso.with(getContext()).cancelRequest(postAuthorAvatar);
            postAuthorAvatar.setImageResource(R.drawable.profile);
        }

        // Falls back to the username when the full name is null or empty.
        if (!TextUtils.isEmpty(post.getAuthor().getFullName())) {
            postAuthorName.setText(post.getAuthor().getFullName());
        } else {
            postAuthorName.setText(post.getAuthor().getUsername());
        }
        // The creation time is turned into relative text by TimeUtils.
        postDate.setText(TimeUtils.getTimeAgo(post.getOriginalTimeCreated(), getContext()));
        if (!TextUtils.isEmpty(post.getText())) {
            postText.setText(post.getText());
            if (postTextAutoLink) {
                // Must run after setText, because Linkify scans and marks the text the view
                // currently holds.
                Linkify.addLinks(postText, Linkify.WEB_URLS);
            }
            postText.setVisibility(VISIBLE);
        } else {
            postText.setVisibility(GONE);
        }

        // The avatar and the name both report the same author, read from the post captured at bind
        // time.
        postAuthorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPostAuthorClickListener != null) {
                    onPostAuthorClickListener.onAuthorClick(post.getAuthor());
                }
            }
        });
        postAuthorName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPostAuthorClickListener != null) {
                    onPostAuthorClickListener.onAuthorClick(post.getAuthor());
                }
            }
        });

        // The post must have non-null entities with non-null link and photo lists, since both are
        // dereferenced.
        populateLink(post.getEntities().getLinks());
        populatePhotos(post.getEntities().getPhotos());
    }

    /**
     * Only the first link of the list is shown; any further links are ignored.
     */
    private void populateLink(final LinkList links) {
        if (links.isEmpty()) {
            postLinkLayout.setVisibility(GONE);
        } else {
            final Link link = links.get(0);

            if (!TextUtils.isEmpty(link.getImageUrl())) {
                Picasso.with(getContext())
                        .load(link.getImageUrl())
                        .into(postLinkPhoto);
                postLinkPhoto.setVisibility(VISIBLE);
            } else {
                postLinkPhoto.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(link.getTitle())) {
                postLinkTitle.setText(link.getTitle());
                postLinkTitle.setVisibility(VISIBLE);
            } else {
                postLinkTitle.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(link.getDescription())) {
                postLinkDescription.setText(link.getDescription());
                postLinkDescription.setVisibility(VISIBLE);
            } else {
                // INVISIBLE, unlike GONE used elsewhere, keeps the description's space in the
                // layout, so the link card keeps its height without a description.
                postLinkDescription.setVisibility(INVISIBLE);
            }
            postLinkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link with an empty URL makes the card click do nothing.
                    if (onLinkClickListener != null && !TextUtils.isEmpty(link.getUrl())) {
                        onLinkClickListener.onLinkClick(link.getUrl());
                    }
                }
            });
            postLinkLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * No photos hide both photo views, one photo uses the single image view, and two or more use
     * the swipeable pager; each case hides the view it does not use.
     */
    private void populatePhotos(final PhotoList photos) {
        if (photos.isEmpty()) {
            postSinglePhoto.setVisibility(GONE);
            postPhotoPager.setVisibility(GONE);
        } else if (photos.size() == 1) {
            final Photo photo = photos.get(0);
            RequestCreator request = Picasso.with(getContext())
                    .load(photo.getUrl());
            // load a placeholder with proper dimensions, if possible
            if (photo.getHeight() > 0 && photo.getWidth() > 0) {
                // The placeholder takes the photo's own size, e.g. 800 by 600, so the image view
                // has the photo's dimensions to measure against before the bitmap arrives.
                ShapeDrawable placeholder = new ShapeDrawable(new RectShape());
                placeholder.setIntrinsicHeight(photo.getHeight());
                placeholder.setIntrinsicWidth(photo.getWidth());
                placeholder.getPaint().setColor(getResources().getColor(R.color.gray_light));
                request.placeholder(placeholder);
            } else {
                // Without known dimensions, a plain gray color resource stands in while loading.
                request.placeholder(R.color.gray_light);
            }

            request.into(postSinglePhoto);
            postSinglePhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.onPhotoClick(photo.getUrl());
                    }
                }
            });

            postPhotoPager.setVisibility(GONE);
            postSinglePhoto.setVisibility(VISIBLE);
        } else {
            // 12 pixels between pages; a new adapter is built with the current list on every bind.
            postPhotoPager.setPageMargin(12);
            postPhotoPager.setAdapter(new PhotoPagerAdapter(getContext(), photos));

            postSinglePhoto.setVisibility(GONE);
            postPhotoPager.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets active/unactive state of the favorite action.
     *
     * @param value is favorited
     */
    public void setFavorited(boolean value) {
        // Only swaps the icon; the count is set separately through setFavoriteCount, and both can
        // be called after setPost to update the action.
        postFavoritedIcon.setImageResource(value
                ? R.drawable.ic_action_like_active
                : R.drawable.ic_action_like);
    }

    /**
     * Sets the favorite count to be displayed for favorite action.
     *
     * @param value favorite count
     */
    public void setFavoriteCount(int value) {
        postFavoriteCount.setText(Integer.toString(value));
    }

    @Override
    public void onClick(View v) {
        // Only the three action views are registered with this listener, in setPost; any other id
        // falls through with no effect.
        switch (v.getId()) {
            case R.id.post_action_like:
                if (onFavoriteClickListener != null) {
                    onFavoriteClickListener.onFavoriteClick();
                }
                break;

            case R.id.post_action_comment:
                if (onCommentClickListener != null) {
                    onCommentClickListener.onCommentClick();
                }
                break;

            case R.id.post_action_repost:
                if (onRepostClickListener != null) {
                    onRepostClickListener.onRepostClick();
                }
                break;
        }
    }
}
