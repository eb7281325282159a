/*
 * Owns one AdView for an activity and places it in a given container when shown. show attaches or
 * repositions the view, makes it visible and loads an ad only the first time; hide, pause, resume
 * and destroy forward to the view, and destroy also detaches it from the container.
 */
package com.elterel.solitaire.ui.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Ad banner.
 */
public class AdBanner {
    /**
     * Protected so subclasses can read the view's size, layout params and visibility.
     */
    protected final AdView adView;
    private final ViewGroup container;

    private AdRequest adRequest;

    @SuppressLint("NewApi")
    public AdBanner(Activity activity, ViewGroup container, String admobAdUnitId) {
        adView = new AdView(activity);
        adView.setAdUnitId(admobAdUnitId);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Software rendering on API 19
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.container = container;
    }

    /**
     * The view is removed from the container before it is destroyed.
     */
    public void destroy() {
        container.removeView(adView);
        adView.destroy();
    }

    public AdSize getAdSize() {
        return adView.getAdSize();
    }

    public void hide() {
        adView.setVisibility(View.GONE);
    }

    public void pause() {
        adView.pause();
    }

    public void refresh() {
        // Only asks for a new layout pass; no new ad is requested.
        adView.requestLayout();
    }

    public void resume() {
        adView.resume();
    }

    public void setAdSize(AdSize adSize) {
        adView.setAdSize(adSize);
    }

    public void show(ViewGroup.LayoutParams params) {
        // The first show adds the view with these params; later shows only swap its params and
        // raise it above its siblings.
        if (adView.getParent() == null)
            container.addView(adView, params);
        else {
            adView.setLayoutParams(params);
            adView.bringToFront();
        }
        adView.setVisibility(View.VISIBLE);
        // The ad is requested only once
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }
}
