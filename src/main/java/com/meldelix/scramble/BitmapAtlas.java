package com.meldelix.scramble;

import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * A texture that bitmap sources are placed on. Loading tells the listener about each source;
 * nothing goes to a GPU, so uploadTexture is only called by a renderer.
 */
public class BitmapAtlas extends Texture {
    protected final TextureManager manager;
    protected final int width;
    protected final int height;
    protected final BitmapTextureFormat format;
    protected final TextureOptions options;
    private final List<TextureAtlasSource<BitmapSource>> mSources = new ArrayList<TextureAtlasSource<BitmapSource>>();
    private TextureAtlasSourceListener<BitmapSource> mListener;

    public BitmapAtlas(TextureManager pManager, int pWidth, int pHeight, TextureOptions pOptions) {
        this(pManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pOptions);
    }

    public BitmapAtlas(TextureManager pManager, int pWidth, int pHeight, BitmapTextureFormat pFormat, TextureOptions pOptions) {
        super(pWidth, pHeight);
        manager = pManager;
        width = pWidth;
        height = pHeight;
        format = pFormat;
        options = pOptions;
    }

    public void setTextureAtlasSourceListener(TextureAtlasSourceListener<BitmapSource> pListener) {
        mListener = pListener;
    }

    public void addTextureAtlasSource(final BitmapSource pSource, final int pTextureX, final int pTextureY) {
        mSources.add(new TextureAtlasSource<BitmapSource>() {
            @Override public int getTextureX() { return pTextureX; }
            @Override public int getTextureY() { return pTextureY; }
            @Override public BitmapSource getSource() { return pSource; }
        });
    }

    /** Registers the atlas with its manager, which marks it loaded. */
    @Override
    public void load() {
        if (!isLoadedToHardware()) {
            if (manager != null) {
                manager.loadTexture(this);
            }
            super.load();
            for (TextureAtlasSource<BitmapSource> source : mSources) {
                if (mListener != null) {
                    mListener.onTextureAtlasSourceLoaded(source, source.getSource());
                }
            }
            if (mListener != null) {
                mListener.onLoadedToHardware(this);
            }
        }
    }

    @Override
    public void unload() {
        super.unload();
        if (mListener != null) {
            mListener.onUnloadedFromHardware(this);
        }
    }

    /** Sends the atlas to the bound GL texture; called by a renderer only. */
    protected void uploadTexture(GLCanvas canvas) {
    }
}
