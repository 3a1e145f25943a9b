/*
 * Draws one letter tile of a word game as a small scene-graph entity and animates it through
 * dragging, hinting, board drops and bonus effects. The constructor builds the tile sprite with
 * its letter and value texts, a bonus overlay sprite and four particle systems, then calls
 * initialize to put them in a resting state. setBoardTile loads the letter, value and bonus, and
 * the flags for selected, frozen, mega-frozen, vision and special rule are combined in
 * setTileBonusState and setBackground to pick a background frame. Touch handlers move, scale and
 * reorder the tile while dragged, and onTouchEnd or resetTile send it back to the base position
 * kept by updateBasePosition.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.opengl.GLES20;

import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.BoundedParticleEmitter;
import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.CircleParticleEmitter;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.ColorModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.EaseFunctionSource;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.FeatureDisabler;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.GatedFeature;
import com.meldelix.scramble.IntervalTimer;
import com.meldelix.scramble.JumpModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.MoveModifier;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.ParticleAccelerationInitializer;
import com.meldelix.scramble.ParticleAlphaInitializer;
import com.meldelix.scramble.ParticleAlphaModifier;
import com.meldelix.scramble.ParticleColorInitializer;
import com.meldelix.scramble.ParticleScaleModifier;
import com.meldelix.scramble.ParticleColorKeyframeInitializer;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleLifetimeInitializer;
import com.meldelix.scramble.ParticleRectangleInitializer;
import com.meldelix.scramble.ParticleRotationInitializer;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.SpriteParticleSystem;
import com.meldelix.scramble.ParticleSystemBase;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.RotationModifier;
import com.meldelix.scramble.RotationFromToModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.TimerCallback;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.game.BoardTile;

import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.util.modifier.IModifier;

/**
 * Children are placed at a shared offset from this entity's origin, so sizes reported by getWidth
 * and getHeight come from the letter sprite rather than from this entity.
 */
public class ScrambleTileEntity extends BaseEntity {

    private static final float DEFAULT_SCALE = 1.0f;
    private static final float TOUCHED_SCALE = 1.2f;

	/**
	 * Alpha the tile and bonus sprites are dimmed to while a hint is shown; fadeOutForHint moves
	 * toward it and fadeInForHint moves back to 1.
	 */
	private static float INSPIRATION_ALPHA = 0.7f;

	/**
	 * Checked by fadeTextColor and onTouchEnd; when isFeatureEnabled() reports false, the text
	 * color fade is skipped and the tile returns with a plain move instead of the bounce.
	 */
	public static final FeatureDisabler TEXT_COLOR_FADE_DISABLER;
	public static final FeatureDisabler BOUNCE_BACK_DISABLER;

	/**
	 * Scales the overshoot of the bounce in onTouchEnd: 0.7 gives waypoints at 70% past the base
	 * and 35% back.
	 */
	private static final float BOUNCE_SPRING_MULTIPLIER = 0.7f;
	private static final float TEXT_COLOR_FADE_IN_DURATION = 0.2f;
	private static final float TEXT_COLOR_FADE_HOLD_DURATION = 0.1f;

	/**
	 * Letter and value text colors; the RGB channels are given as 0-255 values divided by 255 to
	 * fit the 0..1 range RgbaColor takes.
	 */
	public enum TextColor {
		DEFAULT(new RgbaColor(0, 0, 0)),
		SELECTED(SceneConstants.SELECTED_LETTER_COLOR),
		CORRECT(new RgbaColor(43f/255, 175f/255, 74f/255)),
		INCORRECT(new RgbaColor(204f/255, 0, 0)),
		DUPLICATE(new RgbaColor(1f, 138f/255, 0f)),
		DARKENED(new RgbaColor(10f/255, 10f/255, 10f/255));

		private final RgbaColor mColor;

		private TextColor(RgbaColor color) {
			mColor = color;
		}

		public RgbaColor getColor() {
			return mColor;
		}
	}

    /**
     * Each constant holds a frame index into the tile texture: six regular frames, then the same
     * six for frozen, then for mega, then one vision frame and one clear frame.
     */
    public enum Background {
        DEFAULT(0),
        SELECTED(1),
        DOUBLE_LETTER(2),
        TRIPLE_LETTER(3),
        DOUBLE_WORD(4),
        TRIPLE_WORD(5),
        DEFAULT_FROZEN(6),
        SELECTED_FROZEN(7),
        DOUBLE_LETTER_FROZEN(8),
        TRIPLE_LETTER_FROZEN(9),
        DOUBLE_WORD_FROZEN(10),
        TRIPLE_WORD_FROZEN(11),
        DEFAULT_MEGA(12),
        SELECTED_MEGA(13),
        DOUBLE_LETTER_MEGA(14),
        TRIPLE_LETTER_MEGA(15),
        DOUBLE_WORD_MEGA(16),
        TRIPLE_WORD_MEGA(17),
        DEFAULT_VISION(18),
        CLEAR(19);

        private final int mTiledTextureRegionIndex;

        private Background(int tiledTextureRegionIndex) {
            mTiledTextureRegionIndex = tiledTextureRegionIndex;
        }

        /**
         * @return the tiledTextureRegionIndex
         */
        public int getTiledTextureRegionIndex() {
            return mTiledTextureRegionIndex;
        }
    }

    /**
     * Frame indexes into the bonus overlay texture, chosen in setTileBonusState from the matching
     * BonusType.
     */
    public enum BonusMultiplier {
        DOUBLE_LETTER(0),
        TRIPLE_LETTER(1),
        DOUBLE_WORD(2),
        TRIPLE_WORD(3);

        private final int mTiledTextureRegionIndex;

        private BonusMultiplier(int tiledTextureRegionIndex) {
            mTiledTextureRegionIndex = tiledTextureRegionIndex;
        }

        /**
         * @return the tiledTextureRegionIndex
         */
        public int getTiledTextureRegionIndex() {
            return mTiledTextureRegionIndex;
        }
    }

