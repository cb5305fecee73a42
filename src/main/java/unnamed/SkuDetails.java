package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store, from its JSON details.
 */
public class SkuDetails {
    public final String sku;
    public final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        sku = details.getString("productId");
        price = details.getString("price");
    }

    public String getPrice() {
        return price;
    }
}
