package com.meldelix.scramble.ui.store;

public enum MarketingPopupFragment$MarketingPopupType {
    Tickets,
    Tokens,
    Mega_Inspire,
    Mega_Freeze;

    /**
     * Lookup is by ordinal and returns null for unknown values. Reordering constants changes what
     * stored intent values mean.
     */
    public static MarketingPopupFragment$MarketingPopupType fromInt(int marketingPopupType) {
        for (MarketingPopupFragment$MarketingPopupType ott : values()) {
            if (ott.ordinal() == marketingPopupType) {
                return ott;
            }
        }
        return null;
    }
}
