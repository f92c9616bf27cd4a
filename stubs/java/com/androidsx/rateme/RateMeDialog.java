/*
 * Stand-in for the RateMe library's dialog (com.androidsx.rateme), written for this project: asks
 * for a mark in stars; its rate button opens the app's store page, or, for a mark below four with
 * feedback by e-mail enabled, a mail to the feedback address. The header has a close icon and,
 * when enabled, a share icon that shares the store page. Show it with show(FragmentManager, tag).
 */
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The Builder puts the package, app name, colours, feedback address and flags into a Bundle under
 * the key constants, and build hands that Bundle to a new dialog through setArguments.
 * onCreateDialog reads the same keys back to colour the inflated layout and wire its close, share
 * and rate views. The rate view's visibility depends on the OK flag until the rating bar first
 * changes, and the rate view then shows. A tap passes the bar's current mark to rate, which opens
 * mail or the store page and then dismisses the dialog. Colour keys the Builder never set read as
 * 0 from Bundle.getInt.
 */
public class RateMeDialog extends DialogFragment {
    private static final String PACKAGE = "package";
    private static final String APP_NAME = "app_name";
    private static final String HEADER_BACKGROUND = "header_background";
    private static final String BODY_BACKGROUND = "body_background";
    private static final String HEADER_TEXT = "header_text";
    private static final String BODY_TEXT = "body_text";
    private static final String FEEDBACK_EMAIL = "feedback_email";
    private static final String SHOW_SHARE = "show_share";
    private static final String CLOSE_FILTER = "close_filter";
    private static final String SHARE_FILTER = "share_filter";
    private static final String SHOW_OK = "show_ok";
    private static final String RATE_BACKGROUND = "rate_background";
    private static final String RATE_PRESSED_BACKGROUND = "rate_pressed_background";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String appName = args.getString(APP_NAME);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rateme_dialog, null);

        view.findViewById(R.id.rateme_header).setBackgroundColor(args.getInt(HEADER_BACKGROUND));
        TextView title = (TextView) view.findViewById(R.id.rateme_title);
        title.setText(getString(R.string.rateme_title, appName));
        title.setTextColor(args.getInt(HEADER_TEXT));
        view.findViewById(R.id.rateme_body).setBackgroundColor(args.getInt(BODY_BACKGROUND));
        ((TextView) view.findViewById(R.id.rateme_message)).setTextColor(args.getInt(BODY_TEXT));

        ImageView close = (ImageView) view.findViewById(R.id.rateme_close);
        close.setColorFilter(args.getInt(CLOSE_FILTER));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView share = (ImageView) view.findViewById(R.id.rateme_share);
        share.setColorFilter(args.getInt(SHARE_FILTER));
        share.setVisibility(args.getBoolean(SHOW_SHARE) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.rateme_share_text, appName, webUri(args)));
                startActivity(Intent.createChooser(send, null));
            }
        });

        final RatingBar rating = (RatingBar) view.findViewById(R.id.rateme_rating);
        final View rate = view.findViewById(R.id.rateme_rate);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt(RATE_PRESSED_BACKGROUND)));
        background.addState(new int[0], new ColorDrawable(args.getInt(RATE_BACKGROUND)));
        rate.setBackgroundDrawable(background);
        // Without the OK button by default, the rate button comes once a mark is given.
        rate.setVisibility(args.getBoolean(SHOW_OK) ? View.VISIBLE : View.GONE);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
                rate.setVisibility(View.VISIBLE);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(args, rating.getRating());
            }
        });

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void rate(Bundle args, float stars) {
        String email = args.getString(FEEDBACK_EMAIL);
        try {
            if (email != null && stars > 0 && stars < 4) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rateme_feedback_subject, args.getString(APP_NAME))));
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + args.getString(PACKAGE))));
                } catch (ActivityNotFoundException e) {
                    // No store app: its web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri(args))));
                }
            }
        } catch (ActivityNotFoundException e) {
            // No mail app: nothing to send the feedback with.
        }
        dismiss();
    }

    private static String webUri(Bundle args) {
        return "https://play.google.com/store/apps/details?id=" + args.getString(PACKAGE);
    }

    public static class Builder {
        private final Bundle mArgs = new Bundle();

        public Builder(String appPackageName, String appName) {
            mArgs.putString(PACKAGE, appPackageName);
            mArgs.putString(APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            mArgs.putInt(HEADER_BACKGROUND, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            mArgs.putInt(BODY_BACKGROUND, color);
            return this;
        }

        public Builder setHeaderTextColor(int color) {
            mArgs.putInt(HEADER_TEXT, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            mArgs.putInt(BODY_TEXT, color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            mArgs.putString(FEEDBACK_EMAIL, email);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            mArgs.putBoolean(SHOW_SHARE, show);
            return this;
        }

        public Builder setIconCloseColorFilter(int color) {
            mArgs.putInt(CLOSE_FILTER, color);
            return this;
        }

        public Builder setIconShareColorFilter(int color) {
            mArgs.putInt(SHARE_FILTER, color);
            return this;
        }

        public Builder setShowOKButtonByDefault(boolean show) {
            mArgs.putBoolean(SHOW_OK, show);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            mArgs.putInt(RATE_BACKGROUND, color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            mArgs.putInt(RATE_PRESSED_BACKGROUND, color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(mArgs);
            return dialog;
        }
    }
}
