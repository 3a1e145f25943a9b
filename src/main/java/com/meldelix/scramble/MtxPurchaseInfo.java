/*
 * Carries four purchase strings to the request built by MtxPurchaseCommand, which receives this
 * command and reads its fields. parseJson hands the reply to parseResponse, whose Boolean reaches
 * the callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Holds the product, transaction, user and signature of an Amazon purchase for the request built
 * in getParameters. Any successful response is
 * reported as true.
 */
public class MtxPurchaseInfo extends BaseRemoteServiceCommand {
    final String productIdentifier;
    final String transactionIdentifier;
    final String userIdentifier;
    final String signature;

    final String TAG = MtxPurchaseInfo.class.getSimpleName();

    @Override
    protected Object parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    /**
     * Positional arguments map in order: first to productIdentifier, second to
     * transactionIdentifier, third to userIdentifier and fourth to signature. All four are
     * Strings, so swapped arguments compile without error.
     */
    public MtxPurchaseInfo(Context context, final String first,
                           final String second,
                           final String third,
                           final String fourth,
                           final RemoteCallback<Boolean> listener) {
        super(context, listener);

        this.productIdentifier = first;
        this.transactionIdentifier = second;
        this.userIdentifier = third;
        this.signature = fourth;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        // A new MtxPurchaseCommand is built on each call, reading the fields of this command.
        return new MtxPurchaseCommand(this);
    }

    protected Boolean parseResponse(final JsonObject json) {
        return true;
    }
}
