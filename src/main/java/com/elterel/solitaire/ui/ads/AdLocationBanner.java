/*
 * Adds predefined placements to the banner: callers register layout params under an integer
 * location, and showAtLocation shows the ad with those params.
 */
package com.elterel.solitaire.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;


/**
 * Extends plain ad view with predefined locations to show.
 */
public class AdLocationBanner extends AdBanner {

    private final SparseArray<ViewGroup.LayoutParams> locationParams = new SparseArray<>();

    public AdLocationBanner(Activity activity, ViewGroup container, String admobAdUnitId) {
        super(activity, container, admobAdUnitId);
    }

    public int getAdHeight(Context context) {
        // Converts the current ad size to pixels for the given context's display density.
        return adView.getAdSize().getHeightInPixels(context);
    }

    public void setLocationParams(int location, ViewGroup.LayoutParams params) {
        locationParams.put(location, params);
    }

    public void showAtLocation(int location) {
        ViewGroup.LayoutParams params = locationParams.get(location);
        // Each location must first be registered with setLocationParams.
        if (params == null)
            throw new IllegalStateException("Unknown ad location: " + location);

        // Skips show when the view already holds these exact params and is visible; params are
        // compared by identity, so a new but equal object still triggers show.
        if (adView.getLayoutParams() != params ||
                adView.getVisibility() != View.VISIBLE)
            show(params);
    }
}
