package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Holds four string values for the request built in getParameters. Any successful response is
 * reported as true.
 */
public class MtxPurchaseInfo extends BaseRemoteServiceCommand {
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    final String fourthValue;

    final String TAG = MtxPurchaseInfo.class.getSimpleName();

    @Override
    protected Object parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    public MtxPurchaseInfo(Context context, final String first,
                           final String second,
                           final String third,
                           final String fourth,
                           final RemoteCallback<Boolean> listener) {
        super(context, listener);

        this.firstValue = first;
        this.secondValue = second;
        this.thirdValue = third;
        this.fourthValue = fourth;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MtxPurchaseCommand(this);
    }

    /**
     * The response content is not read; reaching this point means success.
     */
    protected Boolean parseResponse(final JsonObject json) {
        return true;
    }
}
