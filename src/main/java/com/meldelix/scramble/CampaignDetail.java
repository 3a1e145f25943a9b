/*
 * Holds one campaign's content, styling, timing, state flags and actions, built either from a JSON
 * body or from every field given directly. performAction runs an action and reports it through the
 * SDK event tracker. isExpired compares the end time against the clock in seconds. equals compares
 * field by field, with null-aware checks for the optional fields, while hashCode uses only the id.
 */
package com.meldelix.scramble;

import android.app.Activity;

import com.helpshift.campaigns.models.ActionModel;
import com.helpshift.campaigns.models.CampaignData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignDetail implements CampaignData {
   private String campaignId;
   public String appId;
   private String title;
   private String message;
   public String contentImageUrl;
   public String description;
   public String iconUrl;
   public String subtitle;
   private String backgroundColor;
   private String textColor;
   private String messageColor;
   private boolean hidden;
   private boolean shown;
   private long startTime;
   private long endTime;
   public List<ActionModel> actions;
   public List<String> tags;

   /**
    * The appId comes from the SDK's current app. Keys "t", "m" and "ss", with its "bg", "tc" and
    * "mc", are read with getString, so a missing one throws JSONException; the exception is logged
    * and that field and every later one stay at their defaults, including actions as null. "ci"
    * and "ic" default to empty strings, and a missing "bs" gives an empty action list.
    * description, subtitle, tags, hidden and shown are not read from the JSON.
    */
   public CampaignDetail(String campaignId, JSONObject body, long startTime, long endTime) {
      try {
         this.campaignId = campaignId;
         this.startTime = startTime;
         this.endTime = endTime;
         this.appId = SdkInstance.getInstance().appManager.getCurrentApp().appId;
         this.title = body.getString("t");
         this.message = body.getString("m");
         this.contentImageUrl = body.optString("ci", "");
         this.iconUrl = body.optString("ic", "");
         JSONObject style = body.getJSONObject("ss");
         this.backgroundColor = style.getString("bg");
         this.textColor = style.getString("tc");
         this.messageColor = style.getString("mc");
         ArrayList actions = new ArrayList();
         JSONArray actionModels = body.optJSONArray("bs");

         if(actionModels != null) {
            for(int i = 0; i < actionModels.length(); ++i) {
               ActionModel model = new ActionModel(actionModels.getJSONObject(i));
               actions.add(model);
            }
         }

         this.actions = actions;
      } catch (JSONException e) {
         Logger.debug("Helpshift_CampDetailMod", "Exception while creating Campaign Detail Object : ", e);
      }

   }

   /**
    * Copies every field as given, storing seen as the shown flag and createdAt and expiresAt as
    * start and end times; the lists are stored as the same references the caller passed in.
    */
   public CampaignDetail(String campaignId, String appId, String title, String body, String image, String description, String actionIcon, String subtitle, String bgColor, String textColor, String msgColor, boolean hidden, boolean seen, long createdAt, long expiresAt, List<ActionModel> actions, List<String> tags) {
      this.campaignId = campaignId;
      this.appId = appId;
      this.title = title;
      this.message = body;
      this.contentImageUrl = image;
      this.description = description;
      this.iconUrl = actionIcon;
      this.subtitle = subtitle;
      this.backgroundColor = bgColor;
      this.textColor = textColor;
      this.messageColor = msgColor;
      this.hidden = hidden;
      this.shown = seen;
      this.actions = actions;
      this.tags = tags;
      this.startTime = createdAt;
      this.endTime = expiresAt;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public long getEndTime() {
      return this.endTime;
   }

   public boolean isExpired() {
      // End times are in seconds since the epoch, and Long.MAX_VALUE means the campaign never
      // expires. With endTime 1000, the campaign is still live at 1000 seconds and expired at
      // 1001, because the check is strictly greater-than.
      return this.endTime != Long.MAX_VALUE && System.currentTimeMillis() / 1000L > this.endTime;
   }

   public boolean isShown() {
      return this.shown;
   }

   public void setShown(boolean shown) {
      this.shown = shown;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public String getMessageColor() {
      return this.messageColor;
   }

   public String getTextColor() {
      return this.textColor;
   }

   public String getBackgroundColor() {
      return this.backgroundColor;
   }

   public String getMessage() {
      return this.message;
   }

   public String getTitle() {
      return this.title;
   }

   public String getId() {
      return this.campaignId;
   }

   public void performAction(int index, Activity host) {
      // Out-of-range indices and a null action list are ignored without any error.
      if(this.actions != null && index >= 0 && index < this.actions.size()) {
         ActionModel model = this.actions.get(index);
         model.perform(host);
         // Only the first ACTION_CODES.length actions (four) have an event code; a fifth action
         // still runs but is not tracked.
         if(index < CampaignEvent.ACTION_CODES.length) {
            SdkInstance.getInstance().eventTracker.trackEvent(CampaignEvent.ACTION_CODES[index], this.getId(), Boolean.valueOf(model.isGoalCompletion));
         }
      }

   }

   @Override
   public boolean equals(Object other) {
      boolean eq = false;
      if(other instanceof CampaignDetail) {
         CampaignDetail camp = (CampaignDetail)other;
         // The required string fields are compared directly, while the optional fields below count
         // two nulls as equal.
         eq = this.campaignId.equals(camp.campaignId) && this.appId.equals(camp.appId) && this.title.equals(camp.title) && this.message.equals(camp.message) && this.iconUrl.equals(camp.iconUrl) && this.backgroundColor.equals(camp.backgroundColor) && this.textColor.equals(camp.textColor) && this.messageColor.equals(camp.messageColor) && this.hidden == camp.hidden && this.shown == camp.shown && this.startTime == camp.startTime && this.endTime == camp.endTime;
         if(this.subtitle != null) {
            eq = eq && this.subtitle.equals(camp.subtitle);
         } else {
            eq = eq && camp.subtitle == null;
         }

         if(this.contentImageUrl != null) {
            eq = eq && this.contentImageUrl.equals(camp.contentImageUrl);
         } else {
            eq = eq && camp.contentImageUrl == null;
         }

         if(this.description != null) {
            eq = eq && this.description.equals(camp.description);
         } else {
            eq = eq && camp.description == null;
         }

         if(this.actions != null) {
            eq = eq && this.actions.equals(camp.actions);
         } else {
            eq = eq && camp.actions == null;
         }

         if(this.tags != null) {
            eq = eq && this.tags.equals(camp.tags);
         } else {
            eq = eq && camp.tags == null;
         }
      }

      return eq;
   }

   @Override
   public int hashCode() {
      // Only the id is hashed, which stays consistent with equals because equal campaigns always
      // share an id.
      return campaignId.hashCode();
   }
}
