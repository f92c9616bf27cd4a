/*
 * Shows a PostView as the list's header and the post's comments as its rows, reading the post from
 * the EXTRA_POST extra into mPost. mPost is the shared state: the favorite toggle and a sent
 * comment change it locally and redraw the header from it without waiting for a reload. Sending a
 * comment runs the request, starts a notification service that follows the same request by its
 * cache key, and on success bumps the comment count and calls loadComments again. Posts that take
 * no comments get no footer, and loadComments runs once at creation in either case.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.CommentsRequest;
import com.dorlatia.socialfeed.backend.request.FavoriteRequest;
import com.dorlatia.socialfeed.backend.request.SendCommentRequest;
import com.dorlatia.socialfeed.backend.request.UnFavoriteRequest;
import com.dorlatia.socialfeed.backend.service.SelreTraService;
import com.dorlatia.socialfeed.backend.service.SendCommentResultNotificationService;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.ui.common.view.PostView;
import com.dorlatia.socialfeed.util.KeyboardUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.notification.SpiceNotificationService;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * One post with its comments below it, and a field to send a comment when the post takes them.
 * Opened to write a comment, the field has the focus and the keyboard is up.
 */
@ContentView(R.layout.activity_post_details)
public class PostDetailsActivity extends ProtectedActivity implements View.OnClickListener {

    /**
     * Required: the post is injected into mPost from this extra.
     */
    public static final String EXTRA_POST = "extra_post";

    /**
     * True to open with the comment field focused.
     */
    public static final String EXTRA_WRITE_COMMENT = "extra_write_comment";

    /**
     * Id of the notification that reports a sent comment's result.
     */
    static final int NOTIFICATION_ID = 90;

    @InjectExtra(EXTRA_POST)
    Post mPost;

    @Inject
    IntentFactory intentFactory;

    @InjectView(R.id.comment_footer)
    LinearLayout commentFooterLayout;

    @InjectView(R.id.comment_input)
    EditText mCommentInput;

    @InjectView(R.id.comment_send)
    ImageView mCommentSendIcon;

    @InjectView(android.R.id.list)
    ListView mListView;

    private CommentsListAdapter mCommentsAdapter;