    /**
     * Internal bonus state; NONE hides the overlay and makes pulsateBonusTile and
     * displayBonusParticles do no animation.
     */
    static enum BonusType {
        NONE,
        DOUBLE_LETTER,
        TRIPLE_LETTER,
        DOUBLE_WORD,
        TRIPLE_WORD
    }

    /**
     * DRAGGING is one above DEFAULT so a dragged tile sorts after its siblings when setZIndex
     * re-sorts the parent.
     */
    public enum ZIndex {
        DEFAULT(0), DRAGGING(1);

        private final int mZIndex;

        private ZIndex(int zIndex) {
            mZIndex = zIndex;
        }

        public int getZIndex() {
            return mZIndex;
        }
    }

	private BonusType mBonusType = BonusType.NONE;
	/**
	 * Public and also written by onTouch, onPredictiveTouch, resetTile and forceSelectedState;
	 * setTileBonusState reads it only for tiles without a bonus.
	 */
	public boolean mSelected = false;
	private boolean mFrozen = false;
	private boolean mMegaFrozen = false;
	private boolean mVision = false;
	/**
	 * While true, setBackground ignores its argument and shows the clear frame with the special
	 * sprite on top; setBoardTile sets it when the board tile carries a special rule.
	 */
	public boolean mSpecialTileRule = false;

	private final float mBaseScaleFactor;
	private final float mChildTileOffsetX;
	private final float mChildTileOffsetY;

	private final DialogBackground mLetterTiledSprite;
	private final ParticleSprite mSpecialTileSprite;
	/**
	 * Template modifiers reused by fadeInForHint and fadeOutForHint; only deep copies of them are
	 * ever registered, so the templates keep their own state.
	 */
	private final EntityAlphaModifier mFadeInAlphaModifier;
	private final EntityAlphaModifier mFadeOutAlphaModifier;

	private final ScrambleText mLetterText;
	private final ScrambleText mValueText;

	/**
	 * Rest position and rotation the tile returns to after a drag or when a hint ends.
	 */
	private float mBaseX;
	private float mBaseY;
	private float mBaseRotation;
	/**
	 * Remembered so resetTile can reapply the dark or light look after the selected text color was
	 * shown.
	 */
	private boolean mIsDarkened;

    private final DialogBackground mBonusTiledSprite;
    private final CircleParticleEmitter mBonusFireParticleSystemCircleEmitter;
    private final ParticleColorKeyframeInitializer<ParticleSprite> mBonusFireParticleSystemColorModifier;
    /**
     * Package-private and the only particle system driven by the two timers below.
     */
    final ParticleSystemBase<ParticleSprite> mBonusFireParticleSystem;

    private final ParticleSystemBase<ParticleSprite> mHintFireParticleSystem;
    private final ParticleSystemBase<ParticleSprite> mMegaHintFireParticleSystem;
    private final ParticleSystemBase<ParticleSprite> mSpecialTileParticleSystem;

    /**
     * Registered on the bonus fire system; 0.05 s after displayBonusParticles resets it, emission
     * stops, so each call gives one short burst.
     */
    private final IntervalTimer mBonusFireParticleSystemTimer1 = new IntervalTimer(0.05f, false, new TimerCallback() {
        @Override
        public void onTimePassed(final IntervalTimer pIntervalTimer) {
            mBonusFireParticleSystem.setEmitting(false);
        }
    });
    /**
     * Two seconds after a reset, the bonus fire system is hidden and stops updating, letting the
     * emitted particles finish before it goes idle.
     */
    private final IntervalTimer mBonusFireParticleSystemTimer2 = new IntervalTimer(2f, false, new TimerCallback() {
        @Override
        public void onTimePassed(final IntervalTimer pIntervalTimer) {
            mBonusFireParticleSystem.setIgnoreUpdate(true);
            mBonusFireParticleSystem.setVisible(false);
        }
    });

    public ScrambleTileEntity(
	    float x,
	    float y,
	    float baseScaleFactor,
	    final TiledTextureRegion tileTiledTextureRegion,
	    final TiledTextureRegion bonusTiledTextureRegion,
	    final TextureRegion boardSpecialTextureRegion,
	    final SceneFont letterFont,
	    final SceneFont valueFont,
	    final TextureRegion bonusFireTextureRegion,
	    final TextureRegion hintFireTextureRegion,
	    final TextureRegion megaHintFireTextureRegion,
	    Engine engine,
	    final VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y);

		// Base position is set here so a drag ended before any other call returns the tile to
		// where it was created.
		mBaseScaleFactor = baseScaleFactor;
		updateBasePosition(x, y);

		final float spriteWidth = tileTiledTextureRegion.getWidth();
		final float spriteHeight = tileTiledTextureRegion.getHeight();

		// Offsets of -0.5 width and -0.47 height put the tile sprite roughly centered on this
		// entity's origin; a 100 by 100 frame sits at (-50, -47).
		mChildTileOffsetX = -0.5f * spriteWidth;
		mChildTileOffsetY = -0.47f * spriteHeight;

		mLetterTiledSprite = new DialogBackground(mChildTileOffsetX, mChildTileOffsetY, tileTiledTextureRegion, vertexBufferObjectManager);
		// The special sprite is inset by its (3, 1) position and shrunk by 5 px so it stays inside
		// the tile frame.
		mSpecialTileSprite = new ParticleSprite(3f, 1f, boardSpecialTextureRegion, vertexBufferObjectManager);
		mSpecialTileSprite.setHeight(spriteHeight - 5f);
		mSpecialTileSprite.setWidth(spriteWidth - 5f);
		mFadeInAlphaModifier = new EntityAlphaModifier(0.5f,INSPIRATION_ALPHA,1);
		mFadeOutAlphaModifier = new EntityAlphaModifier(0.5f,1,INSPIRATION_ALPHA);

		// Both texts start empty and are filled by setBoardTile.
		mLetterText = new ScrambleText(0, 0, letterFont, "", 2, vertexBufferObjectManager);
		mValueText = new ScrambleText(0, 0, valueFont, "", 2, vertexBufferObjectManager);

