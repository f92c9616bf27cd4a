/*
 * Builds the app's dialogs through static methods that keep no state, and each method returns a
 * dialog that is not yet shown, so the caller decides when to call show(). Callers pass in the
 * click listeners, and a button added with a null listener only closes the dialog. The two
 * progress-dialog overloads differ only in whether cancelability is set explicitly.
 */
package com.dorlatia.socialfeed.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.androidsx.rateme.RateMeDialog;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;

public class DialogFactory {
    /**
     * Builds the rating prompt with a white header and body and the app's text color. Its close
     * and share icons are tinted with the theme's primary color from themeManager, feedback goes
     * to a fixed e-mail address, and the OK button is shown from the start.
     */
    public static RateMeDialog createRateDialog(final Activity activity, final ThemeManager themeManager) {
        return new RateMeDialog.Builder(activity.getPackageName(), activity.getString(R.string.app_name)).
                setHeaderBackgroundColor(activity.getResources().getColor(android.R.color.white)).
                setBodyBackgroundColor(activity.getResources().getColor(android.R.color.white)).
                setHeaderTextColor(activity.getResources().getColor(R.color.md_text)).
                setBodyTextColor(activity.getResources().getColor(R.color.md_text)).
                enableFeedbackByEmail("feedback@app.example").
                setShowShareButton(true).
                setIconCloseColorFilter(themeManager.getColorPrimary(activity)).
                setIconShareColorFilter(themeManager.getColorPrimary(activity)).
                setShowOKButtonByDefault(true).
                setRateButtonBackgroundColor(activity.getResources().getColor(R.color.primary_light)).
                setRateButtonPressedBackgroundColor(activity.getResources().getColor(R.color.colorPrimary)).build();
    }

    /**
     * The exit button runs onRemoveClickListener, which does the removal itself, while cancel only
     * closes the dialog.
     */
    public static AlertDialog createAcceptRemoveAccountDialog(Context context, DialogInterface.OnClickListener onRemoveClickListener) {
        return new AlertDialog.Builder(context).
                setTitle(R.string.title_warning).
                setMessage(context.getString(R.string.message_accept_exit_profile)).
                setPositiveButton(context.getString(R.string.action_exit), onRemoveClickListener).
                setNegativeButton(android.R.string.cancel, null).
                create();
    }

    /**
     * Both actions are left to the caller: enter runs onEnterClickListener and disable runs
     * onDisableClickListener, and the message text arrives ready-made.
     */
    public static AlertDialog createProviderUnauthorizedDialog(Context context, String message, DialogInterface.OnClickListener onEnterClickListener, DialogInterface.OnClickListener onDisableClickListener) {
        return new AlertDialog.Builder(context).
                setTitle(R.string.title_error).
                setMessage(message).
                setPositiveButton(R.string.enter, onEnterClickListener).
                setNegativeButton(R.string.disable, onDisableClickListener).
                create();
    }

    public static AlertDialog createErrorDialog(Context context, String errorMessage, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).
                setTitle(R.string.title_error).
                setMessage(errorMessage).
                setNegativeButton(android.R.string.cancel, null);

        // With a null listener there is no retry button and cancel is the only way out; otherwise
        // retry calls onClickListener.
        if (!(onClickListener == null)) {
            dialogBuilder.setPositiveButton(R.string.retry, onClickListener);
        }
        return dialogBuilder.create();
    }

    public static AlertDialog createInterruptWizardDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).
                setTitle(R.string.title_warning).
                setMessage(context.getString(R.string.message_interrupt_wizard)).
                setPositiveButton(android.R.string.yes, onClickListener).
                setNegativeButton(android.R.string.cancel, null).
                create();
    }

/**
 * Unlike createErrorDialog, this always adds retry and always shows the fixed service-unavailable
 * message, even when onClickListener is null.
 */
public static AlertDialog createDefaultErrorDialog(Context context, DialogInterface.OnClickListener onClickListener) {
    return new AlertDialog.Builder(context).
            setTitle(R.string.title_error).
            setMessage(R.string.message_service_unavailable).setPositiveButton(R.string.retry,
            onClickListener).setNegativeButton(android.R.string.cancel, null).create();
}

    public static AlertDialog createInstagramApplicationNeedInstallDialog(final Context context, final IntentFactory intentFactory) {
        return new AlertDialog.Builder(context).
                setMessage(R.string.message_instagram_need_install_app).
                setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks intentFactory for a store intent for the Instagram package and
                        // starts it from the same context that built the dialog.
                        context.startActivity(intentFactory.createMarketIntent("com.instagram.android"));
                    }
                }).
                setNegativeButton(android.R.string.cancel, null).
                create();
    }

    public static AlertDialog createNeedPhotoErrorDialog(Context context) {
        return new AlertDialog.Builder(context).
                setMessage(R.string.message_instagram_posting_error).
                setPositiveButton(android.R.string.ok, null).
                create();
    }

    /**
     * Keeps ProgressDialog's default cancelability.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.message_wait));
        return progressDialog;
    }

    public static ProgressDialog createProgressDialog(Context context, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.message_wait));
        // One flag controls both the back key and outside touches, and false keeps the dialog open
        // until the caller dismisses it.
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        return progressDialog;
    }
}
