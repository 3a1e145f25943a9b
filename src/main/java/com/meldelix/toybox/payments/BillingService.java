/*
 * Runs in-app billing work on a background HandlerThread and holds a bound connection to the
 * market billing service. onStartCommand only packs each intent, its flags and start id into a
 * Message for a BillingHandler on that thread's looper. handleIntent dispatches by action: it
 * starts request objects, records parsed purchases and confirms their notifications, or hands
 * response codes to the request stored under the intent's request id. The pending queue, request
 * map and market binder are static and exposed through accessors, and onServiceConnected drains
 * the queue in order before stopping the service.
 */
package com.meldelix.toybox.payments;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.android.vending.billing.IMarketBillingService;
import com.meldelix.scramble.BillingHandler;
import com.meldelix.scramble.BillingRequest;
import com.meldelix.scramble.CheckBillingSupportedRequest;
import com.meldelix.scramble.ConfirmNotificationsRequest;
import com.meldelix.scramble.GetPurchaseInfoRequest;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.PurchaseInfo;
import com.meldelix.scramble.PurchaseParser;
import com.meldelix.scramble.PurchaseState;
import com.meldelix.scramble.PurchaseStore;
import com.meldelix.scramble.RequestPurchaseRequest;
import com.meldelix.scramble.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection
{
    /**
     * Requests are taken from the head in FIFO order and removed only once tryExecute succeeds.
     */
    private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /**
     * Null until connected and set back to null on disconnect or by clearMarketService, so callers
     * of getMarketService must handle null.
     */
    private static IMarketBillingService marketService;

    /**
     * Maps request ids to requests awaiting a RESPONSE_CODE broadcast.
     */
    private static HashMap<Long, BillingRequest> requestsById = new HashMap<Long, BillingRequest>();
    private static HandlerThread handlerThread;
    /**
     * Set in onCreate, which Android runs before any onStartCommand, so posting there finds it
     * assigned.
     */
    private static Handler handler;

    public static IMarketBillingService getMarketService()
    {
        return marketService;
    }

    /**
     * Returns the live static map, so changes by callers are what handleIntent sees.
     */
    public static HashMap getRequestsById()
    {
        return requestsById;
    }

    public static LinkedList getPendingRequests()
    {
        return pendingRequests;
    }

    public static boolean connectMarketService(BillingService service)
    {
        return service.connectToMarketService();
    }

    public final void attachContext(Context context)
    {
        attachBaseContext(context);
    }

    public IBinder onBind(Intent intent)
    {
        // Returning null gives binding clients no interface; work arrives only as start intents.
        return null;
    }

    public void onCreate()
    {
        handlerThread = new HandlerThread("BillingService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new BillingHandler(this, handlerThread.getLooper());
    }

    public void onDestroy()
    {
        // After quit, messages still queued on the looper are not delivered.
        handlerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The intent, flags and start id travel in the Message so the work runs on the handler
        // thread instead of the main thread.
        Message msg = new Message();
        msg.obj = intent;
        msg.arg1 = flags;
        msg.arg2 = startId;

        handler.sendMessage(msg);
        // START_STICKY lets the system restart the service with a null intent, which handleIntent
        // ignores.
        return Service.START_STICKY;
    }

    public final void handleIntent(Intent intent, int startId)
    {
        // Actions are matched as exact strings; an unknown action does nothing.
        if (intent != null)
        {
            String action = intent.getAction();

            if ("com.meldelix.toybox.billing.CONFIRM_NOTIFICATION".equals(action))
            {
                confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
            }
            else if ("com.meldelix.toybox.billing.GET_PURCHASE_INFORMATION".equals(action))
            {
                // This action carries one id, wrapped in a one-element array for the request.
                String[] notificationIds = { intent.getStringExtra("notification_id") };
                new GetPurchaseInfoRequest(this, startId, notificationIds).execute();
            }
            else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
            {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                ArrayList<PurchaseInfo> infoList = PurchaseParser.parse(getBaseContext(), signedData, signature);

                // A null list skips both recording and confirmation.
                if (infoList != null)
                {
                    ArrayList<String> notificationIdList = new ArrayList<String>();

                    for (PurchaseInfo pi : infoList)
                    {
                        // Entries without a notification id are still recorded but not confirmed.
                        if (pi.notificationId != null)
                        {
                            notificationIdList.add(pi.notificationId);
                        }

                        PurchaseState purchaseState = pi.state;
                        String orderId = pi.orderId;
                        String productId = pi.productId;
                        long purchaseTime = pi.purchaseTime;
                        String developerPayload = pi.developerPayload;
                        String signedData2 = pi.signature;

                        PurchaseStore.recordPurchase(purchaseState, orderId, purchaseTime, developerPayload, signedData2);
                    }

                    // One confirmation covers the whole batch and is sent only if an id was
                    // collected, e.g. three purchases with two ids give one request with two ids.
                    if (!notificationIdList.isEmpty())
                    {
                        confirmNotifications(startId, (String[])notificationIdList.toArray(new String[notificationIdList.size()]));
                    }
                }
            }
            else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
            {
                // Absent extras fall back to -1 for the id and to RESULT_ERROR's ordinal for the
                // code.
                long requestId = intent.getLongExtra("request_id", -1L);
                ResponseCode responseCode = ResponseCode.fromInt(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
                BillingRequest request = (BillingRequest)requestsById.get(Long.valueOf(requestId));

                if (request != null)
                {
                    request.onResponse(responseCode);
                }

                // The entry is dropped after its first response, so a later response with the same
                // id finds no request.
                requestsById.remove(Long.valueOf(requestId));
            }
        }
    }

    /**
     * Returns true only when bindService accepts; a refusal or SecurityException is logged and
     * gives false, and the binder itself arrives later in onServiceConnected.
     */
    private boolean connectToMarketService()
    {
        try
        {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
            if (bindService(intent, this, Context.BIND_AUTO_CREATE))
            {
                return true;
            }
            Logger.debug("BillingService", "Could not bind to service.");
        }
        catch (SecurityException e)
        {
            Logger.debug("BillingService", "Security exception: " + e);
        }

        return false;
    }

    public final boolean restoreTransactions()
    {
        return new CheckBillingSupportedRequest(this).execute();
    }

    public final boolean requestPurchase(String itemId)
    {
        return new RequestPurchaseRequest(this, itemId).execute();
    }

    private boolean confirmNotifications(int startId, String[] notifyIds)
    {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).execute();
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        marketService = com.android.vending.billing.IMarketBillingService.Stub.asInterface(iBinder);
        // Highest start id among requests run here; -1 means none ran.
        int clampedStartId = -1;

        while (true)
        {
            // peek leaves the request queued so it can run again after rebinding.
            BillingRequest request = pendingRequests.peek();

            if (request == null)
            {
                break;
            }

            // Returning here also skips stopSelf, so start ids of requests already run in this
            // pass are not released.
            if (!request.tryExecute())
            {
                // The request could not run yet: rebind and keep it queued.
                connectToMarketService();
                return;
            }

            pendingRequests.remove();

            if (clampedStartId < request.getStartId())
            {
                clampedStartId = request.getStartId();
            }
        }

        // stopSelf(id) stops only if id is the latest start id; requests with ids 2 and 5 give
        // stopSelf(5), and a newer start 6 keeps the service running.
        if (clampedStartId >= 0)
        {
            stopSelf(clampedStartId);
        }
    }

    public void onServiceDisconnected(ComponentName componentName)
    {
        Logger.info("BillingService", "Billing service disconnected");
        // Queued requests stay in pendingRequests until the next connection drains them.
        marketService = null;
    }

    public static IMarketBillingService clearMarketService()
    {
        marketService = null;
        // Always returns null, since the field was just cleared.
        return marketService;
    }

    public final void unbindMarketService()
    {
        try
        {
            // unbindService throws IllegalArgumentException when this connection is not bound, so
            // a second call only lands in the empty catch.
            unbindService(this);
        }
        catch (IllegalArgumentException e) { /* not bound; nothing to do */
        }
    }
}
