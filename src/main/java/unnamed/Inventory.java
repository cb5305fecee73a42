package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store knows of this user: owned purchases and product details, by product id.
 */
public class Inventory {
    public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    public final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
