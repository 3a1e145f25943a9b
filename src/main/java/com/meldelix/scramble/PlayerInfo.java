package com.meldelix.scramble;

/**
 * What the server tells the game list about the player: the promotion shown in its custom cell.
 */
public class PlayerInfo extends ServerDialogInfo {
    public PromoType promoType;
    public XPromoItem promo;
}
