/*
 * Spawns copies of one drawable as ImageView children of a container, each driven by its own
 * ValueAnimator running for the time to live. On each frame the animator sets translation from a
 * random speed and angle, rotation from a random spin and alpha from the fade-out window, then
 * runs the added modifiers. The chained setters are read at spawn time, so a change affects only
 * particles spawned after it. emit repeats spawns through posted runnables, oneShot spawns a batch
 * at once, stop ends spawning, and cancel also ends every running animator, whose end listener
 * detaches its view.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bursts copies of a drawable out of a point of a container, each as an ImageView child of the
 * container that moves, turns and fades over its time to live.
 */
public class ParticleSystem {
    private final Context mContext;
    /**
     * Cap on particles alive at once; spawn returns early at this count.
     */
    private final int mMaxParticles;
    private final int mDrawableResId;
    /**
     * Life of each particle in milliseconds. It is both the animator's duration and its end value.
     */
    private final long mTimeToLive;
    private final float mDensity;
    private final Random mRandom = new Random();
    private final List<ParticleModifier> mModifiers = new ArrayList<ParticleModifier>();
    /**
     * One running animator per particle on screen; its size is what the cap is checked against.
     */
    private final List<ValueAnimator> mLiving = new ArrayList<ValueAnimator>();

    // Speed in dp per millisecond; angles in degrees, clockwise from the right.
    private float mSpeedMin;
    private float mSpeedMax;
    private int mAngleMin = 0;
    private int mAngleMax = 360;
    // Degrees per second.
    private float mRotationSpeedMin;
    private float mRotationSpeedMax;
    private long mFadeOutMillis;
    private int mGravity = Gravity.CENTER;
    private int mOffsetX;
    private int mOffsetY;
    // Pixels a particle covers over its life, used when no speed range is set.
    private int mTravelDistance;

    /**
     * Container of the latest emit or oneShot; spawn adds to it, and stop removes the posted
     * emitter from it.
     */
    private ViewGroup mContainer;
    /**
     * Runnable of the current emit, or null once stopped; queued runnables compare themselves with
     * it to decide whether to continue.
     */
    private Runnable mEmitter;

    public ParticleSystem(Context context, int maxParticles, int drawableResId, long timeToLive) {
        mContext = context;
        mMaxParticles = maxParticles;
        mDrawableResId = drawableResId;
        mTimeToLive = timeToLive;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mAngleMin = angleMin;
        mAngleMax = angleMax;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float min, float max) {
        mRotationSpeedMin = min;
        mRotationSpeedMax = max;
        return this;
    }

    /** Particles fade to nothing over the last {@code millis} of their life. */
    public ParticleSystem setFadeOut(long millis) {
        mFadeOutMillis = millis;
        return this;
    }

    /** Where in the container particles start, as {@link Gravity} flags. */
    public ParticleSystem setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ParticleSystem setEmitOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    public ParticleSystem setTravelDistance(int pixels) {
        mTravelDistance = pixels;
        return this;
    }

    /** Keeps emitting {@code perSecond} particles a second into the container until stopped. */
    public void emit(final ViewGroup container, int perSecond) {
        stop();
        mContainer = container;
        // Interval in whole milliseconds: 20 a second gives 50 ms, 3 a second gives 333 ms, and
        // zero or negative rates fall back to one a second.
        final long interval = 1000L / Math.max(1, perSecond);
        mEmitter = new Runnable() {
            @Override
            public void run() {
                // A runnable replaced by a newer emit or cleared by stop ends here instead of
                // posting itself again.
                if (mEmitter == this) {
                    spawn();
                    container.postDelayed(this, interval);
                }
            }
        };
        container.post(mEmitter);
    }

    /** Emits {@code count} particles at once into the container. */
    public void oneShot(ViewGroup container, int count) {
        stop();
        mContainer = container;
        // Each spawn checks the cap: with a cap of 10, 3 particles alive and a count of 20, only 7
        // appear.
        for (int i = 0; i < count; i++) {
            spawn();
        }
    }

