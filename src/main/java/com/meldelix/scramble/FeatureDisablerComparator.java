package com.meldelix.scramble;

import java.util.Comparator;

/**
 * Sorts feature disablers according to priority, then FPS threshold,
 * then name.
 */
final class FeatureDisablerComparator implements Comparator
{
   public int compare(Object firstObject, Object secondObject)
   {
      // Raw Comparator: anything other than a FeatureDisabler throws ClassCastException here.
      return compareDisablers((FeatureDisabler)firstObject, (FeatureDisabler)secondObject);
   }

   /**
    * Compare two disablers: higher priority first, then higher FPS threshold
    * first, then by name.
    *
    * @param first FeatureDisabler to order.
    * @param second FeatureDisabler to order.
    * @return Integer for sort order, positive changes the order of the passed in parameters.
    */
   public int compareDisablers(FeatureDisabler first, FeatureDisabler second)
   {
      int result = 0;
      int priority_one = first.getPriority();
      int priority_two = second.getPriority();
      if (priority_one != priority_two)
      {
         /* Return the highest number first. */
         result = priority_two - priority_one;
      }
      else
      {
         int fps_one = first.getFpsThreshold();
         int fps_two = second.getFpsThreshold();
         if (fps_one != fps_two)
         {
            result = fps_two - fps_one;
         }
         else
         {
            // A zero result here makes the TreeSet in PerformanceOptimizer treat the two disablers
            // as duplicates.
            result = first.getName().compareTo(second.getName());
         }
      }

      return result;
   }
}
