/*
 * Handles an inventory query result. It consumes an owned product from productIds and passes all
 * product prices to MainActivity as one string; with no helper or a failed query, it does neither.
 */
package unnamed;

import com.evvolia.jp.s1945ii.MainActivity;

public class InventoryCallback implements BillingHelper.InventoryFinishedListener {
    public final MainActivity activity;

    public InventoryCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (activity.mHelper == null) return;

        if (result.isFailure()) {
            return;
        }

        // Consume the first owned product, if any
        int i;
        // Only the first owned product, in productIds order, is consumed; its result arrives at
        // activity.consumeListener.
        for (i = 0; i < activity.productIds.length; i++){
            if (inventory.hasPurchase(activity.productIds[i])) {
                activity.mHelper.consumeAsync(inventory.getPurchase(activity.productIds[i]), activity.consumeListener);
                break;
            }
        }

        // Any exception while collecting details leaves the prices unset, even for products
        // already read.
        try {
            // Prices joined with '|' in product order
            String priceString = "";
            // For prices 1.00 and 2.50 the string becomes 1.00|2.50; an empty productIds yields an
            // empty string, which is not passed on.
            for (i = 0; i < activity.productIds.length; i++) {
                SkuDetails details = inventory.getSkuDetails(activity.productIds[i]);
                if (i == 0) {
                    priceString = details.getPrice();
                } else {
                    priceString += "|" + details.getPrice();
                }
            }

            if (priceString.length() > 0) {
                MainActivity.setChargePrices(priceString);
            }
        } catch (Exception ignored) {

        }
    }
}
