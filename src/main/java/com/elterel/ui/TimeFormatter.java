/*
 * Splits a second count into whole minutes and remaining seconds and formats them with a string
 * resource; for example, 125 gives 2 and 5.
 */
package com.elterel.ui;

import android.content.res.Resources;

import com.elterel.solitaire.R;

public final class TimeFormatter
{
    public static String formatTime(Resources res, long seconds)
    {
        long min = seconds/60;
        long sec = seconds%60;
        return res.getString(R.string.score_bar_time_format, min, sec);
    }
}
