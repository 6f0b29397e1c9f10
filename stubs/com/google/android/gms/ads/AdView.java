// Stand-in for the Google Mobile Ads SDK's AdView: a plain View that, once loaded, draws a light-grey
// box with "Ad" in it; loadAd asks no server and reports to the listener later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) {
        super(context);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result goes to the listener set at the time it arrives, not at the time of the call. */
    public void loadAd(AdRequest adRequest) {
        final LoadAdError error = AdsStandIn.loadError(adUnitId);
        AdsStandIn.post(() -> {
            if (destroyed)
                return;
            if (error == null) {
                loaded = true;
                invalidate();
                if (adListener != null)
                    adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Empty in this stub; the real AdView's pause and resume stop and restart extra processing of
     * its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** Results still on their way are dropped. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = adSize == null ? 0 : adSize.toPixels(getContext(), adSize.getWidth());
        int h = adSize == null ? 0 : adSize.toPixels(getContext(), adSize.getHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded)
            return;
        canvas.drawColor(Color.rgb(224, 224, 224));
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
    }
}
