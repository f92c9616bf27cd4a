/*
 * Shows toasts with the application instance as context, so a caller can raise one without holding
 * an activity. Int overloads take string resource ids and String overloads take text, while the
 * short and long wrappers only fix the duration.
 */
package com.dorlatia.socialfeed.util;

import android.widget.Toast;

import com.dorlatia.socialfeed.SelreTraApplication;

public class ToastUtil {
    public static void showToast(String message, int length) {
        Toast toast = Toast.makeText(SelreTraApplication.getInstance(), message, length);
        toast.show();
    }

    public static void showToast(int messageId, int length) {
        Toast toast = Toast.makeText(SelreTraApplication.getInstance(), messageId, length);
        toast.show();
    }

    public static void shortToast(int messageId) {
        showToast(messageId, Toast.LENGTH_SHORT);
    }

    public static void shortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void longToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }
}