		// The bonus overlay sits 5 px further up and left than the tile sprite.
		mBonusTiledSprite = new DialogBackground(mChildTileOffsetX-5, mChildTileOffsetY-5, bonusTiledTextureRegion, vertexBufferObjectManager);
        // The emitter and color initializer are created before the bonus system because
        // createBonusFireParticleSystem adds them to it; displayBonusParticles later moves the
        // emitter and recolors through these same references.
        mBonusFireParticleSystemCircleEmitter = new CircleParticleEmitter(0, 0, 20);
        mBonusFireParticleSystemColorModifier = new ParticleColorKeyframeInitializer<ParticleSprite>(0, 0, 0, 0, 0, 0, 0, 0);
        mBonusFireParticleSystem = createBonusFireParticleSystem(bonusFireTextureRegion, vertexBufferObjectManager);
        // These must follow the letter sprite and the child offsets, because the emitters are
        // sized from mLetterTiledSprite and positioned from the offsets.
        mHintFireParticleSystem = createHintFireParticleSystem(hintFireTextureRegion, vertexBufferObjectManager);
        mMegaHintFireParticleSystem = createHintFireParticleSystem(megaHintFireTextureRegion, vertexBufferObjectManager);
        // The special-tile system reuses the hint fire texture and is tinted by its own color
        // initializer.
        mSpecialTileParticleSystem = createSpecialTileParticleSystem(hintFireTextureRegion, vertexBufferObjectManager);

		// Attachment order sets drawing order among siblings: the three hint and special systems
		// are drawn below the tile, the bonus overlay and bonus fire above it.
		attachChild(mSpecialTileParticleSystem);
		attachChild(mHintFireParticleSystem);
		attachChild(mMegaHintFireParticleSystem);
		attachChild(mLetterTiledSprite);
		mLetterTiledSprite.attachChild(mSpecialTileSprite);
		mLetterTiledSprite.attachChild(mLetterText);
		mLetterTiledSprite.attachChild(mValueText);
		attachChild(mBonusTiledSprite);
		attachChild(mBonusFireParticleSystem);

