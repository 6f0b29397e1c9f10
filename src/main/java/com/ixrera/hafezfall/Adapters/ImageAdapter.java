/*
 * Backs a ViewPager with pages built from two parallel lists of resource ids. Each page is
 * inflated from a layout and gets the image and the text at the same index. A page's key object is
 * its own view, and destroyItem removes it.
 */
package com.ixrera.hafezfall.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrera.hafezfall.R;

import java.util.ArrayList;

/**
 * The istikhare guide's cards: page i shows the drawable images[i] above the string texts[i].
 */
public class ImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Integer> images;
    private final ArrayList<Integer> texts;

    public ImageAdapter(Context context, ArrayList<Integer> images, ArrayList<Integer> texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // The page count comes from images alone, so texts must have at least as many entries.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
        ((ImageView) view.findViewById(R.id.card_img)).setImageResource(images.get(position));
        ((TextView) view.findViewById(R.id.card_msg)).setText(texts.get(position));
        // A PagerAdapter must add the page to the container itself before returning it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
