/*
 * Shows the signed-in user's profile as a details card with username, email and password-setup
 * rows, plus a list of connected accounts. When the view is created, it loads the user details (a
 * cached copy is accepted) and the connection list. Each row's edit action first fetches the user,
 * then opens an edit screen for a result. An OK result refetches the user past the cache and
 * redraws the card. The request executor is started with the activity in onStart and asked to stop
 * in onStop. A host activity that implements UserCallback gets the user from the first load and
 * from each reload after an edit.
 */
package com.dorlatia.socialfeed.ui.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestFactory;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.backend.request.UserDetailsRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.CommonFragment;
import com.dorlatia.socialfeed.ui.common.view.ConnectionView;
import com.dorlatia.socialfeed.ui.common.view.ProfileFieldView;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.User;

import roboguice.inject.InjectView;

import tr.xip.errorview.ErrorView;

public class ProfileDetailsFragment extends CommonFragment implements View.OnClickListener {

    @Inject
    RequestFactory requestFactory;
    @Inject
    RequestExecutor requestManager;
    @InjectView(R.id.error_view)
    ErrorView mErrorView;
    @InjectView(android.R.id.progress)
    View mProgress;
    @InjectView(R.id.content)
    View mContentCard;
    @Inject
    IntentFactory intentFactory;
    @InjectView(R.id.profile_username)
    ProfileFieldView mProfileUsername;
    @InjectView(R.id.profile_email)
    ProfileFieldView mProfileEmail;
    @InjectView(R.id.profile_setup_email)
    ProfileFieldView mProfileSetupEmail;
    @InjectView(R.id.profile_setup_password)
    ProfileFieldView mProfileSetupPassword;
    @InjectView(R.id.connections_content)
    LinearLayout mConnectionsContent;
    @InjectView(R.id.accounts_edit)
    View mEditConnections;
    /**
     * Request codes for startActivityForResult, and their distinct values let onActivityResult and
     * startEditDialog tell which edit screen is meant. REQUEST_CHANGE_USERNAME is also the code
     * used when opening the connections screen.
     */
    static final int REQUEST_CHANGE_USERNAME = 1000;
    static final int REQUEST_CHANGE_EMAIL = 2000;
    static final int REQUEST_CHANGE_PASSWORD = 3000;
    @InjectView(R.id.scrollView)
    private ObservableScrollView mScrollView;

    /**
     * Set in onAttach only when the host activity implements UserCallback and stays null
     * otherwise, which is why dispatchOnUserReceived checks it before calling.
     */
    private UserCallback userCallback;

