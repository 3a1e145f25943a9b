/*
 * Texture whose upload first runs the atlas upload, then fills level 0 of the bound 2D texture
 * with a blank ARGB bitmap of the atlas size.
 */
package com.meldelix.scramble;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

public class BitmapTexture extends BitmapAtlas {
  public BitmapTexture(TextureManager manager, int width, int height, TextureOptions options) {
    super(manager, width, height, options);
  }

  @Override
  protected void uploadTexture(GLCanvas canvas) {
    super.uploadTexture(canvas);

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
    bitmap.recycle();
  }
}
