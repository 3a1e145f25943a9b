package com.meldelix.scramble;

/**
 * Interface for any classes that represent a purchase-able item
 */
public interface PurchasableItem
{
    String getItemSku();
}
