package com.meldelix.scramble.ui.widget.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.meldelix.toybox.utils.ThreadUtils;

/**
 * The resizing logic for setting the best fit text size for a given {@link TextView}.
 *
 */
public class TextSizeResizer {
    protected final TextView mTargetTextView;
    /**
     * Null means best fit is off, and onTextViewMeasure does nothing.
     */
    protected View mConstrainingView = null;
    protected boolean mMustFitHorizontally = false;
    protected boolean mMustFitVertically = false;

    protected float mShrinkTextMaxSizePx = 0;

    /**
     * The new instance of this class for managing the {@link TextSizeBestFittable} logic
     * for a specific piece of text.
     *
     * @param target The target text view that is doing the best fit scaling.
     */
    public TextSizeResizer(final TextView target) {
        mTargetTextView = target;
    }

    /**
     * Sets to have the text auto-resize given a certain view's constraints.
     *
     * @param constraintView The view whose boundaries the text should be best fit to. Will use this view's
     *   width/height. If the view has 0 width and/or height when measuring, the {@link TextView}'s own measured
     *   size will be used instead.
     * @param maxSizePx The largest size, in pixels, the text should ever be.
     * @param mustFitHorizontally True if the text is required to fit in the given area. When set to true, the text will
     *                            scale down so that it's width fits in {@code rect} given it could do so.
     * @param mustFitVertically True if the text is required to fit vertically in the given area. When set to true,
     *                          the text will scale down so that it's vertical bounds fit in {@code rect} given it could
     *                          do so.
     */
    public void setTextSizeBestFitOptions(
            final View constraintView, final float maxSizePx, final boolean mustFitHorizontally,
            final boolean mustFitVertically) {
        // maxSizePx is truncated to int when measuring. Example: 40.7 gives 40.
        mConstrainingView = constraintView;
        mShrinkTextMaxSizePx = maxSizePx;
        mMustFitHorizontally = mustFitHorizontally;
        mMustFitVertically = mustFitVertically;

        // Make sure no text ellipsis is present.
        mTargetTextView.setEllipsize(null);

        // Force the existing textview to re-measure and redraw itself on the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTargetTextView.requestLayout();
                mTargetTextView.invalidate();
            }
        });
    }

    /**
     * Disable best fitting the text area for height/width constraints.
     */
    public void disableTextSizeBestFit() {
        // Leaves the text size at the last fitted value.
        mConstrainingView = null;
        mMustFitHorizontally = false;
        mMustFitVertically = false;
    }

    public void onTextViewMeasure() {
        if (mConstrainingView != null) {
            // A zero width or height means the constraining view is not laid out yet, so the
            // target's own measured size is used.
            final int areaWidth = (mConstrainingView.getWidth() != 0) ? mConstrainingView.getWidth() :
                    mTargetTextView.getMeasuredWidth();
            final int areaHeight = (mConstrainingView.getHeight() != 0) ? mConstrainingView.getHeight() :
                    mTargetTextView.getMeasuredHeight();
            int maxSizePx = (int) mShrinkTextMaxSizePx;
            // The search starts at half the maximum. Example: max 40 gives a first probe at 20.
            int minimumTextSizePx = maxSizePx / 2;

            int areaBoundsPadding = mConstrainingView.getPaddingLeft();

            // decide the best size from here.
            final String text = mTargetTextView.getText().toString();

            final Rect constrainingRect = new Rect(0, 0,
                    areaWidth
                            - mConstrainingView.getPaddingRight()
                            - areaBoundsPadding,
                    areaHeight
                            - mConstrainingView.getPaddingTop() - mConstrainingView.getPaddingBottom());
            final Rect newTextBounds = new Rect();
            final TextPaint paint = mTargetTextView.getPaint();

            // Binary search for the largest text size that fits, starting at half the maximum size.
            int direction = 0;
            int bestSizePx = 0;
            do {
                if (direction > 0) {
                    // A step of at least 1 guarantees progress when the gap halves to 0.
                    minimumTextSizePx += Math.max((maxSizePx - minimumTextSizePx) / 2, 1);
                } else if (direction < 0) {
                    minimumTextSizePx -= Math.max((minimumTextSizePx - bestSizePx) / 2, 1);
                }
                updateTextBoundsWithString(minimumTextSizePx, text, newTextBounds, paint);
                if (isRectangleSizeWithinBounds(newTextBounds, constrainingRect, mMustFitHorizontally,
                        mMustFitVertically)) {
                    direction = 1;
                    bestSizePx = Math.max(minimumTextSizePx, bestSizePx);
                } else {
                    direction = -1;
                    maxSizePx = Math.min(minimumTextSizePx - 1, maxSizePx);
                }
                // maxSizePx is one below the smallest failing size, so reaching it means nothing
                // larger can fit.
                if (bestSizePx >= maxSizePx) {
                    direction = 0;
                }
            } while (direction != 0);
            // Each probe changes the view's text size, so the best size must be set again after
            // the last probe, which may have failed.
            mTargetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bestSizePx);
        }
    }

    /**
     * Check the bounds of the given {@link Rect}.
     *
     * @param rectA First rectangle that is the culprit of failure when this method returns false.
     * @param rectB Second rectangle that would be the one we want {@code rectA} to be within.
     * @param fitHorizontal True if the width of {@code rectA} should be <= width of {@code rectB}
     * @param fitVertical True if the height of {@code rectA} should be <= height of {@code rectB}
     * @return True if {@code rectA} fits inside of {@code rectB} for each condition set by {@code fitHorizontal}
     *  and {@code fitVertical}. With no condition set this always returns true.
     */
    protected static boolean isRectangleSizeWithinBounds(final Rect rectA, final Rect rectB,
                                                         final boolean fitHorizontal, final boolean fitVertical) {
        return (!fitHorizontal || rectA.width() <= rectB.width()) && (!fitVertical
                || rectA.height() <= rectB.height());
    }

    /**
     * Sets the size on the view so that its paint measures at that size. Height is the sum of each
     * line's ink height plus font spacing per line break. Example: 3 lines of 20px with spacing 24
     * give 60 + 48 = 108. Only explicit newlines split lines; wrapping is ignored. Trailing
     * newlines are dropped by split, and empty text gives one line of 0 by 0.
     */
    private void updateTextBoundsWithString(int textSize, String text, Rect rect, Paint textPaint) {
        mTargetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int boundingWidth = 0;
        int boundingHeight = 0;
        String[] lines = text.split("\n");
        for(int i = 0; i < lines.length; i++) {
            // rect serves as scratch space here and is overwritten with the combined bounds below.
            textPaint.getTextBounds(lines[i], 0, lines[i].length(), rect);
            boundingWidth = Math.max(boundingWidth, rect.width());
            boundingHeight += rect.height();
        }
        if(lines.length > 1) {
            boundingHeight += (lines.length - 1) * textPaint.getFontSpacing();
        }

        rect.set(0, 0, boundingWidth, boundingHeight);
    }

    /**
     * Used for controlling the best fit of a text within various types of {@link TextView}.
     *
     */
    public interface TextSizeBestFittable {

        /**
         * Sets to have the text auto-resize given a certain view's constraints.
         *
         * @param constraintView The view whose boundaries the text should be best fit to. Will use this view's
         *   width/height. If the view has 0 width and/or height when measuring, the {@link TextView}'s own
         *   measured size will be used instead.
         * @param maxSizePx The largest size, in pixels, the text should ever be.
         * @param mustFitHorizontally True if the text is required to fit in the given area. When set to true, the text will
         *                            scale down so that it's width fits in {@code rect} given it could do so.
         * @param mustFitVertically True if the text is required to fit vertically in the given area. When set to true,
         *                          the text will scale down so that it's vertical bounds fit in {@code rect} given it could
         *                          do so.
         */
        public void setTextSizeBestFitOptions(
                View constraintView, float maxSizePx, boolean mustFitHorizontally, boolean mustFitVertically);

        /**
         * Disable best fitting the text area for height/width constraints.
         */
        public void disableTextSizeBestFit();
    }
}
