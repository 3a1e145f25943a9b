package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {

    private final ViewGroup host;

    /**
     * Constructs a PercentLayoutHelper object which implements percent-based
     * layout semantics for its host ViewGroup object.
     * @param host The ViewGroup that is using the functionality of this helper.
     */
    public PercentLayoutHelper(ViewGroup host) {
        // Fail at construction, because every other instance method dereferences host.
        if (host == null)
            throw new IllegalArgumentException("host must be non-null");
        this.host = host;
    }

    /**
     * Reads the width and height of the given {@link ViewGroup.LayoutParams} from the
     * given attributes, using 0 where an attribute is not set.
     * @param params The {@link ViewGroup.LayoutParams} being constructed.
     * @param array The already-obtained {@link android.content.res.TypedArray}.
     * @param widthAttr Id of the attribute that contains the width.
     * @param heightAttr Id of the attribute that contains the height.
     */
    public static void loadDimensions(ViewGroup.LayoutParams params, TypedArray array, int widthAttr, int heightAttr) {
        // A default of 0 keeps getLayoutDimension from throwing when the attribute is missing.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Fills the percent-based sizes and margins of the host's children, measured
     * against the host's size without its padding.
     * @param widthMeasureSpec The width measure spec of the host
     * @param heightMeasureSpec The height measure spec of the host
     */
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Percentages are taken of the content area. A 1000px spec with 20px padding on each side
        // gives 960, so 50% is 480. Padding larger than the spec size makes this negative, and
        // nothing clamps it.
        int widthSize = (View.MeasureSpec.getSize(widthMeasureSpec)) - host.getPaddingLeft() - host.getPaddingRight();
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0, N = host.getChildCount(); i < N; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Children with any other params type, or with no percent info, are left untouched.
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    // MarginLayoutParams is tested first, so params that carry margins take the
                    // margin-aware path.
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.fillMarginLayoutParams(view, (ViewGroup.MarginLayoutParams) params, widthSize, heightSize);
                    } else {
                        info.fillLayoutParams(params, widthSize, heightSize);
                    }
                }
            }
        }
    }

    /**
     * Reads the percent-based width, height, margins and aspect ratio from the
     * given attribute set.
     * @param context The context used to obtain the TypedArray
     * @param attrs The attribute set to read
     * @return The filled {@link PercentLayoutInfo}, or null if no percent
     * attribute is set.
     */
    public static PercentLayoutInfo parseAttributes(Context context, AttributeSet attrs) {
        // Stays null until some percent attribute is found, so a null result means none was set.
        PercentLayoutInfo info = null;
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        // A base and parent base of 1 read both 50% and 50%p as 0.5. The -1f default marks an
        // unset attribute, so an explicit -100% looks the same as a missing one.
        final float widthPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        if (widthPercent != -1f) {
            if (info == null)
                info = new PercentLayoutInfo();
            info.widthPercent = widthPercent;
        }
        final float heightPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        if (heightPercent != -1f) {
            if (info == null)
                info = new PercentLayoutInfo();
            info.heightPercent = heightPercent;
        }
        // Sets all four sides first. The per-side reads below run later and override single sides,
        // so this order must be kept.
        final float marginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent, 1, 1, -1f);
        if (marginPercent != -1f) {
            if (info == null)
                info = new PercentLayoutInfo();
            info.leftMarginPercent = marginPercent;
            info.topMarginPercent = marginPercent;
            info.rightMarginPercent = marginPercent;
            info.bottomMarginPercent = marginPercent;
        }
        final float marginLeftPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, -1f);
        if (marginLeftPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.leftMarginPercent = marginLeftPercent;
        }
        final float marginTopPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent, 1, 1, -1f);
        if (marginTopPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.topMarginPercent = marginTopPercent;
        }
        final float marginRightPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent, 1, 1, -1f);
        if (marginRightPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.rightMarginPercent = marginRightPercent;
        }
        final float marginBottomPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent, 1, 1, -1f);
        if (marginBottomPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.bottomMarginPercent = marginBottomPercent;
        }
        // Start and end are stored apart from left and right; nothing here resolves them against
        // layout direction.
        final float marginStartPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginStartPercent, 1, 1, -1f);
        if (marginStartPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.startMarginPercent = marginStartPercent;
        }
        final float marginEndPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginEndPercent, 1, 1, -1f);
        if (marginEndPercent != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.endMarginPercent = marginEndPercent;
        }
        // Also read as a fraction, so an aspect ratio of 200% is stored as 2.0.
        final float aspectRatio = array.getFraction(R.styleable.PercentLayout_Layout_layout_aspectRatio, 1, 1, -1f);
        if (aspectRatio != -1f){
            if (info == null)
                info = new PercentLayoutInfo();
            info.aspectRatio = aspectRatio;
        }
        // Recycle only after the last read; the array must not be used afterwards.
        array.recycle();
        return info;
    }

    /**
     * Restores the original layout params of the host's children from their
     * percent layout info.
     */
    public void restoreOriginalSizes() {
        // Uses the same margin-versus-plain branch as measureChildren, so each child is restored
        // through the path that filled it.
        for (int i = 0, N = host.getChildCount(); i < N; i++) {
            View view = host.getChildAt(i);
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null){
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMarginLayoutParams((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Sets wrap-content on children whose percent-based width or height was
     * measured too small.
     * @return whether any child needs to be measured again
     */
    public boolean setWrapContentIfNeeded() {
        boolean needToReMeasure = false;
        for (int i = 0, N = host.getChildCount(); i < N; i++) {
            View view = host.getChildAt(i);
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    // Width and height are checked separately, so either or both may switch to
                    // wrap-content in one pass.
                    if (needsWidthWrap(view, info)) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needToReMeasure = true;
                    }
                    if (needsHeightWrap(view, info)) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needToReMeasure = true;
                    }
                }
            }
        }
        // True means these params changed and the host must measure again.
        return needToReMeasure;
    }

    /**
     * True only when measurement flagged the width as too small, a width percent is set, and the
     * width in info.layoutParams is WRAP_CONTENT.
     */
    private static boolean needsWidthWrap(View view, PercentLayoutInfo info) {
        final int state = ViewCompat.getMeasuredWidthAndState(view);
        // The mask strips the size bits, so only the state flag is compared.
        return (((state & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) &&
                info.widthPercent >= 0f && (info.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Height counterpart of needsWidthWrap, with the same three conditions.
     */
    private static boolean needsHeightWrap(View view, PercentLayoutInfo info) {
        final int state = ViewCompat.getMeasuredHeightAndState(view);
        return (((state & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) &&
                info.heightPercent >= 0f && (info.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
