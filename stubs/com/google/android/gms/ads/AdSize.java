// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdSize, written for this
// project; not the real SDK. Sizes are in dp; a full-width size takes the screen width.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        if (width == FULL_WIDTH)
            return context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