    /**
     * Kept so a sent comment can redraw the header with the new count.
     */
    private PostView mPostView;

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);

        // Added as not selectable, so taps on the post are not list item clicks; the header goes
        // in before setAdapter.
        mListView.addHeaderView(createPostView(), null, false);
        // Starts empty; loadComments fills it when the request returns.
        mCommentsAdapter = new CommentsListAdapter(this, new CommentList());
        mListView.setAdapter(mCommentsAdapter);

        if (mPost.isCanComment()) {
            // Send starts disabled and is enabled only while the trimmed text is non-empty.
            // Example: "   " trims to "", so the button stays off.
            setActiveSendButton(false);
            mCommentSendIcon.setOnClickListener(this);
            mCommentInput.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setActiveSendButton(!TextUtils.isEmpty(s.toString().trim()));
                }
            });
            if (getIntent().getBooleanExtra(EXTRA_WRITE_COMMENT, false)) {
                mCommentInput.requestFocus();
                // STATE_VISIBLE brings up the keyboard, and ADJUST_RESIZE shrinks the window so
                // the footer stays above it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else {
            commentFooterLayout.setVisibility(View.GONE);
        }

        loadComments();
    }

    private PostView createPostView() {
        final PostView postView = new PostView(this);
        mPostView = postView;
        postView.setPost(mPost);
        postView.setOnPhotoClickListener(new PostView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String url) {
                // A single photo is passed as a one-item list opened at index 0.
                startActivity(intentFactory.createPhotoViewerIntent(new ArrayList<String>(Arrays.asList(url)), 0));
            }
        });
        postView.setOnLinkClickListener(new PostView.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                startActivity(intentFactory.createBrowseUrlIntent(url));
            }
        });
        postView.setOnActionsClickListener(new PostView.OnActionClickListener() {
            @Override
            public void onFavoriteClick() {
                // The toggle is applied locally before the server answers. Example: unfavorited
                // with 4 becomes favorited with 5; a second tap gives 4 again.
                mPost.setFavorited(!mPost.isFavorited());
                mPost.setFavoriteCount(mPost.getFavoriteCount() + (mPost.isFavorited() ? 1 : -1));
                postView.setFavoriteCount(mPost.getFavoriteCount());
                postView.setFavorited(mPost.isFavorited());
                // The request broadcasts the updated post, which refreshes the cached feeds.
                Request<Post> request = mPost.isFavorited()
                        ? new FavoriteRequest(mPost.getId()) : new UnFavoriteRequest(mPost.getId());
                getRequestExecutor().execute(request, new BaseRequestListener<Post>());
            }

            @Override
            public void onCommentClick() {
                KeyboardUtils.showKeyboard(mCommentInput);
            }

            @Override
            public void onRepostClick() {
                startActivity(intentFactory.createRepostIntent(mPost));
            }
        });
        // The same listener serves the author and the reposted author; both profiles open under
        // the post's provider and provider user ids.
        PostView.OnAuthorClickListener onAuthorClickListener = new PostView.OnAuthorClickListener() {
            @Override
            public void onAuthorClick(Author author) {
                startActivity(intentFactory.createAuthorProfileIntent(author,
                        new ConnectionKey(mPost.getProviderId(), mPost.getProviderUserId())));
            }
        };
        postView.setOnPostAuthorClickListener(onAuthorClickListener);
        postView.setOnRePostAuthorClickListener(onAuthorClickListener);
        return postView;
    }

    private void loadComments() {
        // ALWAYS_EXPIRED makes any cached comments count as stale, so each call goes to the
        // server; success replaces the whole list, and the two error cases only show a toast.
        getRequestExecutor().execute(new CommentsRequest(mPost.getId()), DurationInMillis.ALWAYS_EXPIRED, new RequestListener<CommentList>() {
            @Override
            public void success(CommentList comments) {
                mCommentsAdapter.setItems(comments);
            }

            @Override
            public void failure(SelreTraException exception) {
                ToastUtil.shortToast(R.string.message_service_unavailable);
            }

            @Override
            public void connectionError() {
                ToastUtil.shortToast(R.string.message_on_load_connection_error);
            }
        });
    }

    /**
     * Sends the typed comment; a notification follows the request, and once it is through the
     * post counts it and the comments are loaded again.
     */
    @Override
    public void onClick(View v) {
        // Blank input does nothing, so this check holds even though the button is disabled for it.
        String message = mCommentInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        SendCommentRequest request = new SendCommentRequest(mPost.getId(), message);
        getRequestExecutor().execute(request, DurationInMillis.ALWAYS_EXPIRED, new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                // Counts the new comment locally and redraws the header from mPost, then reloads
                // the list so the comment appears.
                mPost.setCommentCount(mPost.getCommentCount() + 1);
                mPostView.setPost(mPost);
                loadComments();
            }
        });
        // The service watches the same request through its cache key and shows the result under
        // NOTIFICATION_ID, so the key must come from the request executed above.
        Intent intent = SpiceNotificationService.createIntent(this,
                SendCommentResultNotificationService.class,
                SelreTraService.class,
                NOTIFICATION_ID,
                Void.class,
                (String) request.generateCacheKey(),
                false);
        startService(intent);

        // The field is cleared and the keyboard hidden at once, before the request's result.
        mCommentInput.setText(null);
        KeyboardUtils.hideKeyboard(mCommentInput);
    }

    private void setActiveSendButton(boolean isActive) {
        mCommentSendIcon.setEnabled(isActive);
        mCommentSendIcon.setImageResource(isActive ? R.drawable.ic_action_send : R.drawable.ic_action_send_disabled);
    }

    @Override
    protected void onConfigureActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.title_post_details);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, going back to whichever screen opened the post.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
