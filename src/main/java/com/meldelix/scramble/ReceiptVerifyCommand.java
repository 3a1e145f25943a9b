/*
 * Builds the POST that submits a store purchase receipt to mtx_transactions for verification. The
 * body is taken from the raw receipt JSON: the order id, product id and purchase time are read
 * out. These are sent together with the unchanged receipt string and its signature under
 * mtx_transaction.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReceiptVerifyCommand extends RemoteServiceRequest
{
    final ReceiptVerifyRequest request;

    ReceiptVerifyCommand(ReceiptVerifyRequest req)
    {
        super(req);
        this.request = req;
    }

    @Override
    public String getMethod()
    {
        return "POST";
    }

    @Override
    public String getUrl()
    {
        Map<String, String> queryString = new HashMap<String, String>();
        queryString.put("game_type", this.request.getGameType());

        return this.request.buildUrl(
                Services.getSessionManager().getString("ServerUrl", "http://localhost"),
                "mtx_transactions",
                queryString);
    }

    @Override
    public BodyType getRequestBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public BodyType getResponseBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        // The value stays null when the receipt isn't valid JSON or lacks orderId, productId or
        // purchaseTime, because those getters throw JSONException and the catch only leaves the
        // body unset.
        String data = null;
        try
        {

            // parse the receipt data and any other values we need from it
            final JSONObject receiptObject = new JSONObject(this.request.receiptData);
            String transactionId = receiptObject.getString("orderId");
            String productId = receiptObject.getString("productId");
            long purchaseTimeMillis = receiptObject.getLong("purchaseTime");

            Date purchaseTime = IsoDateUtils.dateFromMillis(purchaseTimeMillis);

            // the test transaction id gets the purchase time appended
            if ("transactionId.android.test.purchased".equals(transactionId))
            {
                transactionId  += Long.toString(purchaseTimeMillis);
            }

            JSONObject mtxTrans = new JSONObject();
            mtxTrans.put("product_identifier", productId);
            mtxTrans.put("quantity", 1);
            mtxTrans.put("transaction_identifier", transactionId);
            // The same transaction id fills both the identifier field and the receipt field.
            mtxTrans.put("transaction_receipt", transactionId);
            // The purchase time in epoch milliseconds is sent as an ISO date string. The full
            // signed receipt goes alongside it.
            mtxTrans.put("transaction_date", IsoDateUtils.formatIsoDate(purchaseTime));
            mtxTrans.put("inapp_signed_data", this.request.receiptData);
            mtxTrans.put("inapp_signature", this.request.signature);

            JSONObject outermost = new JSONObject();
            outermost.put("mtx_transaction", mtxTrans);
            data = outermost.toString();
        }
        catch (JSONException ignored)
        {
        }
        return data;
    }
}
