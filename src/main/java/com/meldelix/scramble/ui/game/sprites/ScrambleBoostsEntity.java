/*
 * Lays out a horizontally centred row of boost buttons, one per slot, and reports taps to a
 * listener by slot number. setBoosts is the entry point. It unregisters every button's touch area,
 * packs the usable boosts into the leading slots and clears the rest, then re-registers touch
 * areas and recomputes positions. Most other public methods delegate to the button in one slot or
 * in every filled slot, skipping empty ones.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.os.Handler;
import android.os.Looper;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

import org.andengine.entity.sprite.ButtonSprite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrambleBoostsEntity extends BaseEntity {
	public static interface ScrambleBoostsEntityListener {
		public void onBoostClicked(int boostNumber);
	}
	
	final ScrambleBoostsEntityListener mListener;
	private final TouchBlocker mTouchBlocker;
	private final ScrambleSceneResources mScrambleSceneResources;
	private final DetachPoolUpdateHandler mEntityDetachRunnablePoolUpdateHandler;
	private final VertexBufferObjectManager mVertexBufferObjectManager;

	private final Map<BoostType, TiledTextureRegion> mBoostTiledTextureRegions;
	private final TextureRegion mBoostUsesBadgeBackgroundTextureRegion;
	private final SceneFont mBoostUsesNumberFont;
	/**
	 * Fixed array of numWords slots, where null marks an empty slot. After setBoosts, the filled
	 * slots are contiguous from index 0.
	 */
	private final BoostButtonEntity[] mBoostButtonSprites;
	
	private static final float SCALE_FACTOR = 0.6f;
	private final float mSceneWidth;
	private static final float BOOST_HORIZONTAL_SPACING = 10f;
	/**
	 * Handler on the main looper, used to defer swapping an old button for its replacement.
	 */
	private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	
	public ScrambleBoostsEntity(final int numWords, final ScrambleSceneResources resources, final float sceneWidth, final ScrambleBoostsEntityListener listener, final TouchBlocker touchBlocker, final DetachPoolUpdateHandler entityDetachRunnablePoolUpdateHandler, final VertexBufferObjectManager vertexBufferObjectManager){
		super();
		
		if(listener == null || touchBlocker == null){
			throw new NullPointerException();
		}
		mTouchBlocker = touchBlocker;
		mScrambleSceneResources = resources;
		mEntityDetachRunnablePoolUpdateHandler = entityDetachRunnablePoolUpdateHandler;
		mVertexBufferObjectManager = vertexBufferObjectManager;
		
		mBoostButtonSprites = new BoostButtonEntity[numWords];
		// Copies the resource map, so later changes to the resources' map don't affect lookups
		// here.
		mBoostTiledTextureRegions = new HashMap<BoostType, TiledTextureRegion>(resources.mBoostTiledTextureRegions);
		mBoostUsesBadgeBackgroundTextureRegion = resources.mBoostUsesBadgeBackgroundTextureRegion;
		mBoostUsesNumberFont = resources.mBoostUsesNumberFont;
		mSceneWidth = sceneWidth;
		mListener = listener;
	}

	public void setBoosts(final Scene entityScene, final List<Boost> boosts){
		int numUsableBoosts = 0;
		// Unregistering first lets finalizeBoosts register only the current buttons, dropping
		// areas of replaced ones.
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				entityScene.unregisterTouchArea(mBoostButtonSprites[i].getMainButtonSprite());
			}
		}
		
		// Only the first numWords boosts are read, and a null list counts as empty.
		final int numBoosts = (boosts == null) ? 0 : Math.min(boosts.size(), mBoostButtonSprites.length);
		for(int i=0; i<numBoosts; i++){
			final Boost boost = boosts.get(i);
			// Null and None boosts use no slot. For example, with 3 slots and [Freeze, None,
			// Vision], Freeze goes to slot 0, Vision to slot 1, and slot 2 is cleared.
			if(boost == null || boost.mBoostType == BoostType.None){
				continue;
			}
			setBoost(numUsableBoosts, boost, mScrambleSceneResources);
			numUsableBoosts++;
		}
		for(int i=numUsableBoosts; i<mBoostButtonSprites.length; i++){
			removeBoost(i);
		}
		finalizeBoosts(entityScene);
	}
	
	private void setBoost(final int boostNumber, final Boost boost, final ScrambleSceneResources resources){
			final BoostButtonEntity oldBoostEntity = mBoostButtonSprites[boostNumber];
			// A new button is built on every call. Its click listener captures the packed slot
			// number, not the list index.
			final BoostButtonEntity boostButtonSprite = new BoostButtonEntity(
					mBoostTiledTextureRegions.get(boost.mBoostType), 
					mBoostUsesBadgeBackgroundTextureRegion.copyRegion(), 
					mBoostUsesNumberFont, 
					boost.mBoostType, 
					mTouchBlocker,
					resources,
					mEntityDetachRunnablePoolUpdateHandler,
					mVertexBufferObjectManager, 
					SCALE_FACTOR, 
					new ButtonClickListener() {
						@Override
						public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
							mListener.onBoostClicked(boostNumber);
						}
					});
			
			mBoostButtonSprites[boostNumber] = boostButtonSprite;
			boostButtonSprite.setRemainingUses(boost.getRemainingUses());
			
			//Swap the old entity for the new one on the main thread
			if(oldBoostEntity != null) {
				// Both detach and attach run later on the main thread, while the slot array
				// already holds the new button.
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						detachChild(oldBoostEntity);
						attachChild(boostButtonSprite);	
					}
				});
			} else {
				// When a slot is filled for the first time, the button is attached directly on the
				// caller's thread.
				attachChild(mBoostButtonSprites[boostNumber]);
			}	
	}
	
	/* Once you are done placing your boosts call this method */
	private void finalizeBoosts(final Scene entityScene){
		//register all buttons
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				entityScene.registerTouchArea(mBoostButtonSprites[i].getMainButtonSprite());
			}
		}
		centerBoosts();
	}
	
	/**
	 * Sums the scaled widths of the filled slots, then places them left to right around the scene
	 * centre.
	 */
	private void centerBoosts() {
		int numBoosts = 0;
		float totalWidth = 0;
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				numBoosts++;
				totalWidth += mBoostButtonSprites[i].getWidthScaled();
			}
		}
		
		// Determine horizontal spacing
		final float numSpaces = Math.max(numBoosts-1f, 1f);
		// Spacing is capped at 10 and never goes below 0. For example, with width 500 and three
		// buttons of scaled width 100, (500-300)/2 = 100, so spacing is 10, the row is 320 wide
		// and starts at 90.
		final float horizontalSpacing = Math.max(0f, Math.min(BOOST_HORIZONTAL_SPACING, (mSceneWidth-totalWidth)/(numSpaces)));
		
		// Center all boosts
		final float boostsWidth = totalWidth + (numBoosts-1)*horizontalSpacing;
		float curX = (mSceneWidth-boostsWidth)/2f;
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				final BoostButtonEntity bs = mBoostButtonSprites[i];
				
				// The x shift by half of (width - scaled width) lines the scaled button up with
				// curX. For example, width 160 scaled to 96 gives curX - 32 and y = (96-160)*0.25
				// = -16.
				bs.setPosition(curX - (bs.getWidth() - bs.getWidthScaled())/2f, (bs.getHeightScaled() - bs.getHeight())*0.25f);
				curX += bs.getWidthScaled() + horizontalSpacing;
			}
		}
	}
	
	public float getHeight(){
		// Always the Freeze region's height times 0.6, whichever boosts are shown.
		return mBoostTiledTextureRegions.get(BoostType.Freeze).getHeight() * SCALE_FACTOR;
	}
	
	public void useBoost(final int boostNumber, final int remainingUses, final boolean setRemainingUses){
		// Out-of-range or empty slots are ignored here. The slot methods below check only for
		// empty slots, so their index must lie in 0..numWords-1.
		if(boostNumber >= 0 && boostNumber < mBoostButtonSprites.length && mBoostButtonSprites[boostNumber] != null) {
			mBoostButtonSprites[boostNumber].useBoost(remainingUses, setRemainingUses);
		}
	}
	public void disableAllBoosts(){
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				mBoostButtonSprites[i].setEnabled(false);
			}
		}
	}
	
	public void disableWatchToEarnBoost() {
		for(int i=0; i<mBoostButtonSprites.length; i++){
			final BoostButtonEntity boostEntity = mBoostButtonSprites[i];
			// Only WatchToEarn buttons are disabled.
			if(boostEntity != null && boostEntity.getBoostType() == BoostType.WatchToEarn){
				boostEntity.setEnabled(false);
			}
		}
	}
	
	public void applyVisionStatus(final int index, final int numBoostsLeft) {
		if(mBoostButtonSprites[index] != null) {
			mBoostButtonSprites[index].applyVisionStatus(numBoostsLeft);
		}
	}
	
	public void updateVisionStatus(final int index, final int numBoostsLeft) {
		if(mBoostButtonSprites[index] != null) {
			mBoostButtonSprites[index].updateVisionStatus(numBoostsLeft);
		}
	}
	
	public void animateStatusParticles(final int index, final int statusId) {
		if(mBoostButtonSprites[index] != null) {
			mBoostButtonSprites[index].animateStatusParticles(statusId);
		}
	}
	
	/**
	 * Hides and disables the button, empties the slot and recentres the row, without detaching the
	 * entity.
	 */
	public void removeBoost(final int index){
		if(index < mBoostButtonSprites.length && index >= 0){
			if(mBoostButtonSprites[index] != null){
				mBoostButtonSprites[index].setVisible(false);
				mBoostButtonSprites[index].setEnabled(false);
				mBoostButtonSprites[index] = null;
				centerBoosts();
			}
		}
	}
	
	public void setBoostVisionStates(final boolean isEnabled){
		for(int i=0; i<mBoostButtonSprites.length; i++){
			if(mBoostButtonSprites[i] != null){
				mBoostButtonSprites[i].setVisionState(isEnabled);
			}
		}
	}
	
	public void animateBoostJump(final int index) {
		if(mBoostButtonSprites[index] != null) {
			mBoostButtonSprites[index].animateBoostJump();
		}
	}
	public void showFtueHand(final int boostIndex) {
		if (mBoostButtonSprites[boostIndex] != null){
			mBoostButtonSprites[boostIndex].showFtueHand();
		}
	}
	
	public void hideFtueHand(final int boostIndex) {
		if (mBoostButtonSprites[boostIndex] != null){
			mBoostButtonSprites[boostIndex].hideFtueHand();
		}
	}
}