		// Resets the visuals that initialize owns; the same method can be called later to put the
		// tile back to rest.
		initialize();
	}

	public DialogBackground getLetterTiledSprite() {
		return mLetterTiledSprite;
	}

	public DialogBackground getBonusTiledSprite() {
		return mBonusTiledSprite;
	}

	public ScrambleText getLetterText() {
		return mLetterText;
	}

	public ScrambleText getValueText() {
		return mValueText;
	}

	public ParticleSprite getSpecialTileSprite() {
		return mSpecialTileSprite;
	}

	/**
	 * Resets rotation, scale, text color, bonus overlay and particle positions, and stops all
	 * emission; selection, frozen, vision, bonus and special-rule fields are left as they are.
	 */
	public void initialize() {
		mBaseRotation = 0f;

		this.setRotation(mBaseRotation);

		this.setScale(DEFAULT_SCALE * mBaseScaleFactor);
		mLetterText.setScale(0.5f);
		mValueText.setScale(0.5f);
		this.setTextColor(TextColor.DEFAULT);

		mBonusTiledSprite.setVisible(false);
		// Scaling from (0, 0) keeps the overlay anchored at its top-left corner while it is shrunk
		// to 45%.
		mBonusTiledSprite.setScaleCenter(0, 0);
		mBonusTiledSprite.setScale(0.45f);

		mBonusFireParticleSystem.setPosition(mChildTileOffsetX, mChildTileOffsetY);
		mBonusFireParticleSystem.setEmitting(false);

		mHintFireParticleSystem.setPosition(mChildTileOffsetX, mChildTileOffsetY);
		mHintFireParticleSystem.setEmitting(false);

		mMegaHintFireParticleSystem.setPosition(mChildTileOffsetX, mChildTileOffsetY);
		mMegaHintFireParticleSystem.setEmitting(false);

		mSpecialTileParticleSystem.setPosition(mChildTileOffsetX, mChildTileOffsetY);
		mSpecialTileParticleSystem.setEmitting(false);
	}

    /**
     * Sets alpha on the tile and bonus sprites at once, without animation, and leaves the texts
     * untouched.
     */
    public void fadeOut(float alpha) {
		mLetterTiledSprite.setAlpha(alpha);
		mBonusTiledSprite.setAlpha(alpha);
    }

    /**
     * Background frames are shown on the tile sprite through these frame indexes; the special rule
     * takes priority over every state.
     */
    public void setBackground(Background background) {
		if (mSpecialTileRule) {
            mSpecialTileSprite.setVisible(true);
            mLetterTiledSprite.setCurrentTileIndex(Background.CLEAR.getTiledTextureRegionIndex());
		}
		else {
			mSpecialTileSprite.setVisible(false);
			mLetterTiledSprite.setCurrentTileIndex(background.getTiledTextureRegionIndex());
		}
    }

	/**
	 * Changes only the flag; the background is not redrawn until setTileBonusState runs.
	 */
	public void forceSelectedState(boolean selected) {
		mSelected = selected;
	}

	/**
	 * The bonus burst emits from the movable circle emitter; every particle gets a random rotation
	 * and additive blending, GL_SRC_ALPHA with GL_ONE, so overlapping particles brighten.
	 */
	private SpriteParticleSystem createBonusFireParticleSystem(TextureRegion bonusFireTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		SpriteParticleSystem particleSystem = new GatedFeature(mBonusFireParticleSystemCircleEmitter,
		    400f, 450f, 671, bonusFireTextureRegion, vertexBufferObjectManager);

		particleSystem.addInitializer(new ParticleRotationInitializer(0f, 360f));
		particleSystem.addInitializer(new ParticleInitializer<ParticleSprite>() {
			@Override
			public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
				pParticle.getSprite().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			}
		});
		particleSystem.addInitializer(new ParticleScaleModifier(0f, 0.7f, 0.5208333f,0.6041667f));
		particleSystem.addInitializer(mBonusFireParticleSystemColorModifier);
		particleSystem.addInitializer(new ParticleAlphaInitializer(0.3f, 0.7f));
		particleSystem.addInitializer(new ParticleRectangleInitializer(-150f, 150f, -150f, 50f));
		particleSystem.addInitializer(new ParticleAccelerationInitializer(0f, 300f));
		particleSystem.addInitializer(new ParticleAlphaModifier(0f, 0.7f, 0.7f, 0f));

		// Both timers tick as update handlers of this particle system.
		particleSystem.registerUpdateHandler(mBonusFireParticleSystemTimer1);
		particleSystem.registerUpdateHandler(mBonusFireParticleSystemTimer2);

		return particleSystem;
	}

	/**
	 * Used twice, for the normal and the mega hint fire; the emitter covers the tile sprite's
	 * scaled area, shifted 8 px in from its corner.
	 */
	private SpriteParticleSystem createHintFireParticleSystem(TextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		SpriteParticleSystem particleSystem = new SpriteParticleSystem(new BoundedParticleEmitter(mChildTileOffsetX + 8,
		    mChildTileOffsetY + 8, mLetterTiledSprite.getWidthScaled(), mLetterTiledSprite.getHeightScaled()), 40,
		    50, 50, textureRegion, vertexBufferObjectManager);

		particleSystem.addInitializer(new ParticleInitializer<ParticleSprite>() {
			@Override
			public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
				pParticle.getSprite().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			}
		});
		particleSystem.addInitializer(new ParticleRectangleInitializer(-30f, 30f, 90f, -5f));
		// The raw cast is needed because HintFireParticleInitializer is added where a
		// ParticleInitializer of ParticleSprite is expected.
		particleSystem.addInitializer((ParticleInitializer) new HintFireParticleInitializer(1f));
		particleSystem.addInitializer(new ParticleLifetimeInitializer(0.5f, 0.8f));

		return particleSystem;
	}

	/**
	 * Same build as the hint fire but with a smaller emitter area of half the tile and a reddish
	 * tint of (1, 0.56, 0.56).
	 */
	private SpriteParticleSystem createSpecialTileParticleSystem(TextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		SpriteParticleSystem particleSystem = new SpriteParticleSystem(new BoundedParticleEmitter(mChildTileOffsetX + 8,
				mChildTileOffsetY + 8, mLetterTiledSprite.getWidthScaled() * 0.5f, mLetterTiledSprite.getHeightScaled() * 0.5f), 5,
				10, 10, textureRegion, vertexBufferObjectManager);

		particleSystem.addInitializer(new ParticleInitializer<ParticleSprite>() {
			@Override
			public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
				pParticle.getSprite().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			}
		});
		particleSystem.addInitializer(new ParticleRectangleInitializer(-50f, 50f, -50f, 50f));
		particleSystem.addInitializer((ParticleInitializer) new HintFireParticleInitializer(1f));
		particleSystem.addInitializer(new ParticleColorInitializer(1f, 0.56f, 0.56f));
		particleSystem.addInitializer(new ParticleLifetimeInitializer(0.5f, 0.8f));

		return particleSystem;
	}

    /**
     * Re-sorts the parent's children so the new z index takes effect at once; getParent() is
     * dereferenced, so the tile must already be attached.
     */
    private void setZIndex(ZIndex zIndex) {
    	setZIndex(zIndex.getZIndex());
	    getParent().sortChildren(false);
    }

	/**
	 * Loads letter and value text, maps the board bonus to BonusType, which also redraws the
	 * background, then centers the texts now that their widths are known.
	 */
	public void setBoardTile(BoardTile boardTile) {
		this.mLetterText.setText(boardTile.mScrambleLetter.mLetter);
		this.mValueText.setText(String.valueOf(boardTile.mScrambleLetter.mValue));

		switch (boardTile.mBonus) {
			case DoubleLetter:
				this.setBonusType(BonusType.DOUBLE_LETTER);
				break;
			case TripleLetter:
				this.setBonusType(BonusType.TRIPLE_LETTER);
				break;
			case DoubleWord:
				this.setBonusType(BonusType.DOUBLE_WORD);
				break;
			case TripleWord:
				this.setBonusType(BonusType.TRIPLE_WORD);
				break;
			// Any other bonus value, including none, clears the overlay.
			default:
				this.setBonusType(BonusType.NONE);
				break;
		}

		// Only sets the special rule; a board tile without it leaves an earlier true value in
		// place.
		if (boardTile.mSpecialRule) {
			mSpecialTileRule = true;
			this.setBackground(Background.CLEAR);
			this.mSpecialTileParticleSystem.setEmitting(true);
		}

		this.centerLetter();
		this.alignValue();
	}

    private void setBonusType(BonusType bonusType) {
        mBonusType = bonusType;
		setTileBonusState();
    }

	/**
	 * Frozen is checked before mega-frozen, so a tile with both flags shows the frozen frame;
	 * bonus tiles keep their bonus frame even when selected.
	 */
	private void setTileBonusState() {
		// set tile background according to bonus type, selected state and frozen state
		switch(mBonusType) {
			case DOUBLE_LETTER:
				if (mFrozen) this.setBackground(Background.DOUBLE_LETTER_FROZEN);
				else if (mMegaFrozen) this.setBackground(Background.DOUBLE_LETTER_MEGA);
				else this.setBackground(Background.DOUBLE_LETTER);
				this.mBonusTiledSprite.setCurrentTileIndex(BonusMultiplier.DOUBLE_LETTER.getTiledTextureRegionIndex());
				this.mBonusTiledSprite.setVisible(true);
				break;
			case TRIPLE_LETTER:
				if (mFrozen) this.setBackground(Background.TRIPLE_LETTER_FROZEN);
				else if (mMegaFrozen) this.setBackground(Background.TRIPLE_LETTER_MEGA);
				else this.setBackground(Background.TRIPLE_LETTER);
				this.mBonusTiledSprite.setCurrentTileIndex(BonusMultiplier.TRIPLE_LETTER.getTiledTextureRegionIndex());
				this.mBonusTiledSprite.setVisible(true);
				break;
			case DOUBLE_WORD:
				if (mFrozen) this.setBackground(Background.DOUBLE_WORD_FROZEN);
				else if (mMegaFrozen) this.setBackground(Background.DOUBLE_WORD_MEGA);
				else this.setBackground(Background.DOUBLE_WORD);
				this.mBonusTiledSprite.setCurrentTileIndex(BonusMultiplier.DOUBLE_WORD.getTiledTextureRegionIndex());
				this.mBonusTiledSprite.setVisible(true);
				break;
			case TRIPLE_WORD:
				if (mFrozen) this.setBackground(Background.TRIPLE_WORD_FROZEN);
				else if (mMegaFrozen) this.setBackground(Background.TRIPLE_WORD_MEGA);
				else this.setBackground(Background.TRIPLE_WORD);
				this.mBonusTiledSprite.setCurrentTileIndex(BonusMultiplier.TRIPLE_WORD.getTiledTextureRegionIndex());
				this.mBonusTiledSprite.setVisible(true);
				break;
			default:
				if (mSelected) {
					this.setBackground(getSelectedBackground());
				} else {
					if (mFrozen) {
						this.setBackground(Background.DEFAULT_FROZEN);
					} else if (mMegaFrozen) {
						this.setBackground(Background.DEFAULT_MEGA);
					}
					else {
						this.setBackground(Background.DEFAULT);
					}
				}
				this.mBonusTiledSprite.setVisible(false);
				break;
		}
	}

	/**
	 * Vision replaces the background and hides both texts and the bonus overlay; turning it off
	 * rebuilds the background from setTileBonusState and shows them again.
	 */
	private void setTileVisionState(boolean vision) {
		if(vision){
			setBackground(Background.DEFAULT_VISION);
			mLetterText.setVisible(false);
			mValueText.setVisible(false);
			mBonusTiledSprite.setAlpha(0);
		}
		else{
			setTileBonusState();
			mLetterText.setVisible(true);
			mValueText.setVisible(true);
			mBonusTiledSprite.setAlpha(1);
		}

	}

    public boolean isSelected() {
		return this.mSelected;
	}

	/**
	 * Centers the letter inside the tile sprite, 2 px left of true center: a 100 px cell and a 40
	 * px letter give x = 50 - 20 - 2 = 28.
	 */
	private void centerLetter() {
		float cellWidth = mLetterTiledSprite.getWidth();
		float cellHeight = mLetterTiledSprite.getHeight();

		float letterWidth = mLetterText.getWidth();
		float letterHeight = mLetterText.getHeight();

		float x = (cellWidth * 0.5f) - (letterWidth * 0.5f) - 2;
		float y = (cellHeight * 0.5f) - (letterHeight * 0.5f);

		// Moves only when x changed by more than 0.01, so y is updated only together with x.
		if (Math.abs(x - mLetterText.getX()) > 0.01f) 
			mLetterText.setPosition(x, y);
	}

	/**
	 * Right-aligns the value at the top edge with a 16 px margin: a 100 px tile and a 20 px value
	 * give x = 100 - 20 - 16 = 64.
	 */
	private void alignValue() {
		float labelStartX = mLetterTiledSprite.getWidthScaled() - mValueText.getWidthScaled() - 16f;

		// check to see if already close. if locations are close, do nothing
		if (Math.abs(labelStartX - mValueText.getX()) > 0.01f)
			mValueText.setPosition(labelStartX, 0f);
	}

	/**
	 * Also restores both sprites to full alpha, undoing any hint dimming.
	 */
	public void showHintParticleEffect(boolean emitting, boolean megaRack) {
		if (megaRack) mMegaHintFireParticleSystem.setEmitting(emitting);
		else mHintFireParticleSystem.setEmitting(emitting);
		mLetterTiledSprite.setAlpha(1f);
		mBonusTiledSprite.setAlpha(1f);
	}

	/**
	 * Starts a drag at the touch point: marks the tile selected, shows the selected look, raises
	 * it above its siblings and enlarges it to 1.2 times its base scale.
	 */
	public void onTouch(float X, float Y) {
		this.setPosition(X, Y);
		this.mSelected = true;
		this.setBackground(getSelectedBackground());
		this.setTextColor(TextColor.SELECTED);
        setZIndex(ZIndex.DRAGGING);
		this.setScale(TOUCHED_SCALE * mBaseScaleFactor);
	}

	/**
	 * Gives the selected look without moving, scaling or reordering the tile, and brings back full
	 * alpha.
	 */
	public void onPredictiveTouch() {
		this.mSelected = true;
		this.mLetterTiledSprite.setAlpha(1f);
		this.mBonusTiledSprite.setAlpha(1f);
		this.setBackground(getSelectedBackground());
		this.setTextColor(TextColor.SELECTED);
	}

	private Background getSelectedBackground() {
		return mFrozen ? Background.SELECTED_FROZEN : (mMegaFrozen) ? Background.SELECTED_MEGA : Background.SELECTED;
	}

	/**
	 * Restores z index and scale first, then animates back to the base position over 0.1 s steps.
	 */
	public void onTouchEnd(boolean animate) {
        setZIndex(ZIndex.DEFAULT);
		setScale(DEFAULT_SCALE * mBaseScaleFactor);

		if (animate && BOUNCE_BACK_DISABLER.isFeatureEnabled()) {
			// Bounce waypoints come from the drag offset: with deltaX = 100, xw1 = -70 and xw2 =
			// 35, giving base - 70, base + 35, then base; all three moves are registered together
			// in one ParallelModifier.
			float deltaX = mX - mBaseX;
			float deltaY = mY - mBaseY;

			float xw1 = deltaX * -1f * BOUNCE_SPRING_MULTIPLIER;
			float xw2 = deltaX * 0.5f * BOUNCE_SPRING_MULTIPLIER;
			float yh1 = deltaY * -1f * BOUNCE_SPRING_MULTIPLIER;
			float yh2 = deltaY * 0.5f * BOUNCE_SPRING_MULTIPLIER;

			MoveModifier mm1 = new MoveModifier(0.1f, mX, mBaseX + xw1, mY, mBaseY + yh1);
			MoveModifier mm2 = new MoveModifier(0.1f, mBaseX + xw1, mBaseX + xw2, mBaseY + yh1, mBaseY + yh2);
			MoveModifier mm3 = new MoveModifier(0.1f, mBaseX + xw2, mBaseX, mBaseY + yh2, mBaseY);

			registerEntityModifier(new ParallelModifier(mm1, mm2, mm3));
		}
		else {
			registerEntityModifier(new MoveModifier(0.1f, mX, mBaseX, mY, mBaseY));
		}
	}

    /**
     * Clears selection and reapplies the dark or light text and tile color before returning the
     * tile; a tile in vision keeps its vision background.
     */
    public void resetTile(boolean animate) {
        mSelected = false;

	    if (mIsDarkened) {
		    this.darken();
	    }
	    else {
		    this.lighten();
	    }

	    onTouchEnd(animate);
        if (mVision)
            return;
        setTileBonusState();
    }

    /**
     * With no bonus the callback runs at once; otherwise five scale steps between 0.75 and 1.25
     * times base are registered in one ParallelModifier and the callback runs when it finishes.
     */
    public void pulsateBonusTile(final Runnable callback) {
    	if (mBonusType == BonusType.NONE) {
    		if (callback != null) {
    			callback.run();
    		}
    	}
    	else {
    		EntityScaleModifier sm1 = new EntityScaleModifier(0.15f, mBaseScaleFactor * DEFAULT_SCALE, mBaseScaleFactor * 1.25f);
   		 	EntityScaleModifier sm2 = new EntityScaleModifier(0.15f, mBaseScaleFactor * 1.25f, mBaseScaleFactor * 0.75f);
    		EntityScaleModifier sm3 = new EntityScaleModifier(0.15f, mBaseScaleFactor * 0.75f, mBaseScaleFactor * 1.25f);
    		EntityScaleModifier sm4 = new EntityScaleModifier(0.15f, mBaseScaleFactor * 1.25f, mBaseScaleFactor * 0.75f);
    		EntityScaleModifier sm5 = new EntityScaleModifier(0.1f, mBaseScaleFactor * 0.75f, mBaseScaleFactor * DEFAULT_SCALE);
    		
   		 	EntityModifier pulsateModifier = new ParallelModifier(sm1, sm2, sm3, sm4, sm5);

   		 	if (callback != null) {
   		 		pulsateModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
					@Override
					public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
						callback.run();
					}
				});
   		 	}

   		 	registerEntityModifier(pulsateModifier);
    	}
    }

	/**
	 * Maps the screen point into this entity's space to center the burst, picks a start color by
	 * bonus type, then resets the system and both timers and turns emission, updates and
	 * visibility back on.
	 */
	public void displayBonusParticles(float screenX, float screenY) {
		if (mBonusType != BonusType.NONE) {
			float[] particleSystemCoords = new float[] {screenX, screenY};
			getParentToLocalTransformation().mapPoints(particleSystemCoords);
			mBonusFireParticleSystemCircleEmitter.setCenter(particleSystemCoords[0], particleSystemCoords[1]);

			float redColor = 0;
			float greenColor = 0;
			float blueColor = 0;
			float alphaColor = 0.5f;

			// Double bonuses share one start color and triple bonuses another; the 0, 0, 0, 0.9
			// values after them are passed unchanged for every type.
			switch (mBonusType) {
				case DOUBLE_LETTER:
					redColor = 1f;
					greenColor = 1f;
					blueColor = 0f;
					alphaColor = 0f;
					break;
				case TRIPLE_LETTER:
					redColor = 0.504f;
					greenColor = 0.5f;
					blueColor = 0.5f;
					alphaColor = 0.5f;
					break;
				case DOUBLE_WORD:
					redColor = 1f;
					greenColor = 1f;
					blueColor = 0f;
					alphaColor = 0f;
					break;
				case TRIPLE_WORD:
					redColor = 0.504f;
					greenColor = 0.5f;
					blueColor = 0.5f;
					alphaColor = 0.5f;
					break;
			}

			mBonusFireParticleSystemColorModifier.setColor(redColor, greenColor, blueColor, alphaColor, 0f, 0f, 0f, 0.9f);
			mBonusFireParticleSystem.reset();
			mBonusFireParticleSystemTimer1.reset();
			mBonusFireParticleSystemTimer2.reset();
			mBonusFireParticleSystem.setEmitting(true);
			mBonusFireParticleSystem.setIgnoreUpdate(false);
			mBonusFireParticleSystem.setVisible(true);
		}
	}

	private void setTextColor(TextColor columnTextColor) {
	    mLetterText.setColor(columnTextColor.getColor());
	    mValueText.setColor(columnTextColor.getColor());
	}

	/**
	 * Goes from the selected color to the given color in 0.2 s, holds 0.1 s, then back to default,
	 * all inside one ParallelModifier; each text gets its own deep copy so the two do not share
	 * one modifier instance.
	 */
	public void fadeTextColor(TextColor textColor) {
	    if (!TEXT_COLOR_FADE_DISABLER.isFeatureEnabled())
	        return;

	    final ColorModifier cm1 = new ColorModifier(TEXT_COLOR_FADE_IN_DURATION, TextColor.SELECTED.getColor(), textColor.getColor());
	    final DelayModifier dm = new DelayModifier(TEXT_COLOR_FADE_HOLD_DURATION);
	    final ColorModifier cm2 = new ColorModifier(TEXT_COLOR_FADE_IN_DURATION, textColor.getColor(), TextColor.DEFAULT.getColor());
	    final EntityModifier pm1 = new ParallelModifier(cm1, dm, cm2);

	    final EntityModifier pm2 = pm1.deepCopy();

	    mLetterText.registerEntityModifier(pm1);
	    mValueText.registerEntityModifier(pm2);
	}

    /**
     * Without sound the tile is placed at once and the callback runs synchronously; with sound it
     * falls from above the board, bounces three times and settles its rotation.
     */
    public void dropOnBoard(Random rand, int columnNumber, int rowNumber,
	    float boardHeight, float finalX, float finalY, final Runnable callback, boolean playSound) {

    	if (!playSound) {
			setPosition(finalX, finalY);
			setVisible(true);

			if (callback != null) { 
				callback.run();
			}
    	}
    	else {
    		// Starting one board height plus one tile height above the top keeps the tile off the
    		// board before its delay ends.
    		float startY = -boardHeight - mLetterTiledSprite.getHeight();
	
	        setPosition(finalX, startY);
	        setVisible(true);
	
	        // Angle is in -30..29 degrees; rotation goes to it, then to -angle, to angle/2 and to
	        // 0.
	        int angle = rand.nextInt(60) - 30;
	        // Later columns and lower-numbered rows wait longer: column 2, row 1 waits 0.1 + 0.15
	        // + 0.4 = 0.65 s.
	        float delay = columnNumber * 0.05f + (4 - rowNumber) * 0.05f + 0.4f;
	        
	        DelayModifier delayMod = new DelayModifier(delay);
	        MoveModifier mm = new MoveModifier(0.3f, finalX, finalX, startY, finalY);   
	        RotationModifier rm = new RotationModifier(0.3f, angle);   
	        JumpModifier jm1 = new JumpModifier(0.25f, finalX, finalX, finalY, finalY, 50f);
	        RotationFromToModifier rm1 = new RotationFromToModifier(0.25f, angle,  -angle);
	        JumpModifier jm2 = new JumpModifier(0.2f, finalX, finalX, finalY, finalY, 25f);
	        RotationFromToModifier rm2 = new RotationFromToModifier(0.2f, -angle, angle * 0.5f);
	        JumpModifier jm3 = new JumpModifier(0.2f, finalX, finalX, finalY, finalY, 5f);
	        RotationFromToModifier rm3 = new RotationFromToModifier(0.2f, angle * 0.5f, 0f);
	        
	        EntityModifier positionModifier = new ParallelModifier(delayMod, mm, jm1, jm2, jm3);
	        ParallelModifier rotationModifier = new ParallelModifier(delayMod, rm, rm1, rm2, rm3);
	
	        // The callback hangs on the position modifier only, so it does not wait for the
	        // rotation.
	        if (callback != null) {
		        positionModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
			        @Override
			        public void onModifierStarted(IModifier<ModifierTarget> iModifierModifierTarget, ModifierTarget modifierTarget) {
			        }
	
			        @Override
			        public void onModifierFinished(IModifier<ModifierTarget> iModifierModifierTarget, ModifierTarget modifierTarget) {
				        callback.run();
			        }
		        });
	        }
	
	        registerEntityModifier(positionModifier);
	        registerEntityModifier(rotationModifier);
    	}
    }

    /**
     * Delay is 1.75 s plus 0.2 s per shuffleExchange plus 0 to 0.39 s: shuffleExchange 2 and a
     * draw of 10 give 2.25 s. The target is jittered by -5..4 px on each axis.
     */
    public void dropOffBoard(Random rand, int shuffleExchange, final float finalX, final float finalY, final Runnable callback) {
        float delay = 1.75f + (shuffleExchange * 0.2f) + (rand.nextInt(40) * 0.01f);
        int angle = rand.nextInt(60) - 30;
        int adjustX = rand.nextInt(10) - 5;
        int adjustY = rand.nextInt(10) - 5;

        EntityModifier dm = new DelayModifier(delay);

        // The listener sits on the delay modifier, so the callback runs when the delay ends and
        // the move begins, not when the tile arrives.
        if (callback != null) {
            dm.addModifierListener(new ModifierListener<ModifierTarget>() {
                @Override
                public void onModifierStarted(IModifier<ModifierTarget> iModifierModifierTarget, ModifierTarget modifierTarget) {
                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> iModifierModifierTarget, ModifierTarget modifierTarget) {
                    callback.run();
                }
            });
        }

        MoveModifier mm = new MoveModifier(0.6f, mX, adjustX + finalX, mY, adjustY + finalY, EaseFunctionSource.getDefault());
        RotationModifier rm = new RotationModifier(0.3f, angle);
        SequenceModifier pm1 = new SequenceModifier(dm, mm);
        // Movement and rotation run as two sequences, each starting with its own copy of the
        // delay.
        SequenceModifier pm2 = new SequenceModifier(dm.deepCopy(), rm);

        registerEntityModifier(pm1);
        registerEntityModifier(pm2);
    }

	public float getWidth() {
		return mLetterTiledSprite.getWidth();
	}

	/**
	 * Scaled by this entity's scale, not by the letter sprite's own scale.
	 */
	public float getWidthScaled() {
		return mLetterTiledSprite.getWidth() * mScaleX;
	}

	public float getHeight() {
		return mLetterTiledSprite.getHeight();
	}

	public float getHeightScaled() {
		return mLetterTiledSprite.getHeight() * mScaleY;
	}

	/**
	 * Redraws the background immediately; this path does not check mVision, so it replaces a
	 * vision background too.
	 */
	public void setFrozen(boolean isFrozen) {
		 mFrozen = isFrozen;
		 setTileBonusState();
	}

	public void setMegaFreeze(boolean megaFrozen) {
		 mMegaFrozen = megaFrozen;
		 setTileBonusState();
	}

	public void setVision(boolean vision) {
		mVision = vision;
		setTileVisionState(vision);
	}
	
	/**
	 * With state true, each tile waits a random 0, 0.1, 0.2 or 0.3 s, then fades from 1 to 0.7
	 * over 0.5 s; earlier modifiers are cleared first so an unfinished fade does not fight the new
	 * one.
	 */
	public void fadeOutForHint(boolean state) {
		if (state) {
	        float rand = (float)(new Random().nextInt(4) * 0.1);
	        DelayModifier dm = new DelayModifier(rand);
	        mLetterTiledSprite.clearEntityModifiers();
	        mBonusTiledSprite.clearEntityModifiers();
			ParallelModifier pm1  = new ParallelModifier(dm, mFadeOutAlphaModifier.deepCopy());
			mLetterTiledSprite.registerEntityModifier(pm1);
			mBonusTiledSprite.registerEntityModifier(pm1.deepCopy());
		}
		else {
			mLetterTiledSprite.setAlpha(INSPIRATION_ALPHA);
			mBonusTiledSprite.setAlpha(INSPIRATION_ALPHA);
		}
	}

	/**
	 * With state true the sprites fade from 0.7 to 1 over 0.5 s; with false they jump to 1.
	 */
	public void fadeInForHint(boolean state) {
		if (state) {
			mLetterTiledSprite.clearEntityModifiers();
			mBonusTiledSprite.clearEntityModifiers();
			mLetterTiledSprite.registerEntityModifier(mFadeInAlphaModifier.deepCopy());
			mBonusTiledSprite.registerEntityModifier(mFadeInAlphaModifier.deepCopy());
		}
		else {
			mLetterTiledSprite.setAlpha(1);
			mBonusTiledSprite.setAlpha(1);
		}
	}

	/**
	 * Only tiles already below full alpha are faded back, so fully visible tiles get no new
	 * modifier.
	 */
	public void hideHint(boolean state) {
		if (mLetterTiledSprite.getAlpha() < 1) {
			fadeInForHint(state);
		}
	}

	/**
	 * Clears running modifiers on each chosen part; parts that resolve to null are skipped.
	 */
	public void cleanModifiers(CellPropertiesManager... targets) {
		for (CellPropertiesManager target : targets) {
			ModifierTarget entity = target.getEntity(this);
			if (entity != null) {
				entity.clearEntityModifiers();
			}
		}
	}
	
	/**
	 * The delay argument is used as the fade duration: applyToAlpha(0.5f, 0.3f, letterText) fades
	 * the letter text from its current alpha to 0.5 over 0.3 s. A delay of zero or below sets
	 * alpha at once, and parts already at the target are left alone.
	 */
	public void applyToAlpha(float alpha, float delay, CellPropertiesManager... targets) {
		cleanModifiers(targets);
		for (CellPropertiesManager target : targets) {
			ModifierTarget entity = target.getEntity(this);
			if ((entity != null) && (entity.getAlpha() != alpha)) {
				if (delay > 0) { 
					EntityAlphaModifier alphaModifier = new EntityAlphaModifier(delay, entity.getAlpha(), alpha);
					entity.registerEntityModifier(alphaModifier.deepCopy());
				}
				else {
					entity.setAlpha(alpha);
				}
			}
		}
	}
	
	/**
	 * Each constant picks one child part of a tile and returns null for a null tile, letting
	 * cleanModifiers and applyToAlpha work on any chosen subset.
	 */
	public static enum CellPropertiesManager {
		letterTiledSprite {
			@Override public ModifierTarget getEntity(ScrambleTileEntity cell) {
				return (cell != null) ? cell.getLetterTiledSprite() : null;
			}
		},
		bonusTiledSprite {
			@Override public ModifierTarget getEntity(ScrambleTileEntity cell) {
				return (cell != null) ? cell.getBonusTiledSprite() : null;
			}
		},
		specialTileSprite {
			@Override public ModifierTarget getEntity(ScrambleTileEntity cell) {
				return (cell != null) ? cell.getSpecialTileSprite() : null;
			}
		},
		letterText {
			@Override public ModifierTarget getEntity(ScrambleTileEntity cell) {
				return (cell != null) ? cell.getLetterText() : null;
			}
		},
		valueText {
			@Override public ModifierTarget getEntity(ScrambleTileEntity cell) {
				return (cell != null) ? cell.getValueText() : null;
			}
		};
		
		public abstract ModifierTarget getEntity(ScrambleTileEntity cell);
	}
	
	/**
	 * hold chooses the mega system; with state true emission follows rotationOn, and with state
	 * false emission stops, the system's modifiers are cleared and rotation returns to base.
	 */
	public void setHintEnabled(boolean state, boolean rotationOn, boolean hold) {
		ParticleSystemBase<ParticleSprite> particleSystem = (hold) ? mMegaHintFireParticleSystem : mHintFireParticleSystem;
		
		if (state) {
			particleSystem.setEmitting(rotationOn);
		}
		else {
			particleSystem.setEmitting(false);
			particleSystem.clearEntityModifiers();
			rotateToBase();
		}
	}

	/**
	 * The base is the target onTouchEnd returns to, so it must be updated whenever the tile gets a
	 * new board slot.
	 */
	public void updateBasePosition(float baseX, float baseY) {
		mBaseX = baseX;
		mBaseY = baseY;
	}

	public float getBaseX() {
		return mBaseX;
	}

	public float getBaseY() {
		return mBaseY;
	}

	public void updateBaseRotation(float baseRotation) {
		mBaseRotation = baseRotation;
	}

	public float getBaseRotation() {
		return mBaseRotation;
	}

	/**
	 * Resets this entity and the normal hint system to the base rotation; the mega hint system's
	 * rotation is not changed here.
	 */
	private void rotateToBase(){
		this.setRotation(mBaseRotation);
		mHintFireParticleSystem.setRotation(mBaseRotation);
	}

	/**
	 * Text modifiers are cleared first so an unfinished fadeTextColor does not overwrite the
	 * darkened color.
	 */
	public void darken() {
		mIsDarkened = true;
		mLetterTiledSprite.setColor(SceneConstants.DARK_COLOR);
		mLetterText.clearEntityModifiers();
		mValueText.clearEntityModifiers();
		setTextColor(TextColor.DARKENED);
	}

	/**
	 * Unlike darken, text modifiers are left running.
	 */
	public void lighten() {
		mIsDarkened = false;
		mLetterTiledSprite.setColor(RgbaColor.DEFAULT);
		setTextColor(TextColor.DEFAULT);
	}

	static {
		// Priority 9 and an FPS threshold of 20, named after this class with a TextColorFade
		// suffix.
		TEXT_COLOR_FADE_DISABLER = new FeatureDisabler() {
			@Override
			public int getPriority() {
				return 9;
			}

			@Override
			public String getName() {
				return ScrambleTileEntity.class.getName() + ".TextColorFade";
			}

			@Override
			public int getFpsThreshold() {
				return 20;
			}
		};

		// Same shape as the text fade disabler but with priority 8 and a BounceBack suffix.
		BOUNCE_BACK_DISABLER = new FeatureDisabler() {
			@Override
			public int getPriority() {
				return 8;
			}

			@Override
			public String getName() {
				return ScrambleTileEntity.class.getName() + ".BounceBack";
			}

			@Override
			public int getFpsThreshold() {
				return 20;
			}
		};

	}
}
