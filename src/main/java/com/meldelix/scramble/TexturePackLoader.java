/*
 * Opens a pack under the base path from the assets and parses it with a pull parser into a
 * BitmapAtlas and a GameTextures map of regions keyed by id. A missing file gives null, and any
 * parse failure is wrapped in TexturePackParseException. The stream is closed once it has opened.
 */
package com.meldelix.scramble;

import android.content.res.AssetManager;
import android.util.Xml;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads TexturePacker XML packs from the assets: a {@code <texture file width height>} element
 * holding {@code <textureregion id x y width height rotated>} elements.
 */
public class TexturePackLoader {
    private final TextureManager mTextureManager;
    private final String mAssetBasePath;

    public TexturePackLoader(TextureManager pTextureManager, String pAssetBasePath) {
        mTextureManager = pTextureManager;
        mAssetBasePath = pAssetBasePath;
    }

    /** Returns null when the pack is not in the assets; throws when it cannot be parsed. */
    public TexturePack loadTexturePack(AssetManager pAssetManager, String pAssetPath) throws TexturePackParseException {
        InputStream in;
        try {
            in = pAssetManager.open(mAssetBasePath + pAssetPath);
        } catch (IOException e) {
            // An open failure counts as the pack being absent, not as an error.
            return null;
        }
        try {
            return parse(in);
        } catch (Exception e) {
            // initCause keeps the underlying parser or number error attached, since the exception
            // is built without one.
            TexturePackParseException exception = new TexturePackParseException();
            exception.initCause(e);
            throw exception;
        } finally {
            try {
                // A close failure is ignored so it cannot replace the result or the parse
                // exception.
                in.close();
            } catch (IOException e) {
            }
        }
    }

    private TexturePack parse(InputStream pInputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(pInputStream, null);
        Texture texture = null;
        GameTextures gameTextures = new GameTextures();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only start tags are read; every other event is skipped.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("texture".equals(parser.getName())) {
                // Each texture element replaces the atlas, so a region uses the last atlas seen
                // before it.
                texture = new BitmapAtlas(mTextureManager, intAttribute(parser, "width"), intAttribute(parser, "height"),
                        TextureOptions.STANDARD);
            } else if ("textureregion".equals(parser.getName())) {
                // A region before any texture element gets a null texture; a missing rotated
                // attribute parses as false.
                gameTextures.put(intAttribute(parser, "id"), new TextureRegion(texture,
                        intAttribute(parser, "x"), intAttribute(parser, "y"),
                        intAttribute(parser, "width"), intAttribute(parser, "height"),
                        Boolean.parseBoolean(parser.getAttributeValue(null, "rotated"))));
            }
        }
        // A pack with no texture element fails here, and the caller reports it as a parse
        // exception.
        if (texture == null) {
            throw new IllegalStateException("No <texture> element");
        }
        return new TexturePack(texture, gameTextures);
    }

    private static int intAttribute(XmlPullParser pParser, String pName) {
        // A missing or non-numeric attribute throws NumberFormatException, which fails the whole
        // pack.
        return Integer.parseInt(pParser.getAttributeValue(null, pName));
    }
}
