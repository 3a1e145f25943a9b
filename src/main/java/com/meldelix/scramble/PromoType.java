package com.meldelix.scramble;

/**
 * Kind of the promotion the server puts in the game list's custom cell: an offer to play or install
 * another game, or a reward for having done so.
 */
public enum PromoType {
    NONE, XPROMO_OFFER, XPROMO_REWARD
}
