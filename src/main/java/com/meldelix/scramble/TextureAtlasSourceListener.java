package com.meldelix.scramble;

/**
 * Told how the sources of a texture atlas load, and when the atlas goes to or leaves the GPU.
 */
public interface TextureAtlasSourceListener<T> {
    void onTextureAtlasSourceLoaded(TextureAtlasSource<T> pTextureAtlasSource, T pSource);

    void onTextureAtlasSourceLoadExeption(TextureAtlasSource<T> pTextureAtlasSource, T pSource, Throwable pThrowable);

    void onLoadedToHardware(Texture pTexture);

    void onUnloadedFromHardware(Texture pTexture);
}