    public static ProfileDetailsFragment newInstance() {
        return new ProfileDetailsFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds the executor to the hosting activity; it pairs with shouldStop in onStop.
        requestManager.start(getActivity());
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_details, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK from any of the three edit screens triggers a fresh user fetch, and ALWAYS_EXPIRED
        // makes any cached user count as stale, so the edited values are read anew. A cancelled
        // result or an unknown code skips this block.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CHANGE_USERNAME
                || requestCode == REQUEST_CHANGE_EMAIL
                || requestCode == REQUEST_CHANGE_PASSWORD)) {
            // The dialog stays up until one of the three callbacks below runs, and each callback
            // dismisses it before doing anything else.
            final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity(), false);
            progressDialog.show();
            requestManager.execute(new UserDetailsRequest(), DurationInMillis.ALWAYS_EXPIRED, new RequestListener<User>() {
                @Override
                public void success(User user) {
                    progressDialog.dismiss();
                    // Runs in this order: tell the host activity, broadcast a user-updated intent
                    // built from the new user so other receivers see the change, then redraw the
                    // card.
                    dispatchOnUserReceived(user);
                    getActivity().sendBroadcast(intentFactory.createUserUpdatedIntent(user));
                    updateUserDetailsCard(user);
                }

                @Override
                public void failure(SelreTraException e) {
                    progressDialog.dismiss();
                    ToastUtil.shortToast(R.string.message_service_unavailable);
                }

                @Override
                public void connectionError() {
                    progressDialog.dismiss();
                    ToastUtil.shortToast(R.string.message_connection_error);
                }
            });
        }

        // The username code also comes back from the connections screen, so an OK with it reloads
        // the connection list as well as the user.
        if (requestCode == REQUEST_CHANGE_USERNAME && resultCode == Activity.RESULT_OK) {
            performConnectionsRequest();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the current user so the edit screen opens prefilled with the username, the email
     * address, or whether a password exists. The request code picks both the intent and the code
     * passed back to onActivityResult. A code other than the three matches no case, so only the
     * dialog closes.
     */
    private void startEditDialog(final int requestCode) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity(), false);
        progressDialog.show();
        requestManager.execute(new UserDetailsRequest(), new RequestListener<User>() {
            @Override
            public void success(User source) {
                progressDialog.dismiss();
                switch (requestCode) {
                    case REQUEST_CHANGE_USERNAME:
                        startActivityForResult(intentFactory.createChangeUsernameIntent(source.getUsername()), REQUEST_CHANGE_USERNAME);
                        break;
                    case REQUEST_CHANGE_EMAIL:
                        startActivityForResult(intentFactory.createChangeEmailIntent(source.getEmailAddress()), REQUEST_CHANGE_EMAIL);
                        break;
                    case REQUEST_CHANGE_PASSWORD:
                        startActivityForResult(intentFactory.createChangePasswordIntent(source.isHasPassword()), REQUEST_CHANGE_PASSWORD);
                        break;
                }
            }

            @Override
            public void failure(SelreTraException ex) {
                progressDialog.dismiss();
                ToastUtil.shortToast(R.string.message_service_unavailable);
            }

            @Override
            public void connectionError() {
                progressDialog.dismiss();
                ToastUtil.shortToast(R.string.message_connection_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_setup_email:
                startEditDialog(REQUEST_CHANGE_EMAIL);
                break;
            case R.id.profile_setup_password:
                startEditDialog(REQUEST_CHANGE_PASSWORD);
                break;
        }
    }

    /**
     * Sets text, listeners and visibility anew on every call, so it can run again after an edit
     * and still match the latest user. For example, a user with an empty email gets the value row
     * hidden and the setup row shown.
     */
    private void updateUserDetailsCard(User source) {
        mProfileUsername.setText(source.getUsername());
        mProfileUsername.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditDialog(REQUEST_CHANGE_USERNAME);
            }
        });

        // A null or empty email counts as no email, so the setup row is shown instead of an
        // editable value.
        if (!TextUtils.isEmpty(source.getEmailAddress())) {
            mProfileSetupEmail.setVisibility(View.GONE);
            mProfileEmail.setVisibility(View.VISIBLE);
            mProfileEmail.setText(source.getEmailAddress());
            mProfileEmail.setOnEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startEditDialog(REQUEST_CHANGE_EMAIL);
                }
            });
        } else {
            mProfileEmail.setVisibility(View.GONE);
            mProfileSetupEmail.setVisibility(View.VISIBLE);
            mProfileSetupEmail.setOnClickListener(this);
        }

        // The password setup row appears only while the user has no password and is hidden once
        // one exists.
        if (!source.isHasPassword()) {
            mProfileSetupPassword.setOnClickListener(this);
            mProfileSetupPassword.setVisibility(View.VISIBLE);
        } else {
            mProfileSetupPassword.setVisibility(View.GONE);
        }

        // Reuses REQUEST_CHANGE_USERNAME, so an OK from the connections screen reloads both the
        // user and the connection list in onActivityResult.
        mEditConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), ConnectionsActivity.class), REQUEST_CHANGE_USERNAME);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) mErrorView.findViewById(R.id.error_subtitle)).setGravity(Gravity.CENTER);

        MaterialViewPagerHelper.registerScrollView(getActivity(), mScrollView, null);

        // ALWAYS_RETURNED is passed as the cache duration, so a cached user of any age counts as
        // current. On success the spinner gives way to the card. On either failure both are hidden
        // and the error view shows the matching message.
        requestManager.getFromCacheAndLoadFromNetworkIfExpired(new UserDetailsRequest(), DurationInMillis.ALWAYS_RETURNED, new RequestListener<User>() {
            @Override
            public void success(User source) {
                dispatchOnUserReceived(source);
                updateUserDetailsCard(source);
                mContentCard.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(SelreTraException ex) {
                mErrorView.setSubtitle(R.string.message_service_unavailable);
                mContentCard.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void connectionError() {
                mErrorView.setSubtitle(R.string.message_connection_error);
                mContentCard.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });

        // Connections load independently of the user request. Their failure only shows a toast, so
        // the details card still appears.
        performConnectionsRequest();
    }

    private void performConnectionsRequest() {
        requestManager.execute(new ConnectionsRequest(), new RequestListener<ConnectionList>() {
            @Override
            public void success(ConnectionList source) {
                // Clears before adding, so a reload after an edit replaces the rows instead of
                // appending duplicates. Each Connection gets its own new ConnectionView.
                mConnectionsContent.removeAllViews();
                for (Connection connection : source) {
                    ConnectionView connectionView = new ConnectionView(getActivity());
                    connectionView.setConnection(connection);
                    mConnectionsContent.addView(connectionView);
                }
            }

            @Override
            public void failure(SelreTraException ex) {
                ToastUtil.shortToast(R.string.message_service_unavailable);
            }

            @Override
            public void connectionError() {
                ToastUtil.shortToast(R.string.message_connection_error);
            }
        });
    }

    /**
     * Does nothing when no host callback was set in onAttach.
     */
    private void dispatchOnUserReceived(User source) {
        if (userCallback != null)
            userCallback.onUserReceived(source);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements UserCallback receives updates.
        if (activity instanceof UserCallback)
            userCallback = (UserCallback) activity;
    }

    public interface UserCallback {
        void onUserReceived(User source);
    }
}
