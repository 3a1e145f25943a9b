package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.datamodel.WFAppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds an ordered list of categories based on the "position" values defined in the Menu Config.
 */
class MenuOrderBuilder {
    final PtuxMenuConfig owner;

    private Map<Integer, String> positionNames;
    private List<String> orderedNames;


    /**
     * The order of the recordPosition calls matters. When two entries share a position, the later
     * call replaces the earlier name in the map.
     */
    public MenuOrderBuilder(PtuxMenuConfig menuConfig) {
        this.owner = menuConfig;

        positionNames = new TreeMap<Integer, String>();
        orderedNames = new ArrayList<String>();

        recordPosition(owner.yourMovePosition, "your_move");
        recordPosition(owner.motdPosition, "motd");
        recordPosition(owner.createGamePosition, "create_game");
        recordPosition(owner.dailyChallengePosition, "daily_challenge");
        recordPosition(owner.tournamentPosition, "tournament");
        recordPosition(owner.crossPlayPosition, "wwf");

        try {
            // Reads the recorded names in ascending position order, so gaps in the positions are
            // skipped.
            for (String name : positionNames.values()) {
                orderedNames.add(name);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    // Negative positions are left out of the menu.
    private void recordPosition(WFAppConfig.ConfigValue configValue, String positionName) {
        int position = WFAppConfig.getInt(configValue);
        if (position >= 0) {
            positionNames.put(position, positionName);
        }
    }

    public List<String> getOrderedNames() {
        // The loop adds one entry per map entry, so the sizes differ only when it stopped on an
        // exception. In that case an empty list is returned.
        if (orderedNames.size() == positionNames.size()) {
            return orderedNames;
        }
        return new ArrayList<>();
    }
}
