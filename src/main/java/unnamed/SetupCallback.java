/*
 * Handles the end of billing setup. On failure it clears purchase_ready; on success it queries the
 * inventory for every product in productIds, with results going to activity.inventoryListener.
 */
package unnamed;

import com.evvolia.jp.s1945ii.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupCallback implements BillingHelper.SetupFinishedListener {
    public final MainActivity activity;

    public SetupCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // With no helper the result is dropped and purchase_ready is left as it is.
        if (activity.mHelper == null) return;

        if (!result.isSuccess()) {
            activity.purchase_ready = false;
        } else {
            // An exception from starting the query is treated like a setup failure.
            try {
                List<String> additionalSkuList = new ArrayList<String>();
                for (int i = 0; i < activity.productIds.length; i++){
                    additionalSkuList.add(activity.productIds[i]);
                }
                activity.mHelper.queryInventoryAsync(true, additionalSkuList, activity.inventoryListener);
            } catch (Exception e) {
                activity.purchase_ready = false;
            }
        }
    }
}
