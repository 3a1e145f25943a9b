// Stand-in for the AndEngine TexturePacker extension's TexturePackParseException (game engine; not rebuilt).
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

public class TexturePackParseException extends Exception {
}
