package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

/**
 * Samples frame rate through FpsCounter's onLogFPS callback and turns registered features off or
 * back on. Each feature's state is stored in preferences under its name, so it survives restarts.
 */
public abstract class PerformanceOptimizer extends FpsCounter
{
   /* Cache constants */
   private static final String PERSISTANCE_PREFS = "PerformanceOptimizer";
   private static final String ANDROID_VERSION = "AndroidVersion";
   private static final String BUILD_NUMBER = "BuildNumber";

   /* Aggregate feature disablers and keep them sorted. */
   private static final Comparator<FeatureDisabler> FEATURE_DISABLER_COMPARATOR = new FeatureDisablerComparator();
   /**
    * The TreeSet iterates in comparator order, highest priority first. Two disablers that compare
    * equal (same priority, threshold and name) count as one, and the second add is dropped.
    */
   private final Set<FeatureDisabler> mFeatureDisablers = new TreeSet<FeatureDisabler>(FEATURE_DISABLER_COMPARATOR);

   /* Cache FPS results since last feature toggle */
   private final Queue<Float> mHistoricalFramerates = new LinkedList<Float>();

   /* Measurement interval handed to the FPS counter, also the number of samples kept. */
   private static final float MEASUREMENT_WINDOW_SIZE = 3;

   /* Set when a feature was toggled during the last check. */
   private boolean mChangedFeatureEnableLastCheck = false;

   /* Reference to the application context. */
   private final Context mContext;

   /**
    * Construct an object for monitoring current framerate and changing the
    * enablement of particular features. The application context of the
    * passed in context is stored.
    *
    * @param context Context interface.
    */
   public PerformanceOptimizer(Context context)
   {
      super(MEASUREMENT_WINDOW_SIZE);
      mContext = context.getApplicationContext();
      // Registration must come before loading, or there is nothing to restore. The override runs
      // while this constructor is still executing, so subclass field initializers have not run
      // yet.
      addFeatureDisablers();
      loadPersistedFeatures();
   }

