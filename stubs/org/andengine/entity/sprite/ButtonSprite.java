// Stand-in for the AndEngine ButtonSprite (game engine; not rebuilt): a tiled sprite that clicks when a touch goes down and up on it.
package org.andengine.entity.sprite;

import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.TouchArea;
import com.meldelix.scramble.TouchEvent;
import com.meldelix.scramble.VertexBufferObjectManager;

/**
 * AndEngine's ButtonSprite is a TiledSprite; this stub builds on DialogBackground instead, so the
 * tile count and current tile come from that class.
 */
public class ButtonSprite extends DialogBackground implements TouchArea {
    public enum State {
        NORMAL(0), PRESSED(1), DISABLED(2);

        private final int mTiledTextureRegionIndex;

        State(int pTiledTextureRegionIndex) {
            mTiledTextureRegionIndex = pTiledTextureRegionIndex;
        }

        public int getTiledTextureRegionIndex() {
            return mTiledTextureRegionIndex;
        }
    }

    private ButtonClickListener mOnClickListener;
    private boolean mEnabled = true;
    private State mState;

    public ButtonSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
    }

    /** A button of a normal and a pressed texture region. */
    public ButtonSprite(float pX, float pY, TextureRegion pNormalTextureRegion, TextureRegion pPressedTextureRegion,
                        VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion, pPressedTextureRegion),
                pVertexBufferObjectManager, null);
    }

    public ButtonSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
                        ButtonClickListener pOnClickListener) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mOnClickListener = pOnClickListener;
        changeState(State.NORMAL);
    }

    public boolean isEnabled() { return mEnabled; }
    public boolean isPressed() { return mState == State.PRESSED; }
    public State getState() { return mState; }
    public void setOnClickListener(ButtonClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (mEnabled && mState == State.DISABLED) {
            changeState(State.NORMAL);
        } else if (!mEnabled) {
            changeState(State.DISABLED);
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!isEnabled()) {
            changeState(State.DISABLED);
        } else if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            changeState(State.NORMAL);
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            changeState(State.NORMAL);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    /**
     * This stub sets the tile on every call and quietly falls back to tile 0 when a state has no
     * tile; AndEngine returns early when the state is unchanged and logs a warning for a missing
     * tile.
     */
    private void changeState(State pState) {
        mState = pState;
        int index = pState.getTiledTextureRegionIndex();
        if (index < getTileCount()) {
            setCurrentTileIndex(index);
        } else {
            setCurrentTileIndex(0);
        }
    }
}
