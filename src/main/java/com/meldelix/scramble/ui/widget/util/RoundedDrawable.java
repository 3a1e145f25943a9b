/*
 * The constructor wraps the bitmap in a clamped BitmapShader. onBoundsChange, setBorderWidth and
 * setScaleType recompute the border and image rectangles and the shader matrix. draw fills a
 * rounded path with the shader paint, so the bitmap shows only inside that shape, and then strokes
 * the border. Corner settings only affect the paths built at draw time, so they just invalidate.
 * fromDrawable turns any drawable into a bitmap-backed instance.
 */
package com.meldelix.scramble.ui.widget.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap with rounded corners (all four, or the top two only) and an optional border.
 */
public class RoundedDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();
    private float mCornerRadius;
    private boolean mTopOnly;
    private float mBorderWidth;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;

    public RoundedDrawable(final Bitmap bitmap) {
        this(bitmap, Color.BLACK);
    }

    public RoundedDrawable(final Bitmap bitmap, final int borderColor) {
        mBitmap = bitmap;
        if (bitmap != null) {
            // With no bitmap the paint has no shader. updateShaderMatrix and draw both return
            // early for a null bitmap, so getShader is never called on it. CLAMP repeats the edge
            // pixels wherever the matrix leaves part of the rectangle uncovered.
            mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
    }

    /** Wraps any drawable; a RoundedDrawable is returned as it is. */
    public static Drawable fromDrawable(final Drawable drawable) {
        if (drawable instanceof RoundedDrawable) {
            return drawable;
        }
        // A null drawable gives a null bitmap. The result then draws nothing and reports -1 for
        // its intrinsic size.
        return new RoundedDrawable(toBitmap(drawable));
    }

    private static Bitmap toBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly, so both share its pixels.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and Bitmap.createBitmap rejects sizes of
        // 0 or less, so each side is raised to at least 1px.
        final int width = Math.max(drawable.getIntrinsicWidth(), 1);
        final int height = Math.max(drawable.getIntrinsicHeight(), 1);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setCornerRadius(final float radius) {
        mCornerRadius = radius;
        // A later setCornerRadius clears top-only mode set by setTopCornerRadius.
        mTopOnly = false;
        invalidateSelf();
    }

    public void setTopCornerRadius(final float radius) {
        mCornerRadius = radius;
        mTopOnly = true;
        invalidateSelf();
    }

    public void setBorderWidth(final float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        // The border width changes both insets, so the matrix has to be recomputed, not just
        // redrawn.
        updateShaderMatrix();
        invalidateSelf();
    }

    public void setBorderColor(final int color) {
        mBorderPaint.setColor(color);
        invalidateSelf();
    }

    public void setScaleType(final ImageView.ScaleType scaleType) {
        mScaleType = scaleType == null ? ImageView.ScaleType.FIT_XY : scaleType;
        updateShaderMatrix();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaderMatrix();
    }

    private void updateShaderMatrix() {
        final Rect bounds = getBounds();
        mBorderRect.set(bounds);
        // The stroke is centred on its path, so the border path sits half a width in. With 100x100
        // bounds and a width of 4, the border path runs 2..98, the stroke covers 0..4 and 96..100,
        // and the image rect is 4..96.
        mBorderRect.inset(mBorderWidth / 2f, mBorderWidth / 2f);
        mDrawableRect.set(bounds);
        mDrawableRect.inset(mBorderWidth, mBorderWidth);
        // The rectangles are still updated, but the matrix keeps its last value while there is no
        // bitmap or the image area is empty.
        if (mBitmap == null || mDrawableRect.isEmpty()) {
            return;
        }
        final float bw = mBitmap.getWidth();
        final float bh = mBitmap.getHeight();
        mShaderMatrix.reset();
        if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            // The larger ratio fills the area and crops the excess. For a 100x100 rect and a
            // 200x100 bitmap, scale = max(0.5, 1) = 1 and x shifts by (100 - 200) / 2 = -50, so
            // 50px is cut from each side.
            final float scale = Math.max(mDrawableRect.width() / bw, mDrawableRect.height() / bh);
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(mDrawableRect.left + (mDrawableRect.width() - bw * scale) / 2f,
                    mDrawableRect.top + (mDrawableRect.height() - bh * scale) / 2f);
        } else if (mScaleType == ImageView.ScaleType.FIT_CENTER || mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // The smaller ratio fits the whole bitmap, and the ratio can exceed 1. The same
            // 200x100 bitmap gets 0.5, becomes 100x50 and shifts down (100 - 50) / 2 = 25.
            final float scale = Math.min(mDrawableRect.width() / bw, mDrawableRect.height() / bh);
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(mDrawableRect.left + (mDrawableRect.width() - bw * scale) / 2f,
                    mDrawableRect.top + (mDrawableRect.height() - bh * scale) / 2f);
        } else {
            // Every other scale type stretches the bitmap to fill the rectangle exactly.
            mShaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), mDrawableRect, Matrix.ScaleToFit.FILL);
        }
        mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
    }

    @Override
    public void draw(final Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // The image's corner radius shrinks by the border width so its curve follows the border's
        // inner edge, and it never goes below 0. A radius of 10 with a border of 4 gives 6.
        canvas.drawPath(roundedPath(mDrawableRect, Math.max(mCornerRadius - mBorderWidth, 0f)), mBitmapPaint);
        if (mBorderWidth > 0) {
            canvas.drawPath(roundedPath(mBorderRect, mCornerRadius), mBorderPaint);
        }
    }

    private Path roundedPath(final RectF rect, final float r) {
        // addRoundRect takes x,y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so zeroing the last four values squares off the bottom.
        final float bottom = mTopOnly ? 0f : r;
        final Path path = new Path();
        path.addRoundRect(rect, new float[] { r, r, r, r, bottom, bottom, bottom, bottom }, Path.Direction.CW);
        return path;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells layout that there is no intrinsic size.
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(final int alpha) {
        // Alpha and the colour filter apply to the bitmap paint only; the border keeps its own
        // colour.
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mBitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the areas outside the rounded corners are left
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
