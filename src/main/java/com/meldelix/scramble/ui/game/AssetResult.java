package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.TexturePack;

/**
 * 
 * Asset result object holding a texture pack and whether it was the default one.
 *
 */
public class AssetResult {
	private final TexturePack mTexturePack;
	private final boolean mWasDefault;
	
	/**
	 * Constructs a new asset result object, containing a texturepack object and information
	 * about the texturepack object.
	 * 
	 * @param texturePack The texture pack.
	 * @param wasDefault true if the texture pack was the default one.
	 */
	public AssetResult(TexturePack texturePack, boolean wasDefault) {
		// Both fields are final, so a result never changes which pack it refers to or its default
		// flag.
		mTexturePack = texturePack;
		mWasDefault = wasDefault;
	}

	/**
	 * Gets the texture pack.
	 * @return the texture pack object.
	 */
	public TexturePack getTexturePack() {
		return mTexturePack;
	}

	/**
	 * Gets whether the texture pack was the default pack or not.
	 * @return true if the texture pack was the default pack.
	 */
	public boolean wasDefaultLoaded() {
		return mWasDefault;
	}
}
