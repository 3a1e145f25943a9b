/*
 * Animates a hand sprite along a list of points to demonstrate tracing a word, and reports
 * simulated touch events to an optional listener. animateFindWord builds one sequence from an
 * optional starting delay, one move per pair of neighbouring points (each with an optional pause
 * after it) and an optional final pause. When the sequence starts it shows the hand if the config
 * asks and fires onTouchDown. Each finished move fires onTouchMove, and the end of the sequence
 * hides the hand, clears mAnimating and fires onTouchUp. The entity itself is moved, and the hand
 * is a child at its origin.
 */
package com.meldelix.scramble.ui.ftue;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.MoveModifier;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoard.FtueBoardConfiguration;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneResources;

import org.andengine.util.modifier.IModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * This class draws a sample word traced out.
 */
public class FtueWordTracer extends BaseEntity {

    /**
     * During one animation the listener sees one onTouchDown, then onTouchMove with indices 1 to
     * n-1 for a path of n points, then onTouchUp.
     */
    public interface FtueWordTracerListener
    {
        void onTouchDown();
        void onTouchMove(int moveIndex);
        void onTouchUp();
    }
    
    /**
     * Optional; every callback checks it for null before use.
     */
    FtueWordTracerListener mListener = null;
    /**
     * True from registering the sequence until it finishes; animateFindWord ignores calls made
     * while it is true.
     */
    boolean mAnimating = false; 
    /**
     * The hand sprite used to simulate the players touch.
     */
    final ParticleSprite mHandSprite;
    final private float mWidth;
    final private float mHeight;

    /**
     * Constructor
     * 
     * @param resources Resources that hold on to scramble sprite assets.
     * @param vertexBufferObjectManager Buffer manager used by the hand sprite.
     */
    public FtueWordTracer(ScrambleSceneResources resources, VertexBufferObjectManager vertexBufferObjectManager) {
        
        //Build hand sprite.
        mHandSprite = new ParticleSprite(0f,0f, resources.mFtueHandTextureRegion, vertexBufferObjectManager );
        attachChild(mHandSprite);
        // Rotation and scale are applied before the size is read, so mWidth and mHeight are the
        // size at 0.3 scale that getCorrectedPosition uses.
        mHandSprite.setRotation(-35f);
        mHandSprite.setScale(0.3f);
        
        mWidth = mHandSprite.getWidthScaled();
        mHeight = mHandSprite.getHeightScaled();
        // Stays hidden until a sequence starts with config.showHand set.
        mHandSprite.setVisible(false);
    }
    public void setListener(FtueWordTracerListener listener){
        mListener = listener;
    }
    
    /**
     * Hides only the sprite; a running sequence continues and mAnimating is not reset.
     */
    public void hideHand() {
        mHandSprite.setVisible(false);
    }
    
    public void animateFindWord(List<float[]> path, final FtueBoardConfiguration config) {
        if(mAnimating){
            return;
        }
        // At least two points are needed to form one move; shorter paths produce no animation and
        // no listener calls.
        if(path == null || path.size() < 2){
            return;
        }
        
        // The entity is placed at the corrected first point before any starting delay, so it waits
        // at the start of the path.
        float[] coord = getCorrectedPosition(path.get(0));
        
        setPosition(coord[0], coord[1]);
        List<EntityModifier> moveModifiers = new ArrayList<EntityModifier>();
                
        if(config.delayBeforeStarting > 0){
            moveModifiers.add(new DelayModifier(config.delayBeforeStarting));
        }
        
        // A path of 3 points gives moves 0→1 with index 1 and 1→2 with index 2, each followed by
        // delayBetweenTiles when that is positive.
        for(int i = 0; i < path.size()-1; i++){
            moveModifiers.add(getCorrectedMoveModifier(path.get(i), path.get(i+1), i+1, config.moveTime));
            if(config.delayBetweenTiles > 0){
                moveModifiers.add(new DelayModifier(config.delayBetweenTiles));
            }
        }        
        
        if(config.delayOnLastTile > 0){
            moveModifiers.add(new DelayModifier(config.delayOnLastTile));
        } 
        
        // The sequence runs its modifiers one after another, so delays and moves play in the order
        // they were added.
        EntityModifier moveModifier = new SequenceModifier(moveModifiers.toArray(new EntityModifier[moveModifiers.size()]));
 
        moveModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem) {
                if(config.showHand){
                    mHandSprite.setVisible(true);
                }
                
                if(mListener != null){
                    mListener.onTouchDown();
                }
            }

            @Override
            public void onModifierFinished(final IModifier<ModifierTarget> pEntityModifier, final ModifierTarget pItem) {
                mAnimating = false;
                mHandSprite.setVisible(false);
                if(mListener != null){
                    mListener.onTouchUp();
                }
            }
        });
        // The flag is set before registering, which blocks reentrant calls until
        // onModifierFinished clears it.
        mAnimating = true;
        registerEntityModifier(moveModifier);
    }
    
    /**
     * moveIndex is the path index of the destination point, and it is reported when the move
     * finishes, not when it starts.
     */
    private EntityModifier getCorrectedMoveModifier(float[] pFromPos, float[] pToPos, final int moveIndex, float moveTime) {
        float[] fromPos = getCorrectedPosition(pFromPos);
        float[] toPos = getCorrectedPosition(pToPos);
        EntityModifier moveModifier = new MoveModifier(moveTime, fromPos[0], toPos[0], fromPos[1], toPos[1]);
        moveModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<ModifierTarget> pEntityModifier, final ModifierTarget pItem) {
                if(mListener != null){
                    mListener.onTouchMove(moveIndex);
                }
            }
        });
        return moveModifier;
    }
    
    private float[] getCorrectedPosition(float[] position) {
        // The point is shifted up and left by multiples of the scaled hand size. For a 100 by 80
        // hand, (500, 400) becomes (500 - 135, 400 - 112) = (365, 288).
        float[] coord = new float[]{position[0] - mWidth*1.35f, position[1] - mHeight*1.4f};
        return coord;
    }
}
