package com.ixrera.hafezfall.Utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text in a given Typeface (such as one loaded from res/font) and
 * colour, which the plain span cannot take.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int color;

    public CustomTypefaceSpan(String family, Typeface typeface, int color) {
        super(family);
        this.typeface = typeface;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The family given to super plays no part in drawing; this Typeface replaces it.
        ds.setTypeface(typeface);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measured with the same typeface, so widths match what is drawn; colour does not change
        // size.
        paint.setTypeface(typeface);
    }
}
