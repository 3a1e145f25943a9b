/*
 * Draws a pair of eyes: one eyeball bitmap drawn twice side by side, each with a rotated pupil
 * bitmap on top. onMeasure picks a size and a single scale factor from the measure spec, rebuilds
 * the eyeball matrices from that scale, then calls setObservationAngleDegrees, which rebuilds both
 * pupil matrices from the scale and the kept angle. onDraw only draws the four bitmaps with these
 * prepared matrices. The bitmaps come from IconRegistry resource ids, and -1 leaves a bitmap
 * unloaded.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import com.meldelix.scramble.IconRegistry;
import com.meldelix.scramble.IconType;

public class GameWatcherEyes extends View
{
  /**
   * Pupil rotation in degrees, kept so onMeasure can rebuild the pupil matrices after the scale
   * changes.
   */
  private float observationAngle;
  private Bitmap eyeballBitmap;
  private Matrix eyeballMatrix;
  private Paint paint;
  /**
   * Uniform factor from bitmap pixels to view pixels, set in onMeasure.
   */
  private float scale;
  private Bitmap pupilBitmap;
  private Matrix pupilMatrix;
  private Matrix eyeballMirrorMatrix;
  private Matrix pupilMirrorMatrix;

  public GameWatcherEyes(Context context)
  {
    super(context);
    init(context);
  }

  public GameWatcherEyes(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public GameWatcherEyes(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context)
  {
    Resources resources = context.getResources();
    this.pupilMatrix = new Matrix();
    this.eyeballMatrix = new Matrix();
    this.pupilMirrorMatrix = new Matrix();
    this.eyeballMirrorMatrix = new Matrix();
    int eyeballId = IconRegistry.getInstance().getResourceId(IconType.ObserverEyeball);
    int pupilId = IconRegistry.getInstance().getResourceId(IconType.ObserverPupil);
    if (eyeballId != -1)
      this.eyeballBitmap = BitmapFactory.decodeResource(resources, eyeballId);
    if (pupilId != -1)
      this.pupilBitmap = BitmapFactory.decodeResource(resources, pupilId);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setFilterBitmap(true);
    // Runs before any measure pass, while scale still holds its default 0, so the pupil matrices
    // are rebuilt once onMeasure sets a real scale.
    setObservationAngleDegrees(30.0F);
  }

  public void setObservationAngleRadians(float radians)
  {
    setObservationAngleDegrees((float)Math.toDegrees(radians));
  }

  public void setObservationAngleDegrees(float degrees)
  {
    this.observationAngle = degrees;
    float eyeWidth = this.scale * this.eyeballBitmap.getWidth();
    // The pivot is the unscaled eyeball center because the rotation is applied in bitmap
    // coordinates, before the scale.
    float centerX = this.eyeballBitmap.getWidth() / 2.0F;
    float centerY = this.eyeballBitmap.getHeight() / 2.0F;
    this.pupilMatrix = new Matrix();
    // Points go through these steps in reverse order of the calls: rotate in bitmap space, then
    // scale, then shift by 2 and 1 view pixels.
    this.pupilMatrix.preTranslate(2.0F, 1.0F);
    this.pupilMatrix.preScale(this.scale, this.scale);
    this.pupilMatrix.preRotate(this.observationAngle, centerX, centerY);
    this.pupilMirrorMatrix = new Matrix();
    // The second pupil is shifted one scaled eyeball width to the right, matching the second
    // eyeball.
    this.pupilMirrorMatrix.preTranslate(eyeWidth + 2.0F, 1.0F);
    this.pupilMirrorMatrix.preScale(this.scale, this.scale);
    this.pupilMirrorMatrix.preRotate(this.observationAngle, centerX, centerY);
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The natural size is the two eyeballs side by side.
    int width = 2 * this.eyeballBitmap.getWidth();
    int height = this.eyeballBitmap.getHeight();
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    boolean sameMode = widthMode == heightMode;
    // Both EXACTLY: use the given size. Both UNSPECIFIED, or both AT_MOST with the bitmap fitting:
    // use two bitmap widths side by side and the bitmap height.
    boolean exact = (widthMode == View.MeasureSpec.EXACTLY) && sameMode;
    boolean unspecified = (widthMode == View.MeasureSpec.UNSPECIFIED) && sameMode;
    // fitsAtMost needs both dimensions within the limits.
    boolean fitsAtMost = (widthMode == View.MeasureSpec.AT_MOST) && sameMode && (width <= widthSize) && (height <= heightSize);
    int measuredWidth;
    int measuredHeight;
    if (exact)
    {
      measuredHeight = heightSize;
      measuredWidth = widthSize;
    }
    else
    {
      measuredHeight = height;
      measuredWidth = width;
    }
    float widthScale = (float)widthSize / width;
    float heightScale = (float)heightSize / height;
    // Scale along the smaller dimension so the eyes fit
    float fitScale;
    // Example: two eyes 40x20 in all with spec sizes 100x30 give widthScale 2.5 and heightScale
    // 1.5. Width scale is larger, so fitScale is 1.5.
    if (widthScale > heightScale)
      fitScale = heightScale;
    else
      fitScale = widthScale;
    float newScale;
    // Other combinations, such as mixed modes or an AT_MOST limit too small, scale the natural
    // size, floored: an EXACTLY height wins, else an EXACTLY width, else the fitting scale.
    // Example: natural 40x20, width EXACTLY 120, height AT_MOST 100 gives scales 3 and 5; the
    // width rule picks 3, measuring 120x60.
    if ((!exact) && (!unspecified) && (!fitsAtMost))
    {
      float widthBasedScale = widthMode == View.MeasureSpec.EXACTLY ? widthScale : fitScale;
      newScale = heightMode == View.MeasureSpec.EXACTLY ? heightScale : widthBasedScale;
      measuredWidth = (int)FloatMath.floor(width * newScale);
      measuredHeight = (int)FloatMath.floor(height * newScale);
    }
    else
    {
      // EXACTLY keeps the given size but draws at the fitting scale, so the eyes can leave empty
      // space; the natural-size cases draw at scale 1.
      newScale = exact ? fitScale : 1.0F;
    }
    this.scale = newScale;
    this.eyeballMatrix = new Matrix();
    this.eyeballMatrix.preScale(this.scale, this.scale);
    this.eyeballMirrorMatrix = new Matrix();
    // The mirror eyeball sits one scaled width to the right of the first.
    this.eyeballMirrorMatrix.preTranslate(this.scale * this.eyeballBitmap.getWidth(), 0.0F);
    this.eyeballMirrorMatrix.preScale(this.scale, this.scale);
    // Pupil matrices depend on the scale, so they are rebuilt here with the kept angle.
    setObservationAngleDegrees(this.observationAngle);
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Eyeballs are drawn first so the pupils land on top of them.
    canvas.drawBitmap(this.eyeballBitmap, this.eyeballMatrix, this.paint);
    canvas.drawBitmap(this.eyeballBitmap, this.eyeballMirrorMatrix, this.paint);
    canvas.drawBitmap(this.pupilBitmap, this.pupilMatrix, this.paint);
    canvas.drawBitmap(this.pupilBitmap, this.pupilMirrorMatrix, this.paint);
  }
}
