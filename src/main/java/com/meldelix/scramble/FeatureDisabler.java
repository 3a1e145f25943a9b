package com.meldelix.scramble;

/**
 * Abstraction for costly features that may choose to disable themselves
 * below a particular framerate.
 */
public abstract class FeatureDisabler
{
   /** Define whether or not the feature should run currently. */
   private boolean mEnabled = true;

   /**
    * Enable or disable the feature.
    *
    * @param enabled True to enable the feature.
    */
   public void setFeatureEnabled(boolean enabled)
   {
      // Only the flag changes. Persisting it is done by PerformanceOptimizer.
      mEnabled = enabled;
   }

   /**
    * Call this method to get the state of the feature.
    *
    * @return Return true if the feature is enabled.
    */
   public boolean isFeatureEnabled()
   {
      // Starts true, so a feature runs until the optimizer or restored preferences turn it off.
      return mEnabled;
   }

   /**
    * Priority of the feature; higher values are ordered first.
    *
    * @return Priority of the disabled feature.
    */
   public abstract int getPriority();

   /**
    * Get the Frames Per Second threshold used to decide whether the feature
    * is toggled.
    *
    * @return FPS threshold of the feature.
    */
   public abstract int getFpsThreshold();

   /**
    * Get unique name for preference key, should be consistent across
    * application restarts.
    *
    * @return Name for preference key.
    */
   public abstract String getName();
}
