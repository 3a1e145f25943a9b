/*
 * Integer event codes passed to the SDK event tracker; ACTION_CODES maps an action's position in a
 * campaign, 0 to 3, to its code.
 */
package com.meldelix.scramble;

public class CampaignEvent {
   public static final Integer EVENT_SEEN = Integer.valueOf(0);
   public static final Integer EVENT_READ = Integer.valueOf(1);
   public static final Integer EVENT_CLICKED = Integer.valueOf(2);
   public static final Integer EVENT_DISMISSED = Integer.valueOf(5);
   public static final Integer EVENT_REMOVED = Integer.valueOf(6);
   public static final Integer EVENT_EXPIRED = Integer.valueOf(8);
   static final Integer[] ACTION_CODES = new Integer[]{201, 202, 203, 204};
}
