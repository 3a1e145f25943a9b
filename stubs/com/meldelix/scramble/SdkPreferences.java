// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * The support SDK's flags: whether campaigns were synced and are shown on launch, and the user id
 * used before the current one (that the device data must be synced is not kept).
 */
public class SdkPreferences {
    private Boolean showOnLaunch;
    private Boolean campaignSynced;
    private String previousUserId;

    public void setSyncRequired(boolean syncRequired) {
    }

    public synchronized String getPreviousUserId() {
        return previousUserId;
    }

    public synchronized Boolean getShowOnLaunch() {
        return showOnLaunch;
    }

    public synchronized Boolean getCampaignSynced() {
        return campaignSynced;
    }

    public synchronized void setCampaignFlag(boolean campaignSynced) {
        this.campaignSynced = campaignSynced;
    }
}
