/*
 * Shows a dialog of up to three centred text lines over a background sprite that is resized to fit
 * them. showText fills the lines, then sizes and lays them out through scaleAndCenterText, then
 * makes the entity visible. hide makes it invisible and runs, once, the dismiss callback given to
 * the latest showText.
 */
package com.meldelix.scramble.ui.andengine;

import android.text.TextUtils;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

import org.andengine.engine.Engine;

public class AndEngineDialog extends BaseEntity {

    final private static int MAX_LINES = 3;


    private final DialogBackground mBackground;
    private final ScrambleText[] mText;
    private final SceneFont mFont;
    private Runnable mOnDismissRunnable;

    public AndEngineDialog(TiledTextureRegion tiledTR, SceneFont font, Engine engine, VertexBufferObjectManager vboM) {
        mBackground = new DialogBackground(0, 0, tiledTR, vboM);
        mFont = font;

        attachChild(mBackground);
        // Shifting left by half the width puts the entity's x origin at the dialog's horizontal
        // centre, matching how each text line is centred later.
        mBackground.setPosition(-mBackground.getWidth() / 2, 0);
        mBackground.setZIndex(1);
        mBackground.setVisible(true);


        mText = new ScrambleText[MAX_LINES];
        for(int i = 0; i < mText.length; i++) {
            mText[i] = new ScrambleText(0,0,mFont,"",32,vboM);
            attachChild(mText[i]);
            // Text lines get a higher z-index than the background (1) so they sort above it.
            mText[i].setZIndex(2);
            mText[i].setVisible(true);
        }

        // Starts hidden; nothing shows until showText.
        setVisible(false);

    }

    public void showText(String[] text, Runnable onDismiss){
        // A callback from an earlier showText that was never dismissed is replaced without being
        // run.
        mOnDismissRunnable = onDismiss;
        for(int i = 0; i < mText.length; i++){
            if (i < text.length){
                mText[i].setText(text[i]);
            } else {
                // Lines past the end of text are blanked so old text does not linger; entries
                // beyond MAX_LINES are ignored.
                mText[i].setText("");
            }
        }
        scaleAndCenterText();
        setVisible(true);

    }
    public void hide(){
        setVisible(false);
        if (mOnDismissRunnable != null){
            mOnDismissRunnable.run();
            // Cleared after running, so a second hide does not run it again.
            mOnDismissRunnable = null;
        }

    }

    private void scaleAndCenterText() {
        float textWidth = 0f;
        float textHeight = 0f;
        for(int i = 0; i < mText.length; i++) {
            // Only non-empty lines count towards width and height, and only they are reset to
            // scale 1.
            if (!TextUtils.isEmpty(mText[i].getText())) {
                mText[i].setScale(1f);
                textHeight += mText[i].getHeightScaled();
                if(mText[i].getWidthScaled() > textWidth) {
                    textWidth = mText[i].getWidthScaled();
                }
            }
        }

        final float LINE_GAP_HEIGHT = 4f;
        // The gap is added for every slot, not only filled ones: two 20-pixel lines give 40 + 4 ×
        // 2 = 48.
        textHeight = textHeight + LINE_GAP_HEIGHT * (mText.length - 1);

        final float PADDING_WIDTH_MULTIPLIER = 1.4f;
        final float PADDING_HEIGHT_MULTIPLIER = 1.5f;
        // Example: text 140 wide on a 100-wide background gives a scale of 1.4 × 1.4 = 1.96.
        float scaleX = (textWidth/mBackground.getWidth()) * PADDING_WIDTH_MULTIPLIER;
        float scaleY = (textHeight/mBackground.getHeight()) * PADDING_HEIGHT_MULTIPLIER;

        mBackground.setScaleX(scaleX);
        mBackground.setScaleY(scaleY);

        float backgroundTop = mBackground.getY() + (mBackground.getHeight()/2);
        // Lines stack downward from a top chosen so the block's middle sits at the background's
        // unscaled vertical midpoint.
        float firstTextTop = backgroundTop - (textHeight/2);
        float y = firstTextTop;
        for(int i = 0; i < mText.length; i++) {
            mText[i].setPosition(-mText[i].getWidth() / 2, y);
            y = y + mText[i].getHeightScaled() + LINE_GAP_HEIGHT;
        }
    }
}
