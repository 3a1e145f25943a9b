/*
 * Fixed disabler settings for GatedFeature: a 20 FPS threshold, priority 10, and GatedFeature's
 * class name as its preference key.
 */
package com.meldelix.scramble;

/**
 * Disabler used by GatedFeature.
 */
final class DefaultFeatureDisabler extends FeatureDisabler
{
   @Override
   public int getFpsThreshold()
   {
      return 20;
   }

   @Override
   public String getName()
   {
      return GatedFeature.class.getName();
   }

   @Override
   public int getPriority()
   {
      return 10;
   }
}
