package com.dorlatia.socialfeed.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.dorlatia.socialfeed.R;

public class TimeUtils {

    /**
     * "just now" within the first minute, then "5 min. ago", "2 hours ago", "Yesterday" and
     * later dates. A time ahead of the clock counts as now.
     */
    public static CharSequence getTimeAgo(long time, Context context) {
        long now = System.currentTimeMillis();
        if (now - time < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.time_just_now);
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
    }
}
