/*
 * Follows one campaign by id for UI callers. It keeps a copy from the store, reloads it when the
 * store reports that campaign added, shown or hidden, and passes each of those events on to its
 * registered callbacks. Store events reach it only between attach and detach.
 */
package com.meldelix.scramble;

import android.app.Activity;

import com.helpshift.campaigns.interfaces.CampaignCallback;
import com.helpshift.campaigns.observers.CampaignObserver;
import com.helpshift.campaigns.storage.CampaignLookup;
import com.helpshift.campaigns.storage.CampaignStore;

import java.util.ArrayList;
import java.util.List;

public class CampaignHandle implements CampaignObserver {
   private String campaignId;
   private CampaignDetail campaign;
   private CampaignStore store;
   private List<CampaignCallback> listeners;

   private CampaignHandle(String id, CampaignStore store) {
      this.store = store;
      this.campaignId = id;
      this.campaign = this.store.getCampaign(id);
      this.listeners = new ArrayList();
   }

   /**
    * Returns null unless the id is in the store or the lookup finds it for the SDK's current app.
    */
   public static CampaignHandle create(String id, CampaignStore store, CampaignLookup lookup) {
      boolean valid = store.getCampaign(id) != null || lookup.findCampaign(id, SdkInstance.getInstance().appManager.getCurrentApp().appId) != null;
      return valid?new CampaignHandle(id, store):null;
   }

   public void dismiss() {
      // Dismissal is recorded in the store and tracked as EVENT_CLICKED with goal completion
      // false.
      this.store.dismissCampaign(this.campaignId);
      SdkInstance.getInstance().eventTracker.trackEvent(CampaignEvent.EVENT_CLICKED, this.campaignId, Boolean.valueOf(false));
   }

   public void performAction(int index, Activity host) {
      this.campaign.performAction(index, host);
   }

   public CampaignDetail getCampaign() {
      return this.campaign;
   }

   @Override
   public void onCampaignAdded(CampaignDetail camp) {
      // Events for other campaigns are ignored; the copy is reloaded from the store before the
      // callbacks run, so they see the updated state.
      if(camp.getId().equals(this.campaignId)) {
         this.campaign = this.store.getCampaign(this.campaignId);

         for(CampaignCallback callback : this.listeners) {
            callback.onCampaignAdded();
         }
      }

   }

   @Override
   public void onCampaignShown(String id) {
      if(id.equals(this.campaignId)) {
         this.campaign = this.store.getCampaign(id);

         for(CampaignCallback callback : this.listeners) {
            callback.onCampaignShown();
         }
      }

   }

   @Override
   public void onCampaignHidden(String id) {
      if(id.equals(this.campaignId)) {
         this.campaign = this.store.getCampaign(id);

         for(CampaignCallback callback : this.listeners) {
            callback.onCampaignHidden();
         }
      }

   }

   @Override
   public void onCampaignRead(String id) {
   }

   @Override
   public void onCampaignDeleted(String id) {
   }

   @Override
   public void onCampaignSeen(String id) {
   }

   public void addListener(CampaignCallback callback) {
      this.listeners.add(callback);
   }

   public void removeListener(CampaignCallback callback) {
      this.listeners.remove(callback);
   }

   public void attach() {
      this.store.addObserver(this);
   }

   public void detach() {
      this.store.removeObserver(this);
   }
}
