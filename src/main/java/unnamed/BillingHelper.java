/*
 * Wraps the store's in-app billing service: startSetup binds it and keeps the binder in service,
 * which every later call uses. Inventory queries and consumes go through inBackground, which calls
 * the service on a new thread and posts a BillingResult back to the main looper. A purchase takes
 * two calls. launchPurchaseFlow saves the request code and listener and starts the buy screen.
 * handleActivityResult matches that code, waits in verifyReceipt for a worker thread to set
 * verified, and answers the listener once. dispose unbinds and clears the service.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * In-app billing through the Play Store's billing service (version 3). Setup binds the service;
 * query and consume run off the main thread and answer on it. A purchase succeeds only once the
 * game's verify server has accepted its receipt (ReceiptVerifyTask).
 */
public class BillingHelper {
    /**
     * Billing API version passed on every service call; setup asks isBillingSupported whether it
     * is available.
     */
    public static final int API_VERSION = 3;
    /**
     * Product type sent with every support check, query, purchase and consume.
     */
    public static final String INAPP = "inapp";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public final Context context;
    public final String gameId;
    public final String freeFlag;
    // Written by ReceiptVerifyTask, which notifies lock when it is done
    public String encodedSignedData;
    public String encodedSignature;
    /**
     * Read by verifyReceipt after its wait; it is set to false first, so a wait that ends without
     * the task setting it fails the purchase.
     */
    public boolean verified;
    /**
     * Monitor that verifyReceipt waits on; until the verify task notifies it, the waiting thread
     * stays blocked.
     */
    public final Object lock = new Object();

    public boolean debugLogging;
    /**
     * Bound to the main looper, so every answer from inBackground reaches its listener on the main
     * thread, whatever thread did the work.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected, and again after a disconnect or dispose; calls made then
     * throw and end as ERROR through inBackground or launchPurchaseFlow.
     */
    public IInAppBillingService service;
    public ServiceConnection connection;
    /**
     * Set only after getBuyIntent succeeds; handleActivityResult compares the code and takes the
     * listener, so each flow answers once.
     */
    public int purchaseRequestCode;
    public PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String gameId, String freeFlag) {
        this.context = context;
        this.gameId = gameId;
        this.freeFlag = freeFlag;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binds to the store's package by name, because Android rejects implicit service intents.
        intent.setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The listener hears only after the connection is made, with the service's own
                // support code; an exception during the check becomes ERROR.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), INAPP);
                } catch (Exception e) {
                    response = BillingResult.ERROR;
                }
                listener.onSetupFinished(new BillingResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls fail until the system reconnects; onServiceConnected then runs again
                // and calls the setup listener a second time.
                service = null;
            }
        };
        // When no service matches the intent or binding fails, the listener answers at once, on
        // the caller's thread, with BILLING_UNAVAILABLE (3). connection is cleared so dispose does
        // not unbind.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE));
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final InventoryFinishedListener listener) {
        // Created here and filled by the worker thread, then handed to the listener only after the
        // result is posted, so the listener sees it complete.
        final Inventory inventory = new Inventory();
        inBackground(() -> queryInventory(inventory, querySkuDetails, moreSkus),
                result -> listener.onQueryInventoryFinished(result, inventory));
    }

    // Runs a step off the main thread and hands its result to the main thread
    public void inBackground(final Callable<Integer> step, final Consumer<BillingResult> answer) {
        new Thread(() -> {
            int response;
            try {
                // Any exception from the step, including a null service, becomes ERROR (6) instead
                // of ending the thread.
                response = step.call();
            } catch (Exception e) {
                response = BillingResult.ERROR;
            }
            final BillingResult result = new BillingResult(response);
            mainHandler.post(() -> answer.accept(result));
        }).start();
    }

    /**
     * Runs on a worker thread and throws if the service is not bound.
     */
    public int queryInventory(Inventory inventory, boolean querySkuDetails, List<String> moreSkus) throws Exception {
        String packageName = context.getPackageName();
        Bundle owned = service.getPurchases(API_VERSION, packageName, INAPP, null);
        int response = owned.getInt("RESPONSE_CODE");
        // Owned items are read first; a non-OK code returns before any product details are asked
        // for.
        if (response != BillingResult.OK) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are read index by index, pairing each data string with its signature; a
        // later purchase with the same product id replaces the earlier one in the map.
        for (int i = 0; i < data.size(); i++) {
            Purchase purchase = new Purchase(data.get(i), signatures.get(i));
            inventory.purchases.put(purchase.getSku(), purchase);
        }
        // Without details, success is returned on the owned items alone, and moreSkus is not read.
        if (!querySkuDetails) {
            return BillingResult.OK;
        }
        Bundle query = new Bundle();
        // With querySkuDetails true, moreSkus must not be null, or the copy throws and the step
        // ends as ERROR.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
        Bundle details = service.getSkuDetails(API_VERSION, packageName, INAPP, query);
        response = details.getInt("RESPONSE_CODE");
        // A failed details query keeps the owned purchases already in the inventory but reports
        // the details code.
        if (response == BillingResult.OK) {
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails sku = new SkuDetails(json);
                inventory.skuDetails.put(sku.sku, sku);
            }
        }
        return response;
    }

    // The result comes back through handleActivityResult with the same request code
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, INAPP, "");
            int response = buy.getInt("RESPONSE_CODE");
            // A refused buy intent answers at once without storing the listener, so
            // handleActivityResult ignores this request code.
            if (response != BillingResult.OK) {
                listener.onPurchaseFinished(new BillingResult(response), null);
                return;
            }
            // Stored before the buy screen starts, so the result can be matched when it comes
            // back.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Also when setup has not connected the service
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results this helper does not own, so the caller can pass them on; a
        // repeated result with the same code is refused too, because the listener is already
        // cleared.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before verification, so the listener is called at most once even if verification
        // throws.
        purchaseListener = null;
        int response = BillingResult.ERROR;
        Purchase purchase = null;
        // Anything other than cancel, or OK with response code 0 and both receipt strings, stays
        // ERROR (6). A missing RESPONSE_CODE extra reads as 0 and counts as OK.
        if (resultCode == Activity.RESULT_CANCELED) {
            response = BillingResult.USER_CANCELED;
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == BillingResult.OK) {
            String signedData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // verifyReceipt holds this thread until the verify task notifies lock; the
                // Purchase is parsed only after acceptance, and a parse error leaves ERROR.
                if (signedData != null && signature != null && verifyReceipt(signedData, signature)) {
                    purchase = new Purchase(signedData, signature);
                    response = BillingResult.OK;
                }
            } catch (Exception e) {
                // An unreadable receipt, or an interrupted wait, fails the purchase
            }
        }
        if (debugLogging) {
            Log.d("BillingHelper", "purchase result " + response);
        }
        listener.onPurchaseFinished(new BillingResult(response), purchase);
        return true;
    }

    // Asks the verify server and waits for its answer
    public boolean verifyReceipt(String signedData, String signature) throws InterruptedException {
        // Reset before the task starts, so an earlier purchase's answer is not reused.
        verified = false;
        synchronized (lock) {
            // The task starts while lock is held, so if it notifies under lock, it cannot do so
            // before wait releases the monitor.
            new Thread(new ReceiptVerifyTask(this, signedData, signature)).start();
            lock.wait();
        }
        return verified;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        // The purchase's token names what to consume; the listener gets the same Purchase back
        // with the service's code.
        inBackground(() -> service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token),
                result -> listener.onConsumeFinished(purchase, result));
    }

    public void dispose() {
        // Unbinds only when setup bound the service; a failed setup or a second dispose skips the
        // unbind.
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
    }
}
