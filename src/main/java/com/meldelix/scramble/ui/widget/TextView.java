package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.util.TextSizeResizer;
import com.meldelix.scramble.ui.widget.util.TypefaceUtils;

/**
 * A derived text view with custom typefaces, shadow and rotation support, which reserves extra
 * space above the text in glyph based languages.
 */
public class TextView extends android.widget.TextView implements TextSizeResizer.TextSizeBestFittable {
    /**
     * Holds only the typeface attribute, so index 0 in setTextAppearance reads the typeface name.
     */
    private static final int[] ATTR_IDS = {R.attr.typeface};

    /**
     * The extra buffer pixels that needs to be given to a glyph language TextView
     * so that the glyphs on the top have some space to be drawn properly.
     */
    protected int mGlyphAscentBuffer = 0;

    /**
     * The original padding top of the TextView which is required for finding the top padding correctly after
     * we use it to reserve space in the case of glyph languages.
     */
    protected int mOriginalPaddingTop = 0;
    /**
     * Read once from the default locale at construction; a locale change afterwards does not
     * affect views that already exist.
     */
    protected final boolean mIsGlyphLanguage;

    protected TextSizeResizer mTextResizer;

    public TextView(Context context) {
        super(context);
        // Field initializers run after super() returns and reset mOriginalPaddingTop to 0, so the
        // real top padding is read back from the superclass, bypassing the overridden getter.
        mOriginalPaddingTop = super.getPaddingTop();
        mIsGlyphLanguage = TypefaceUtils.isCurrentLocaleGlyphLanguage();
    }

    public TextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginalPaddingTop = super.getPaddingTop();
        mIsGlyphLanguage = TypefaceUtils.isCurrentLocaleGlyphLanguage();
        // Typeface loading is skipped in the layout editor preview; shadow and rotation are still
        // read there.
        if (!isInEditMode()) {
            TypefaceUtils.setTypeface(this, attrs);
        }
        setupShadow(context, attrs);
        setupRotation(context, attrs);
    }

    public TextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOriginalPaddingTop = super.getPaddingTop();
        mIsGlyphLanguage = TypefaceUtils.isCurrentLocaleGlyphLanguage();
        if (!isInEditMode()){
            TypefaceUtils.setTypeface(this, attrs);
        }
        setupShadow(context, attrs);
        setupRotation(context, attrs);
    }
    
    /**
     * Keeps the radius and offsets from the shadow attributes; with the one-argument constructor
     * these stay 0.
     */
    public void setShadowColor(int color) {
        setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, color);
    }
    
    float mShadowRadius = 0;
    float mShadowDx = 0;
    float mShadowDy = 0;
    /**
     * Indices 0 to 3 of TextViewShadowDips are read as radius, x offset, y offset and color. A
     * color of 0 (fully transparent) means no shadow, and any shadow from the style is cleared.
     */
    private void setupShadow (Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewShadowDips);
        mShadowRadius = ta.getDimension(0, 0);
        mShadowDx = ta.getDimension(1, 0);
        mShadowDy = ta.getDimension(2, 0);
        int shadowColor = ta.getColor(3, 0);
        if (shadowColor != 0) {
            setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }
        ta.recycle();
    }
    
    float mRotationAngle = 0;
    /**
     * An angle of 0, the default, makes onDraw skip the canvas rotation.
     */
    private void setupRotation (Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewTransformation);
        mRotationAngle = ta.getFloat(0, 0);
        ta.recycle();
    }
    
    public void setTypeface (String url) {
        TypefaceUtils.setTypeface(this, url);
    }

    /**
     * Fits the text to this view's own bounds in both directions.
     */
    public void setTextSizeBestFitOptions(float maxSizePx) {
        setTextSizeBestFitOptions(this, maxSizePx, true, true);
    }

    @Override
    public void setTextSizeBestFitOptions(View view, float maxSizePx, boolean fitHorizontally, boolean fitVertically) {
        // The resizer is created on first use. Until then onMeasure does no resizing, and
        // disableTextSizeBestFit does nothing.
        if (mTextResizer == null) {
            mTextResizer = new TextSizeResizer(this);
        }
        mTextResizer.setTextSizeBestFitOptions(view, maxSizePx, fitHorizontally, fitVertically);
    }

    @Override
    public void disableTextSizeBestFit() {
        if (mTextResizer != null) {
            mTextResizer.disableTextSizeBestFit();
        }
    }

    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The resizer runs after super.onMeasure because it falls back to the measured size when
        // the constraining view has no size yet.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextResizer != null) {
            mTextResizer.onTextViewMeasure();
        }
        if (mIsGlyphLanguage) {
            // In TextViews that does not have a background set, or have a color background (not drawable or other),
            // we need to add a bit of extra pixels than normal to make sure Glyphs are not cropped.
            if (getBackground() == null || getBackground() instanceof ColorDrawable) {
                // ascent() is negative, hence abs. Example: ascent -40px gives a buffer of 6px,
                // since 6.0 is truncated to int.
                mGlyphAscentBuffer = (int) Math.abs(getPaint().ascent() * 0.15f);
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + mGlyphAscentBuffer);

                // Though we add extra space above, the padding surrounding the text stays same.
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            }
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        TypedArray ta = context.obtainStyledAttributes(resid, ATTR_IDS);
        if (ta != null) {
            if (!isInEditMode()) {
                final String typeface = ta.getString(0);
                if (!TextUtils.isEmpty(typeface)) {
                    TypefaceUtils.setTypeface(this, typeface);
                }
            }
            ta.recycle();
        }
    }

    /**
     * Set the angle of rotation for the text (in degrees!) only.
     *
     * This is independent of the 3d {@link #setRotation(float)} method of setting
     * rotation and has no side effects to the camera.
     *
     * @param rotationAngle The angle of rotation (in degrees!)
     */
    public void setRotationAngle(float rotationAngle) {
        // Only redraws. The measured size ignores the angle.
        mRotationAngle = rotationAngle;
        invalidate();
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        // Stores the logical top. The framework padding gets the glyph buffer added on top.
        // Example: top 10 with buffer 6 lays out with 16.
        mOriginalPaddingTop = top;
        super.setPadding(left, mOriginalPaddingTop + mGlyphAscentBuffer, right, bottom);
    }

    @Override
    public int getPaddingTop() {
        // Returns the padding without the glyph buffer, so callers see what they set.
        return mOriginalPaddingTop;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        /* Only rotate the canvas when there is a rotation angle set. */
        if (mRotationAngle == 0) {
            super.onDraw(canvas);
        } else {
            /* Save the current canvas state. */
            canvas.save();
            /* We need to rotate around the center of the view. */
            canvas.rotate(mRotationAngle, this.getWidth() / 2, this.getHeight() / 2);
            /* use the newly rotated canvas, which this TextView will be drawn upon. */
            super.onDraw(canvas);
            /* restore the previous canvas state */
            canvas.restore();
        }
    }
    
}
