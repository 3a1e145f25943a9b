/*
 * Describes the HTTP call that records an in-app purchase. It is a POST to mtx_transactions,
 * tagged with the game type. Its JSON body nests the product, transaction id and signature under
 * mtx_transaction, next to the user identifier.
 */
package com.meldelix.scramble;

import android.util.Log;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MtxPurchaseCommand extends RemoteServiceRequest
{
    final MtxPurchaseInfo purchase;

    MtxPurchaseCommand(MtxPurchaseInfo req)
    {
        super(req);
        this.purchase = req;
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
        queryString.put("game_type", this.purchase.getGameType());

        return this.purchase.buildUrl(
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
        // The value stays null if building the JSON throws. The message is then logged under the
        // purchase's tag and no body is returned.
        String data = null;
        try
        {
            JSONObject mtxTrans = new JSONObject();
            mtxTrans.put("product_identifier", this.purchase.productIdentifier);
            // Each recorded transaction is for exactly one unit of the product.
            mtxTrans.put("quantity", 1);
            mtxTrans.put("transaction_identifier", this.purchase.transactionIdentifier);
            mtxTrans.put("inapp_signature", this.purchase.signature);

            JSONObject outermost = new JSONObject();
            outermost.put("mtx_transaction", mtxTrans);
            // The user identifier sits beside the transaction, not inside it, giving the shape
            // {mtx_transaction: {...}, user_identifier: ...}.
            outermost.put("user_identifier", this.purchase.userIdentifier);
            data = outermost.toString();
        }
        catch (JSONException ex)
        {
            Log.w(this.purchase.TAG, ex.getLocalizedMessage());
        }
        return data;
    }
}