    /** Stops emitting; particles already out live on. */
    public void stop() {
        if (mContainer != null && mEmitter != null) {
            mContainer.removeCallbacks(mEmitter);
        }
        mEmitter = null;
    }

    /** Stops emitting and removes every living particle. */
    public void cancel() {
        stop();
        // Works on a copy because cancelling an animator runs its end listener, which removes that
        // animator from mLiving during the loop.
        for (ValueAnimator animator : new ArrayList<ValueAnimator>(mLiving)) {
            animator.cancel();
        }
    }

    private float random(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    private void spawn() {
        final ViewGroup container = mContainer;
        // Nothing spawns before a container is set or while the cap is reached.
        if (container == null || mLiving.size() >= mMaxParticles) {
            return;
        }
        final ImageView particle = new ImageView(mContext);
        particle.setImageResource(mDrawableResId);
        Drawable drawable = particle.getDrawable();
        int width = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int height = drawable != null ? drawable.getIntrinsicHeight() : 0;

        Rect point = new Rect();
        // Gravity is applied with zero size to get a single point: CENTER in a 400 by 300
        // container gives 200, 150. A container not yet laid out has zero size, so every gravity
        // lands on 0, 0.
        Gravity.apply(mGravity, 0, 0, new Rect(0, 0, container.getWidth(), container.getHeight()), point);
        // Subtracting half the drawable's size centres it on that point: a 40 by 40 drawable at
        // 200, 150 starts at 180, 130.
        final float startX = point.left + mOffsetX - width / 2f;
        final float startY = point.top + mOffsetY - height / 2f;

        // A set maximum speed wins: 0.1 dp per ms at density 2 gives 0.2 px per ms. Otherwise the
        // travel distance is spread over the life, so 300 px over 1500 ms is also 0.2 px per ms.
        // The max with 1 keeps a zero life from dividing by zero.
        float speed = mSpeedMax > 0 ? random(mSpeedMin, mSpeedMax) * mDensity
                : (float) mTravelDistance / Math.max(1L, mTimeToLive);
        double angle = Math.toRadians(random(mAngleMin, mAngleMax));
        // Cosine drives x and sine drives y, so 0 degrees moves right and 90 degrees moves
        // straight down, since screen y grows downward.
        final float speedX = (float) (Math.cos(angle) * speed);
        final float speedY = (float) (Math.sin(angle) * speed);
        final float rotationSpeed = random(mRotationSpeedMin, mRotationSpeedMax);
        // Only spinning particles get a random starting angle; the others keep the drawable's own
        // orientation.
        final float startRotation = rotationSpeed != 0 ? random(0, 360) : 0;

        container.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Animating from 0 to the life, over the life, with a linear interpolator makes the
        // animated value equal the elapsed milliseconds.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value arrives boxed as a Float; it is unboxed, then truncated to whole
                // milliseconds.
                long millis = (long) (float) (Float) animation.getAnimatedValue();
                particle.setTranslationX(startX + speedX * millis);
                particle.setTranslationY(startY + speedY * millis);
                // Rotation speed is per second, hence the division: 180 degrees per second after
                // 500 ms adds 90.
                particle.setRotation(startRotation + rotationSpeed * millis / 1000f);
                long left = mTimeToLive - millis;
                // Linear fade over the closing window: with a 1000 ms life and a 200 ms fade, at
                // 900 ms 100 ms remain, giving alpha 0.5.
                particle.setAlpha(mFadeOutMillis > 0 && left < mFadeOutMillis ? (float) left / mFadeOutMillis : 1f);
                // Modifiers run after the built-in settings, so they can override position,
                // rotation or alpha.
                for (ParticleModifier modifier : mModifiers) {
                    modifier.apply(particle, millis);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs both on a normal end and after cancel. It drops the particle from the count
                // and removes it from the container it was added to, even if a later call has
                // switched mContainer.
                mLiving.remove(animator);
                container.removeView(particle);
            }
        });
        // Added before starting, so later spawns count it against the cap.
        mLiving.add(animator);
        animator.start();
    }
}
