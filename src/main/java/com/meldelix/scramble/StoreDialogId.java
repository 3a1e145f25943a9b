package com.meldelix.scramble;

/**
 * Dialogs of the token store, by the id they are shown and removed under. The purchase ids are the
 * ones BasePaymentFragment shows its purchase error (110) and progress (111) dialogs under.
 */
public enum StoreDialogId {
    StoreLoading(112),
    CoinPackPurchaseError(110),
    PurchasingCoins(111);

    private final int id;

    StoreDialogId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
