/*
 * Keeps the campaigns for the current app plus the filtered subset that is shown, updated from
 * store events once register is called. allCampaigns and visibleCampaigns are the same list object
 * until a search or a pause separates them. Hiding has a one-slot undo: removeCampaign takes the
 * campaign out of the visible list and remembers it with its index, restorePending puts it back
 * there, and finalizePending deletes it from the store and tracks EVENT_REMOVED. hideCampaign,
 * filterCampaigns, pauseUpdates and resumeUpdates finalize any pending removal first, so at most
 * one campaign is pending.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import com.helpshift.campaigns.interfaces.CampaignListListener;
import com.helpshift.campaigns.observers.CampaignObserver;
import com.helpshift.campaigns.storage.CampaignStore;
import com.helpshift.campaigns.util.CampaignLoader;
import com.helpshift.campaigns.util.CampaignRemovalHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CampaignList implements CampaignObserver {
   private boolean paused = false;
   private List<CampaignDetail> allCampaigns;
   private List<CampaignDetail> visibleCampaigns;
   private CampaignDetail pendingCampaign;
   private int campaignIndex;
   private CampaignListListener listener;
   private CampaignStore store;

   public CampaignList(CampaignStore store) {
      this.store = store;
      // Both lists start as the same object, so removing from the visible list also removes from
      // the full list until a filter replaces the visible one.
      this.allCampaigns = this.loadCampaigns();
      this.visibleCampaigns = this.allCampaigns;
      Logger.debug("Helpshift_CampListInt", "Campaigns to show : " + (this.visibleCampaigns != null?this.visibleCampaigns.size():0));
   }

   public CampaignDetail getCampaign(int index) {
      // Indices outside the visible list return null instead of throwing.
      return this.visibleCampaigns != null && index < this.visibleCampaigns.size() && index >= 0?this.visibleCampaigns.get(index):null;
   }

   public int getCount() {
      return this.visibleCampaigns != null?this.visibleCampaigns.size():0;
   }

   private List<CampaignDetail> loadCampaigns() {
      return CampaignLoader.getCampaigns(this.store, SdkInstance.getInstance().appManager.getCurrentApp().appId);
   }

   private boolean removeCampaign(String campaignId) {
      if(!TextUtils.isEmpty(campaignId) && this.visibleCampaigns != null) {
         Iterator<CampaignDetail> iterator = this.visibleCampaigns.iterator();

         CampaignDetail campaign;
         // The loop ends with campaign holding the first match, or null once the iterator runs
         // out.
         do {
            if(!iterator.hasNext()) {
               campaign = null;
               break;
            }

            campaign = iterator.next();
         } while(!campaign.getId().equals(campaignId));

         if(campaign != null) {
            // The index is kept so restorePending can reinsert the campaign at the same position.
            // handleRemoval runs at once, even though deletion from the store waits for
            // finalizePending.
            this.campaignIndex = this.visibleCampaigns.indexOf(campaign);
            this.pendingCampaign = campaign;
            this.visibleCampaigns.remove(campaign);
            CampaignRemovalHandler.handleRemoval(campaignId);
            return true;
         }
      }

      return false;
   }

   private void finalizePending() {
      if(this.pendingCampaign != null) {
         String campaignId = this.pendingCampaign.getId();
         this.store.deleteCampaign(campaignId);
         SdkInstance.getInstance().eventTracker.trackEvent(CampaignEvent.EVENT_REMOVED, campaignId, Boolean.valueOf(false));
         // While paused, the visible list can be a separate object, so the full list needs its own
         // removal here.
         if(this.paused) {
            this.allCampaigns.remove(this.pendingCampaign);
         }

         this.pendingCampaign = null;
      }

   }

   /**
    * keepPending true leaves the campaign restorable; false deletes it immediately.
    */
   public void hideCampaign(String campaignId, boolean keepPending) {
      if(this.pendingCampaign != null) {
         this.finalizePending();
      }

      this.removeCampaign(campaignId);
      if(!keepPending) {
         this.finalizePending();
      }

   }

   public void clearPending() {
      this.finalizePending();
   }

   public void restorePending() {
      if(this.pendingCampaign != null) {
         this.visibleCampaigns.add(this.campaignIndex, this.pendingCampaign);
         this.pendingCampaign = null;
      }

   }

   public void markRead(String campaignId) {
      // Marks the campaign read in the store, then flags the visible copy hidden and tracks
      // EVENT_DISMISSED; only the first match is changed.
      if(!TextUtils.isEmpty(campaignId)) {
         this.store.markCampaignRead(campaignId);
         if(this.visibleCampaigns != null) {
            Iterator<CampaignDetail> iterator = this.visibleCampaigns.iterator();

            while(iterator.hasNext()) {
               CampaignDetail campaign = iterator.next();
               if(campaign.getId().equals(campaignId)) {
                  campaign.setHidden(true);
                  SdkInstance.getInstance().eventTracker.trackEvent(CampaignEvent.EVENT_DISMISSED, campaign.getId(), Boolean.valueOf(false));
                  break;
               }
            }
         }
      }

   }

   public void filterCampaigns(String query) {
      if(this.pendingCampaign != null) {
         this.clearPending();
      }

      // Queries need more than two characters; shorter ones show the full list again. The query is
      // lowercased and split on whitespace, and a campaign matches when any word appears in its
      // lowercased title or message: "sale winter" keeps a campaign titled "Winter Deals".
      if(!TextUtils.isEmpty(query) && query.length() > 2 && this.allCampaigns != null) {
         ArrayList<CampaignDetail> results = new ArrayList<>();

         for(CampaignDetail campaign : this.allCampaigns) {
            String[] tags = query.toLowerCase().trim().split("\\s+");
            String title = campaign.getTitle();
            String message = campaign.getMessage();

            // A campaign matches when any word of the query is in its message or title
            for(String tag : tags) {
               if(message != null && message.toLowerCase().contains(tag) || title != null && title.toLowerCase().contains(tag)) {
                  results.add(campaign);
                  break;
               }
            }
         }

         this.visibleCampaigns = results;
      } else {
         this.visibleCampaigns = this.allCampaigns;
      }

      // The listener is told on every call, including when the full list is restored.
      if(this.listener != null) {
         this.listener.onFilterChanged();
      }

   }

   public void pauseUpdates() {
      if(this.pendingCampaign != null) {
         this.clearPending();
      }

      // While paused, reloads replace allCampaigns but leave the visible list as it is.
      this.paused = true;
   }

   public void resumeUpdates() {
      // Cleared first, so finalizePending skips removing from allCampaigns; the reload below
      // replaces that list anyway.
      this.paused = false;
      if(this.pendingCampaign != null) {
         this.finalizePending();
      }

      this.allCampaigns = this.loadCampaigns();
      this.visibleCampaigns = this.allCampaigns;
   }

   public void refreshCampaigns() {
      this.allCampaigns = this.loadCampaigns();
      if(!this.paused) {
         this.visibleCampaigns = this.allCampaigns;
      }

   }

   public void setListener(CampaignListListener listener) {
      this.listener = listener;
   }

   @Override
   public void onCampaignAdded(CampaignDetail data) {
      this.allCampaigns = this.loadCampaigns();
      // The listener is notified even while paused, when the visible list has not changed.
      if(!this.paused) {
         this.visibleCampaigns = this.allCampaigns;
      }

      if(this.listener != null) {
         this.listener.onCampaignsChanged();
      }

   }

   @Override
   public void onCampaignShown(String id) {
      if(this.allCampaigns != null) {
         boolean found = false;
         int index = -1;

         Iterator<CampaignDetail> iterator = this.allCampaigns.iterator();
         while(iterator.hasNext()) {
            CampaignDetail oldCampaign = iterator.next();
            ++index;
            if(oldCampaign.getId().equals(id)) {
               found = true;
               break;
            }
         }

         // The stale entry is replaced by a fresh store copy; the listener is notified whether or
         // not the id was found.
         if(index >= 0 && index < this.allCampaigns.size() && found) {
            this.allCampaigns.set(index, this.store.getCampaign(id));
         }

         if(this.listener != null) {
            this.listener.onCampaignUpdated();
         }

      }
   }

   @Override
   public void onCampaignHidden(String id) {
   }

   @Override
   public void onCampaignRead(String id) {
   }

   @Override
   public void onCampaignDeleted(String id) {
   }

   @Override
   public void onCampaignSeen(String id) {
      // The visible copy is marked shown in place and the listener is told once; unknown or empty
      // ids change nothing.
      if(!TextUtils.isEmpty(id) && this.visibleCampaigns != null) {
         Iterator<CampaignDetail> iterator = this.visibleCampaigns.iterator();

         while(iterator.hasNext()) {
            CampaignDetail campaign = iterator.next();
            if(campaign.getId().equals(id)) {
               campaign.setShown(true);
               if(this.listener != null) {
                  this.listener.onCampaignSeen();
               }
               break;
            }
         }
      }

   }

   /**
    * Store events arrive only after this call and until unregister.
    */
   public void register() {
      this.store.addObserver(this);
   }

   public void unregister() {
      this.store.removeObserver(this);
   }
}
