/*
 * Lets code reach the TileViewHolder of any holder that has one without knowing its concrete type.
 */
package com.meldelix.scramble.ui.gamelist;

public interface HasTileView {
    public TileViewHolder getTileViewHolder();
}
