// Stand-in for the AppBrain SDK's banner view: a plain View asking no server. Made, it requests once,
// later on the main looper, and tells the listener set by then; once loaded it draws a light-grey
// strip with "Ad" in it, as wide as its container and 50 dp high.
package com.appbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

public class AppBrainBanner extends View {

    private BannerListener bannerListener;
    private boolean loaded;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppBrainBanner(Context context) {
        super(context);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        final boolean success = !AppBrainStandIn.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = success;
            invalidate();
            if (bannerListener != null)
                bannerListener.onAdRequestDone(success);
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.round(50 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(320 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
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
