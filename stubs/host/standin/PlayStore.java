// Stand-in for the Play Store as a device has it, under Robolectric: its in-app billing service
// answers from the catalog it is installed with, and its purchase screen answers unpaid, as a user
// who cancels, unless a test's own call has set pay. A paid purchase comes with its data signed by
// the store's key, and the product stays owned until it is consumed.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    public final Map<String, String> prices;
    public final Map<String, String> owned = new LinkedHashMap<>();
    public final Map<String, String> signatures = new LinkedHashMap<>();
    public final KeyPair keys;
    public boolean pay;
    public String buying;
    public int orders;

    public PlayStore(Map<String, String> prices) throws Exception {
        this.prices = prices;
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** Installs the store with its catalog (product id to price), as a device has it. */
    public static PlayStore install(Map<String, String> prices) throws Exception {
        PlayStore store = new PlayStore(prices);
        Application application = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".billing.InAppBillingService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(BIND));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage(PACKAGE), service, store);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".Store");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        return store;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // Unknown product ids are left out silently. No RESPONSE_CODE is put in the answer, unlike
        // the real service, so a getInt on the missing key reads 0.
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add(json("productId", sku, "type", type, "price", prices.get(sku)));
            }
        }
        Bundle answer = new Bundle();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Unlike the real service, this stub attaches a BUY_INTENT and sets buying even when the
        // code is 4 or 7.
        answer.putInt("RESPONSE_CODE", !prices.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : 0);
        buying = sku;
        Intent screen = new Intent().setComponent(new ComponentName(PACKAGE, PACKAGE + ".Purchase"));
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        // Type and continuation token are ignored, and no RESPONSE_CODE comes back, unlike the
        // real service.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures.values()));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // This works only with tokens made by own, which are "token-" plus the product id; the
        // real service's tokens are opaque.
        String sku = purchaseToken.substring("token-".length());
        signatures.remove(sku);
        return owned.remove(sku) != null ? 0 : 8;
    }

    /** Owns the product as if bought earlier: its purchase data and signature. */
    public String[] own(String sku) throws Exception {
        String data = json("orderId", "GPA." + ++orders, "productId", sku, "purchaseToken", "token-" + sku);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        owned.put(sku, data);
        signatures.put(sku, Base64.getEncoder().encodeToString(signer.sign()));
        return new String[] {data, signatures.get(sku)};
    }

    /** The purchase screen: answers the activity's last buy intent, paid only when pay is set. */
    public void answer(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Intent result = null;
        if (pay) {
            String[] purchase = own(buying);
            result = new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        }
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                pay ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    private static String json(String... pairs) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(fields).toString();
    }
}
