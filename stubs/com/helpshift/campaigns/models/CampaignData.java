// Stand-in for the Helpshift support SDK campaign data type (what every campaign shows).
package com.helpshift.campaigns.models;

public interface CampaignData {
    String getId();

    String getTitle();

    String getMessage();
}
