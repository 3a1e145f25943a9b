package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;

/**
 * Boost prices and uses as the boost selection and help screens ask for them, read from
 * ScrambleAppConfig. Blue is Freeze, orange is Hint (Inspiration) and green is Scramble (Spin).
 */
public final class BoostCosts {
    private BoostCosts() {
    }

    public static int getBlueBoostUses() {
        return ScrambleAppConfig.getBoostFreezeStartCount();
    }

    public static int getOrangeBoostUses() {
        return ScrambleAppConfig.getBoostHintStartCount();
    }

    public static int getGreenBoostUses() {
        return ScrambleAppConfig.getBoostSpinStartCount();
    }

    public static int getFreeBoosts() {
        return ScrambleAppConfig.getFreeBoostsPerMove();
    }

    /** Cost of the boost in the given 1-based slot. */
    public static int getSlotCost(int slot) {
        return ScrambleAppConfig.getBoostCostForSlot(slot);
    }

    /** Cost of a number of boosts picked together. */
    public static int getTotalCost(int count) {
        return ScrambleAppConfig.getBoostCostForNumberSlots(count);
    }

    public static int getDefaultSlotCount() {
        return ScrambleAppConfig.getNormalBoostSlotCount();
    }

    public static int getHintBoostValue() {
        return ScrambleAppConfig.getBoostHintStartCount();
    }

    public static int getScrambleBoostValue() {
        return ScrambleAppConfig.getBoostScrambleTimeBonus();
    }

    /** Tokens one move costs before any boost. */
    public static int getPlayCost() {
        return ScrambleAppConfig.getEnergyCostPerMove();
    }
}
