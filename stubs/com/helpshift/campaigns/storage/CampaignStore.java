// Stand-in for the Helpshift support SDK campaign store (campaigns held on the device by id, in memory; observers told of changes).
package com.helpshift.campaigns.storage;

import com.helpshift.campaigns.observers.CampaignObserver;
import com.meldelix.scramble.CampaignDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampaignStore {
    public final Map<String, CampaignDetail> campaigns = new LinkedHashMap<String, CampaignDetail>();
    private final List<CampaignObserver> observers = new ArrayList<CampaignObserver>();

    public synchronized CampaignDetail getCampaign(String id) {
        return campaigns.get(id);
    }

    public synchronized void dismissCampaign(String id) {
        CampaignDetail campaign = campaigns.get(id);
        if (campaign != null) {
            campaign.setHidden(true);
            for (CampaignObserver observer : new ArrayList<CampaignObserver>(observers)) {
                observer.onCampaignHidden(id);
            }
        }
    }

    public synchronized void markCampaignRead(String id) {
        for (CampaignObserver observer : new ArrayList<CampaignObserver>(observers)) {
            observer.onCampaignRead(id);
        }
    }

    public synchronized void deleteCampaign(String id) {
        if (campaigns.remove(id) != null) {
            for (CampaignObserver observer : new ArrayList<CampaignObserver>(observers)) {
                observer.onCampaignDeleted(id);
            }
        }
    }

    public synchronized void addObserver(CampaignObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(CampaignObserver observer) {
        observers.remove(observer);
    }
}
