// Stand-in for the AndEngine BitmapTextureFormat (game engine; not rebuilt).
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
    RGBA_8888
}
