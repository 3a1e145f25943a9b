package com.meldelix.scramble;

/**
 * A source placed on a texture atlas at a position.
 */
public interface TextureAtlasSource<T> {
    int getTextureX();

    int getTextureY();

    T getSource();
}
