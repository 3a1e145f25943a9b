/*
 * Shows full-size status overlays for mega inspire, freeze, mega freeze and vision on a parent
 * sprite, and toggles them as effects start and end. The constructor sizes each overlay to the
 * parent, hides it and attaches it. The apply/end pairs then show or hide the overlays. The freeze
 * masks can be revealed bottom up through a scissor modifier, and the vision overlay fades in and
 * out with alpha modifiers.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.EntityBackdrop;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ui.andengine.ScissorSpriteMask;
import com.meldelix.scramble.ui.andengine.ScissorSpriteMaskBottomUpModifier;

import org.andengine.util.modifier.IModifier;

public class ScrambleBackground extends EntityBackdrop {
	/**
	 * Pixel height used both as the target of the bottom-up reveal and as the height of the full
	 * scissor area.
	 */
	private final int mSurfaceViewHeight;
	final ParticleSprite mVisionBackground;
	private final ParticleSprite mMegaInspireBackground;
	private final ScissorSpriteMask mFrozenBackgroundScissorSpriteMask;
	private final ScissorSpriteMask mMegaFreezeBackgroundScissorSpriteMask;
	
	/**
	 * The mega freeze and vision overlays may be null and are then skipped, but the other two are
	 * used without a check. Overlays are attached in the order inspire, freeze, mega freeze,
	 * vision, which fixes their order in the parent's child list.
	 */
	public ScrambleBackground(final ParticleSprite parent, final ScissorSpriteMask frozenBackgroundScissorSpriteMask, final ParticleSprite megaInspireBackground, final ScissorSpriteMask megaFreezeBackgroundScissorSpriteMask, final ParticleSprite visionBackground, final int surfaceViewHeight){
		super(parent);
		mSurfaceViewHeight = surfaceViewHeight;
		    //Mega Inspire
		    mMegaInspireBackground = megaInspireBackground;
		    mMegaInspireBackground.setVisible(false);
		    parent.attachChild(mMegaInspireBackground);
		    mMegaInspireBackground.setSize(parent.getWidth(), parent.getHeight());
		    
		    //Freeze
		    mFrozenBackgroundScissorSpriteMask = frozenBackgroundScissorSpriteMask;
		    mFrozenBackgroundScissorSpriteMask.setVisible(false);
		    mFrozenBackgroundScissorSpriteMask.setSize(parent.getWidth(), parent.getHeight());
		    parent.attachChild(mFrozenBackgroundScissorSpriteMask);
		    
		    //Mega Freeze
		    mMegaFreezeBackgroundScissorSpriteMask = megaFreezeBackgroundScissorSpriteMask;
		    if(mMegaFreezeBackgroundScissorSpriteMask != null) {
		    	mMegaFreezeBackgroundScissorSpriteMask.setVisible(false);
		    	mMegaFreezeBackgroundScissorSpriteMask.setSize(parent.getWidth(), parent.getHeight());
		    	parent.attachChild(mMegaFreezeBackgroundScissorSpriteMask);
		    }
		    
		    //Vision
		    mVisionBackground = visionBackground;
		    if(mVisionBackground != null) {
	    	    mVisionBackground.setVisible(false);
	    	    mVisionBackground.setSize(parent.getWidth(), parent.getHeight());
	    	    parent.attachChild(mVisionBackground);
		    }
	}
	
	public void applyFreeze(final boolean isAnimated){
		//If isAnimated is true, animate start freezing bottom up
		if(isAnimated){
			// The animated path lets the modifier grow the scissor area over time, with arguments
			// 0.5, 0 and the surface height. The other path sets the full area at once. Either way
			// the mask becomes visible immediately.
			final ScissorSpriteMaskBottomUpModifier scissorMaskBottomUp = new ScissorSpriteMaskBottomUpModifier(0.5f, 0f, mSurfaceViewHeight);
			mFrozenBackgroundScissorSpriteMask.registerEntityModifier(scissorMaskBottomUp);
		}
		else{ 
			// The scissor area starts at the origin and spans the mask's surface width and
			// mSurfaceViewHeight, so the whole mask is uncovered in one step.
			mFrozenBackgroundScissorSpriteMask.setScissorArea(0, 0, mFrozenBackgroundScissorSpriteMask.getSurfaceViewWidth(), mSurfaceViewHeight);
		}
		
		mFrozenBackgroundScissorSpriteMask.setVisible(true);
	}
	
	public void applyMegaFreeze(final boolean isAnimated){
		//If isAnimated is true, animate start freezing bottom up
		if(isAnimated){
			// Same reveal as applyFreeze, but it needs a mega freeze mask to have been passed to
			// the constructor.
			final ScissorSpriteMaskBottomUpModifier scissorMaskBottomUp = new ScissorSpriteMaskBottomUpModifier(0.5f, 0f, mSurfaceViewHeight);
			mMegaFreezeBackgroundScissorSpriteMask.registerEntityModifier(scissorMaskBottomUp);
		}
		else{
			mMegaFreezeBackgroundScissorSpriteMask.setScissorArea(0, 0, mMegaFreezeBackgroundScissorSpriteMask.getSurfaceViewWidth(), mSurfaceViewHeight);
		}
		
		mMegaFreezeBackgroundScissorSpriteMask.setVisible(true);
	}
	
	public void endFreeze(){
		mFrozenBackgroundScissorSpriteMask.setVisible(false);
	}
	
	public void endMegaFreeze(){
		mMegaFreezeBackgroundScissorSpriteMask.setVisible(false);
	}
	
	public void applyMegaInspire(){
		mMegaInspireBackground.setVisible(true);
	}
	
	public void endMegaInspire(){
		mMegaInspireBackground.setVisible(false);
	}
	public void applyVision(){
		// Made visible before the alpha ramp so the 0.5 second fade from 0 to 1 is actually drawn.
		mVisionBackground.setVisible(true);
		final EntityAlphaModifier fadeInModifier = new EntityAlphaModifier(0.5f, 0.0f, 1.0f);
		mVisionBackground.registerEntityModifier(fadeInModifier);
	}
	
	public void endVision(){
		// Fades alpha from 1 to 0 over 0.3 seconds while the sprite stays visible, so the fade can
		// be seen.
		final EntityAlphaModifier fadeOutModifier = new EntityAlphaModifier(0.3f,1.0f,0.0f);
		fadeOutModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
			@Override
			public void onModifierStarted(
					IModifier<ModifierTarget> pModifier,
					ModifierTarget pItem) {
			}
			
			@Override
			public void onModifierFinished(
					IModifier<ModifierTarget> pModifier,
					ModifierTarget pItem) {
					// Hides only after the fade ends; applyVision later restores both visibility
					// and alpha.
					mVisionBackground.setVisible(false);

			}
		});
		mVisionBackground.registerEntityModifier(fadeOutModifier);
	}
	
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// The base update runs first, then the inherited mEntity is advanced with the same elapsed
		// time if one is set.
		super.onUpdate(pSecondsElapsed);
		
		if(mEntity != null) {
			mEntity.onUpdate(pSecondsElapsed);
		}
	}
	
	public ModifierTarget getEntity(){
		return mEntity;
	}
}
