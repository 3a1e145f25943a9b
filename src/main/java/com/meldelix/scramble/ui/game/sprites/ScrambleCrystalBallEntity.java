/*
 * Shows a crystal ball with a title, a word count and a list of words when a vision boost is
 * applied, then fades it all out and hands control back through a listener. applyVisionBoost fades
 * the ball in and runs a title and count sequence. When the count's sequence finishes it calls
 * makeWordsTextBoxes, which staggers the words in, and the last word's finish calls clearBoost.
 * clearBoost fades the ball out, then runs the status callback and asks the listener to remove the
 * entity with the stored freeze time. setPausedState sets mPaused, which every text sequence
 * reads, so pausing stops their timing.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.ModifierListener;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class ScrambleCrystalBallEntity extends BaseEntity {

  /**
   * Gap between one word's appearance and the next; word i starts fading in after i * 1.08 s.
   */
  private static final float AUDIO_STAB_DURATION = 1.08f;
  private static final float TEXT_FADE_DURATION = 0.5f;
  /**
   * Time from which each word's start delay is subtracted, so that every word begins fading out at
   * the same moment.
   */
  private static final float WORDS_ON_SCREEN_TIME = 6.0f;
  /**
   * Vertical distance between the tops of consecutive words.
   */
  private static final float WORD_VERTICAL_SPACING = 40.0f;

  private final VertexBufferObjectManager mVertexBufferObjectManager;
  private final float mSceneWidth;
  private final TextureRegion mVisionCrystalBallTextureRegion;
  private final ParticleSprite mVisionCrystalBallSprite;
  private final float mEntityHeight;

  /**
   * Passed unchanged to readyForRemoval once the ball has faded out in clearBoost.
   */
  float mFreezeTimeAfter = 0;
  /**
   * Read by every sequence built in fadeInAndOutEntity; while it is true those sequences do not
   * advance.
   */
  boolean mPaused = false;
  /**
   * Run when the ball's fade-out finishes; clearBoost depends on applyVisionBoost having set it
   * first.
   */
  Runnable mShowVisionStatus;

  final ScrambleCrystalBallEntityListener mListener;
  /**
   * Word texts created in applyVisionBoost and laid out later by makeWordsTextBoxes, which loops
   * over this list rather than the list it is passed.
   */
  private ArrayList<ScrambleText> mTextWords;

  public ScrambleCrystalBallEntity(float sceneWidth,
                                   ScrambleSceneResources sources,
                                   ScrambleCrystalBallEntityListener listener,
                                   VertexBufferObjectManager vertexBufferObjectManager) {

    mTextWords = new ArrayList<ScrambleText>(ScrambleAppConfig.getVisionNumberOfWords());
    mVertexBufferObjectManager = vertexBufferObjectManager;
    mSceneWidth = sceneWidth;
    mVisionCrystalBallTextureRegion = sources.mVisionCrystalBallTextureRegion;

    mVisionCrystalBallSprite = new ParticleSprite(0, 0,
                                                  mVisionCrystalBallTextureRegion,
                                                  vertexBufferObjectManager);

    // The ball's height serves as the entity height, both for centring text vertically and for the
    // scale centre.
    mEntityHeight = mVisionCrystalBallSprite.getHeightScaled();
    attachChild(mVisionCrystalBallSprite);

    // Horizontally center the crystalBallSprite
    horizontallyCenterEntity(mVisionCrystalBallSprite, mVisionCrystalBallSprite.getWidthScaled());

    // Scale around the center of the entity.
    setScaleCenter(mSceneWidth * 0.5f, mEntityHeight * 0.5f);

    // Hidden until applyVisionBoost makes it visible.
    setVisible(false);
    mListener = listener;
  }

  public void applyVisionBoost(final String topText,
                               final List<String> wordsString,
                               final SceneFont wordsFont,
                               final SceneFont numberFont,
                               boolean animate,
                               float freezeTimeAfter,
                               Runnable showVisionStatus) {

    setVisible(true);
    if (!animate) {
      setScale(0);
    }
    // Kept for clearBoost, which runs later from a modifier callback once the words have finished.
    mFreezeTimeAfter = freezeTimeAfter;
    mShowVisionStatus = showVisionStatus;

    // The ball fades from transparent to opaque over 0.4 s; this modifier does not check mPaused.
    EntityAlphaModifier crystalBallFadeIn = new EntityAlphaModifier(0.4f, 0.0f, 1.0f);
    mVisionCrystalBallSprite.registerEntityModifier(crystalBallFadeIn);

    final ScrambleText title = new ScrambleText(0,
                                                0,
                                                wordsFont,
                                                topText,
                                                mVertexBufferObjectManager);
    title.setHorizontalAlign(HorizontalAlign.CENTER);
    final ScrambleText countText = new ScrambleText(0,
                                                    0,
                                                    numberFont,
                                                    String.valueOf(wordsString.size()),
                                                    mVertexBufferObjectManager);
    countText.setHorizontalAlign(HorizontalAlign.CENTER);

    attachChild(title);
    attachChild(countText);

    for (int i = 0, size = wordsString.size(); i < size; i++) {
      String word = wordsString.get(i);
      ScrambleText wordText = new ScrambleText(0, 0, wordsFont, word, mVertexBufferObjectManager);
      mTextWords.add(wordText);  // Saving them for later...
      attachChild(wordText);
      wordText.setAlpha(0);
    }

    title.setAlpha(0);
    countText.setAlpha(0);

    horizontallyCenterEntity(title, title.getWidthScaled());
    horizontallyCenterEntity(countText, countText.getWidthScaled());

    // Title and count are both centred on the ball's vertical middle, so they share a Y; a ball
    // height of 300 and a text height of 60 give Y = 120.
    float centeredTitleY = (mEntityHeight - title.getHeightScaled()) * 0.5f;
    title.setPosition(title.getX(), centeredTitleY);

    float centeredCountY = (mEntityHeight - countText.getHeightScaled()) * 0.5f;
    countText.setPosition(countText.getX(), centeredCountY);

    // Title timing: 0.5 s delay, 0.5 s fade in, 1.5 s hold, 0.5 s fade out, 3 s in total, with no
    // listener.
    fadeInAndOutEntity(title, TEXT_FADE_DURATION, 1.5f, null);
    // The count uses the same 3 s timing as the title, and its finish is the only trigger for
    // laying out and animating the words.
    fadeInAndOutEntity(countText, TEXT_FADE_DURATION, 1.5f,
                       new ModifierListener<ModifierTarget>() {
      @Override
      public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget o) {
      }

      @Override
      public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget o) {
        makeWordsTextBoxes(wordsString, wordsFont);
      }
    });
  }

  /**
   * Centres each stored word horizontally, stacks the words 40 apart around the ball's middle and
   * gives each a staggered fade sequence; the last word's finish calls clearBoost.
   */
  final void makeWordsTextBoxes(final List<String> visionWordList, SceneFont font) {

    // With 3 words the block is 120 tall, so for a ball height of 300 the first word sits at (300
    // - 120) / 2 = 90 and the next two at 130 and 170.
    float totalVerticalSpace = (float) visionWordList.size() * WORD_VERTICAL_SPACING;
    float topWordVerticalNoOverlapStart = (mEntityHeight - totalVerticalSpace) * 0.5f;
    int numberWords = mTextWords.size();

    // No words to show: end the boost right away.
    if (numberWords <= 0) {
      clearBoost();

      // Add time to the game timer instead
      GameManager m = ManagerRegistry.getGameCenter().getCurrentGameManager();
      // Without a current game manager there is no timer bonus, but clearBoost has already been
      // started either way.
      if (m != null) {
        m.increaseTimerValue(m.getVisionTimerIncreaseAmount());
      }
    }

    for (int position = 0; position < numberWords; position++) {
      ScrambleText word = mTextWords.get(position);

      horizontallyCenterEntity(word, word.getWidthScaled());

      float nextVerticalPos = (float) position * WORD_VERTICAL_SPACING;
      word.setPosition(word.getX(), nextVerticalPos + topWordVerticalNoOverlapStart);

      // Each word appears one audio stab after the previous one, and all words leave the
      // screen together once the words' on-screen time has passed.
      float timeOnScreenStart = ((float) position * AUDIO_STAB_DURATION);
      // Word 2 waits 2.16 s and holds for 3.84 s, so its fade-out begins at 2.16 + 0.5 + 3.84 =
      // 6.5 s, the same as every other word.
      float timeOnScreenEnd = WORDS_ON_SCREEN_TIME - timeOnScreenStart;

      ModifierListener<ModifierTarget> finishedListener = null;
      // Only the last word gets a listener, so clearBoost starts once; because all words end their
      // fade-out together, this fires when the whole list has gone.
      if (position + 1 >= numberWords) {
        finishedListener = new ModifierListener<ModifierTarget>() {
          @Override
          public void onModifierStarted(IModifier<ModifierTarget> iEntityIModifier,
                                        ModifierTarget entity) {
          }
          @Override
          public void onModifierFinished(IModifier<ModifierTarget> iEntityIModifier,
                                         ModifierTarget entity) {
            clearBoost();
          }
        };
      }
      fadeInAndOutEntity(word, timeOnScreenStart, timeOnScreenEnd, finishedListener);
    }
  }

  /**
   * Runs delay, fade in, hold and fade out on one entity, each fade lasting 0.5 s, and attaches
   * the listener to the whole sequence so it fires after the fade-out.
   */
  private void fadeInAndOutEntity(final ModifierTarget entity,
                                  float timeShownAfter, float timeShownEnd,
                                  final ModifierListener<ModifierTarget> listener) {
    EntityAlphaModifier fadeIn = new EntityAlphaModifier(TEXT_FADE_DURATION, 0.0f, 1.0f);
    EntityAlphaModifier fadeOut = new EntityAlphaModifier(TEXT_FADE_DURATION, 1.0f, 0.0f);
    SequenceModifier sequence = new SequenceModifier(new DelayModifier(timeShownAfter),
                                                     fadeIn,
                                                     new DelayModifier(timeShownEnd),
                                                     fadeOut) {
      @Override
      public float onUpdate(final float pSecondsElapsed, ModifierTarget pItem) {
        // Returning 0 while paused leaves the sequence's elapsed time unchanged, so delays and
        // fades resume where they stopped.
        return mPaused ? 0 : super.onUpdate(pSecondsElapsed, pItem);
      }
    };

    if (listener != null) {
      sequence.addModifierListener(listener);
    }

    entity.registerEntityModifier(sequence);
  }

  private void horizontallyCenterEntity(final ModifierTarget entity, float width) {
    // Uses this entity's own Y, so callers that need another vertical position set it afterwards,
    // as applyVisionBoost and makeWordsTextBoxes do.
    entity.setPosition((mSceneWidth - width) * 0.5f, mY);
  }

  /**
   * Fades only the ball, over 0.5 s; the text entities are not touched here.
   */
  public void clearBoost() {
    EntityAlphaModifier crystalBallFadeOutModifier = new EntityAlphaModifier(0.5f, 1.0f, 0.0f);

    mVisionCrystalBallSprite.registerEntityModifier(crystalBallFadeOutModifier);
    crystalBallFadeOutModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
      @Override
      public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget o) {
      }

      @Override
      public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget o) {
        // The status is shown first, then the listener is told the entity can go, with the freeze
        // time from applyVisionBoost.
        mShowVisionStatus.run();
        mListener.readyForRemoval(mFreezeTimeAfter);
      }
    });
  }

  /**
   * Pausing shrinks the whole entity to zero scale around its centre and resuming grows it back,
   * either over 0.3 s or at once; of the running modifiers, only the text sequences are frozen by
   * mPaused.
   */
  public void setPausedState(boolean paused, boolean animate) {
    if (animate) {
      EntityScaleModifier pauseModifier;
      if (paused) {
        pauseModifier = new EntityScaleModifier(0.3f, 1.0f, 0.0f);
      } else {
        pauseModifier = new EntityScaleModifier(0.3f, 0.0f, 1.0f);
      }
      registerEntityModifier(pauseModifier);
    } else {
      setScale(paused ? 0.0f : 1.0f);
    }
    mPaused = paused;
  }

  public interface ScrambleCrystalBallEntityListener {

    /**
     * Called once the ball's fade-out ends, with the freeze time given to applyVisionBoost.
     */
    void readyForRemoval(float freezTimeAfterEffect);
  }
}
