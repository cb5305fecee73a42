/*
 * Runs the purchase path end to end against PlayStore and VerifyServer. Prices reach the game, a
 * charge passes through the store and the verify server, and the game's premium code reads 1 on
 * success and 2 on failure. The store's owned map tells consumed purchases from kept ones.
 */
package com.evvolia.jp.s1945ii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;

import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.PlayStore;
import standin.VerifyServer;

public class BillingTest extends GameHost {
    PlayStore store;
    VerifyServer server;

    /**
     * Prices the first six products at 100 to 600. The server checks receipts with the store's own
     * public key unless another key is given, and another key makes every signature fail.
     */
    void open(PublicKey verifyKey) throws Exception {
        Map<String, String> prices = new LinkedHashMap<>();
        for (int i = 0; i < 6; i++) {
            prices.put(new MainActivity().productIds[i], "JPY " + (i + 1) * 100);
        }
        store = PlayStore.install(prices);
        server = new VerifyServer(verifyKey == null ? store.keys.getPublic() : verifyKey);
    }

    @After
    public void closeServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Resets the code to 0, starts the flow, idles so the buy screen is requested, lets the store
     * answer the activity, then waits for the code to change.
     */
    int charge(int product) throws Exception {
        methods.initIsPremiumItemCodeUser();
        methods.doCharge(product);
        idle();
        store.answer(activity);
        await(() -> methods.getIsPremiumItemCodeUser() != 0);
        return methods.getIsPremiumItemCodeUser();
    }

    @Test
    public void paidChargeIsVerifiedConsumedAndMadePremium() throws Exception {
        open(null);
        start();
        // Prices arrive joined by '|' in product order once setup and the inventory query finish.
        awaitCall("setChargePrices(JPY 100|JPY 200|JPY 300|JPY 400|JPY 500|JPY 600)");
        store.pay = true;
        assertEquals(1, charge(2));
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Empty after success, so the verified purchase was consumed.
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void unpaidOrRefusedChargesFail() throws Exception {
        // A fresh key pair: the store signs with its own key, so verification fails even when the
        // charge is paid.
        open(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
        start();
        awaitCall("setChargePrices(");
        assertEquals(2, charge(0));
        store.pay = true;
        assertEquals(2, charge(1));
        // The failed purchase stays owned, because only verified ones are consumed.
        assertTrue(store.owned.containsKey(activity.productIds[1]));
    }

    @Test
    public void badProductIndexFailsWithoutAPurchaseFlow() throws Exception {
        open(null);
        start();
        // Indexes 6 and -1 lie outside the six products and fail at once without a flow.
        methods.doCharge(6);
        idle();
        assertEquals(2, methods.getIsPremiumItemCodeUser());
        methods.initIsPremiumItemCodeUser();
        methods.doCharge(-1);
        idle();
        assertEquals(2, methods.getIsPremiumItemCodeUser());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void productOwnedAtStartIsConsumed() throws Exception {
        open(null);
        // Owned before start, so the startup inventory query finds and consumes it, and the code
        // turns 1.
        store.own(new MainActivity().productIds[4]);
        start();
        await(() -> methods.getIsPremiumItemCodeUser() == 1);
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void noStoreMeansNoPurchase() {
        // No PlayStore.install here, so setup cannot bind and purchase_ready stays false.
        start();
        assertFalse(activity.purchase_ready);
        methods.doCharge(0);
        idle();
        assertEquals(2, methods.getIsPremiumItemCodeUser());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}