   /**
    * Read any persisted features from application preferences, support
    * OS version and build changes.
    */
   private void loadPersistedFeatures()
   {
      SharedPreferences prefs =
         mContext.getSharedPreferences(PERSISTANCE_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      boolean androidVersionChanged = false;
      boolean buildChanged = false;

      /* Check if the saved preferences are out of date. */
      int androidVersion = prefs.getInt(ANDROID_VERSION, 0);
      if (androidVersion != Build.VERSION.SDK_INT)
      {
         /* The OS version changed, the stored states are stale. */
         androidVersionChanged = true;
      }

      /* Check if the build changed. */
      String buildDisplay = prefs.getString(BUILD_NUMBER, null);
      // equals(null) is false, so a first run with nothing stored counts as a build change.
      if (Build.DISPLAY.equals(buildDisplay) == false)
      {
         buildChanged = true;
      }

      /* Restore feature states, accounting for version changes. */
      for (FeatureDisabler disabler : mFeatureDisablers)
      {
         final boolean outOfDate = androidVersionChanged || buildChanged;
         if (outOfDate)
         {
            // On an OS or build change the stored level goes back to 0 and every feature keeps its
            // default enabled state.
            editor.putInt(disabler.getName(), 0);
         }
         else
         {
            int level = prefs.getInt(disabler.getName(), 0);
            // A stored value equal to the threshold means disabled (see
            // checkShouldChangeFeatureEnable); 0 means enabled.
            boolean begin = level == disabler.getFpsThreshold();
            disabler.setFeatureEnabled(!begin);
         }
      }

      /* Handle updating persistence out of date files. */
      if (androidVersionChanged || buildChanged)
      {
         editor.putInt(ANDROID_VERSION, Build.VERSION.SDK_INT);
         editor.putString(BUILD_NUMBER, Build.DISPLAY);
      }
      // commit writes synchronously, so the stored version and build match before the first
      // measurement.
      editor.commit();

   }

   /**
    * Optional method for enabling or disabling the optimizer.
    *
    * @return Return true if the performance optimizer is enabled.
    */
   public boolean isEnabled()
   {
      return true;
   }

   /**
    * Add FeatureDisabler, this is commonly called in the addFeatureDisablers()
    * callback.
    *
    * @param disabler FeatureDisabler to register.
    */
   public void addFeatureDisabler(FeatureDisabler disabler)
   {
      mFeatureDisablers.add(disabler);
   }

   /**
    * Implement this method and call addFeatureDisabler() for each feature that
    * may need to perform the disabler work.
    */
   public abstract void addFeatureDisablers();

   @Override
   protected void onLogFPS()
   {
      // This runs on every log tick while disabled. It forces all features on without touching
      // stored state.
      if (isEnabled() == false)
      {
         /* Set features to enabled and exit. */
         for (FeatureDisabler disabler : mFeatureDisablers)
         {
            disabler.setFeatureEnabled(true);
         }
         return;
      }

      /* Skip one measurement after a feature was toggled. */
      if (mChangedFeatureEnableLastCheck)
      {
         // Frames rendered across the toggle would mix both states, so this reading is discarded.
         mChangedFeatureEnableLastCheck = false;
         return;
      }

      /* Throttle the queue size. */
      float fps = mFrames / mSecondsElapsed;
      mHistoricalFramerates.add(Float.valueOf(fps));
      // Keeps at most three samples. After a toggle clears the queue, three fresh readings must
      // arrive after the skipped one before the next decision.
      if (mHistoricalFramerates.size() > MEASUREMENT_WINDOW_SIZE)
      {
         mHistoricalFramerates.remove();
      }
      else if (mHistoricalFramerates.size() < MEASUREMENT_WINDOW_SIZE)
      {
         return;
      }

      /* Check if any features need to be toggled. */
      for (FeatureDisabler disabler : mFeatureDisablers)
      {
         // At most one feature changes per check, tried in priority order. The others wait for a
         // new full window.
         if (checkShouldChangeFeatureEnable(disabler.isFeatureEnabled(), disabler))
         {
            break;
         }
      }
   }

   /**
    * Take the current state, determine if the feature should be toggled.
    * Toggle and store the new feature state to non-volatile cache.
    *
    * @param enabled Current state of the feature.
    * @param disabler FeatureDisabler evaluating rules.
    * @return Return true if the disable feature state has been toggled.
    */
   private boolean checkShouldChangeFeatureEnable(boolean enabled, FeatureDisabler disabler)
   {
      /* Make sure the framerate measured have a change based on feature enablement. */
      boolean shouldChangeFeatureEnabled = enabled;
      // An enabled feature is turned off only when every sample is at or below its threshold. A
      // disabled one is turned back on as soon as any sample exceeds it. With threshold 20 and
      // samples 18, 19, 21, an enabled feature stays on.
      for (Float fps : mHistoricalFramerates)
      {
         if (fps > disabler.getFpsThreshold())
         {
            shouldChangeFeatureEnabled = enabled == false;
            break;
         }
      }

      if (shouldChangeFeatureEnabled)
      {
         disabler.setFeatureEnabled(!enabled);
         mChangedFeatureEnableLastCheck = true;
         mHistoricalFramerates.clear();

         /* Persist storage. */
         SharedPreferences prefs =
            mContext.getSharedPreferences(PERSISTANCE_PREFS, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         // Stores the threshold when turning off and 0 when turning back on. loadPersistedFeatures
         // reads this value back.
         int fpsThreshold = enabled ? disabler.getFpsThreshold() : 0;
         editor.putInt(disabler.getName(), fpsThreshold);
         editor.apply();
      }

      return shouldChangeFeatureEnabled;
   }

   /**
    * Clear the persisted states of all registered features.
    */
   public void resetFeatures()
   {
      SharedPreferences prefs =
         mContext.getSharedPreferences(PERSISTANCE_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      for (FeatureDisabler disabler : mFeatureDisablers)
      {
         // Only stored values are cleared. In-memory enable states stay as they are until the next
         // restart or toggle.
         editor.putInt(disabler.getName(), 0);
      }
      editor.commit();
   }
}
