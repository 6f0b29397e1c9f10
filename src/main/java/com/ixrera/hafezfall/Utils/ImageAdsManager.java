/*
 * Keeps the loaded image ads in memory in two parallel lists and shows them as a full-screen
 * overlay. getAdImages fills the lists asynchronously through Glide, adding each item with its
 * picture in the order the pictures arrive. displayImageAd picks the next entry with a counter
 * stored in SharedManager and sets AD_STATE while the overlay is up.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.AdItem;
import com.ixrera.hafezfall.R;

import java.util.ArrayList;

/**
 * The ad config's own image ads: loaded once by the splash, then shown one at a time, in turn,
 * over a screen until the user closes them.
 */
public class ImageAdsManager {

    private static final String TAG = ImageAdsManager.class.getSimpleName();
    private static ImageAdsManager mInstance = null;

    /**
     * True while an image ad covers a screen.
     */
    public static boolean AD_STATE = false;

    private final Context mContext;
    /**
     * Both lists are appended only in the same callback, so index i of one matches index i of the
     * other. Their order follows load completion, not the config's order.
     */
    private final ArrayList<AdItem> loadedItems = new ArrayList<>();
    private final ArrayList<Drawable> loadedImages = new ArrayList<>();

    public static ImageAdsManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ImageAdsManager(context.getApplicationContext());
        return mInstance;
    }

    private ImageAdsManager(Context context) {
        mContext = context;
    }

    /**
     * Loads the pictures of the stored ad config; an ad counts once its picture is in.
     */
    public void getAdImages() {
        Ad ad = SharedManager.getInstance(mContext).getAdObj();
        if (ad == null || ad.getAds() == null)
            return;

        for (AdItem item : ad.getAds().getItems()) {
            Glide.with(mContext).load(item.getImage()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    loadedItems.add(item);
                    loadedImages.add(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Log.e(TAG, "onLoadFailed: " + item.getImage());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Shows the next loaded ad over the layout; the listener hears true when the user closes it,
     * or false at once when no ad is loaded. Tapping the picture opens the ad's link.
     */
    public void displayImageAd(Activity activity, ViewGroup layout, ShowInterListener listener) {
        if (loadedImages.isEmpty()) {
            listener.onShowInterResult(false);
            return;
        }

        SharedManager shared = SharedManager.getInstance(activity);
        // Wrapping by the current size keeps the index valid when fewer pictures loaded: with 3
        // loaded and a stored 7, 7 % 3 = 1 shows the second ad and stores 2.
        int index = shared.getInterIndex() % loadedImages.size();
        shared.setInterIndex(index + 1);
        AdItem item = loadedItems.get(index);
        float density = activity.getResources().getDisplayMetrics().density;

        FrameLayout overlay = new FrameLayout(activity);
        // Alpha 204 of 255 is about 80% black.
        overlay.setBackgroundColor(Color.argb(204, 0, 0, 0));
        // A clickable overlay takes the touches, so the views beneath cannot be tapped while the
        // ad shows.
        overlay.setClickable(true);
        // Raising translationZ draws the overlay above siblings that have their own elevation.
        overlay.setTranslationZ(50 * density);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(loadedImages.get(index));
        if (item.getLink() != null && !item.getLink().isEmpty())
            image.setOnClickListener(v -> mUtil.openLink(activity, item.getLink()));
        overlay.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int closeSize = (int) (40 * density);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END);
        // At density 2.0 the button is 80 px, and each margin is 80 / 3 = 26 px.
        closeParams.setMargins(closeSize / 3, closeSize / 3, closeSize / 3, closeSize / 3);
        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.ic_close);
        close.setOnClickListener(v -> {
            layout.removeView(overlay);
            AD_STATE = false;
            listener.onShowInterResult(true);
        });
        overlay.addView(close, closeParams);

        // The flag is set before the overlay is added and is cleared only by the close button.
        AD_STATE = true;
        layout.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
