/*
 * Because this is a MetricAffectingSpan, the typeface is applied both when text is measured and
 * when it is drawn, so line widths match the drawn glyphs. A null typeface leaves the paint's own
 * typeface unchanged.
 */
package com.meldelix.scramble.ui.widget.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its run of text in the given typeface.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public CustomTypefaceSpan(final Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        apply(paint);
    }

    private void apply(final Paint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        }
    }
}
