/*
 * Carries a store purchase as plain final fields, together with the server's nested verdict.
 * VerificationResponse compares by value: two answers with the same verified code and transaction
 * ids are equal and have the same hash, so they work in sets or as map keys.
 */
package com.zalvebex.data;

/**
 * A store purchase handed to the SDK for server-side verification.
 */
public class VerifiedPurchase {
    public final String purchaseState;
    public final String purchaseToken;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final String developerPayload;

    public VerifiedPurchase(String purchaseState, String purchaseToken, String productId, String orderId, long purchaseTime, String developerPayload) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    /**
     * The server's verdict on a registered purchase.
     */
    public static class VerificationResponse {
        /**
         * The verdict is kept as a raw int, and nothing here gives its values a meaning.
         */
        public final int verified;
        public final String transactionId;
        public final String originalTransactionId;

        public VerificationResponse(int verified, String transactionId, String originalTransactionId) {
            this.verified = verified;
            this.transactionId = transactionId;
            this.originalTransactionId = originalTransactionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VerificationResponse)) return false;
            VerificationResponse that = (VerificationResponse) o;
            // Each id is compared null-safely: two null ids match, but a null id never matches a
            // text.
            return verified == that.verified
                    && (transactionId != null ? transactionId.equals(that.transactionId) : that.transactionId == null)
                    && (originalTransactionId != null ? originalTransactionId.equals(that.originalTransactionId) : that.originalTransactionId == null);
        }

        @Override
        public int hashCode() {
            // Starts from the verified code and folds each id in with the usual multiplier of 31,
            // with a null id adding 0, so equal objects always give equal hashes.
            int result = verified;
            result = 31 * result + (transactionId != null ? transactionId.hashCode() : 0);
            return 31 * result + (originalTransactionId != null ? originalTransactionId.hashCode() : 0);
        }
    }
}
