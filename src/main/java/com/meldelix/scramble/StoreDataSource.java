package com.meldelix.scramble;

/**
 * The owner of the token store view: its packages, and what the player picks.
 */
public interface StoreDataSource extends StoreViewContract {
    void onTokenSelected(int position);

    void onStoreClosed();
}
