/*
 * Callback pair notified with a campaign id when that campaign is shown or hidden.
 */
package com.meldelix.scramble;

public interface CampaignChangeListener {
   void onCampaignShown(String campaignId);

   void onCampaignHidden(String campaignId);
}
