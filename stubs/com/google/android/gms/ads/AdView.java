// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdView, written for this
// project; not the real SDK. It loads nothing: it shows a grey rectangle of its AdSize marked "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Sizes itself to its AdSize; loadAd ignores the request and unit id and only redraws, where the
 * real AdView fetches an ad, and destroy, pause and resume do nothing.
 */
public class AdView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        invalidate();
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null)
            setMeasuredDimension(0, 0);
        else
            setMeasuredDimension(adSize.getWidthInPixels(getContext()),
                    adSize.getHeightInPixels(getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Ad", getWidth() / 2f,
                (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
