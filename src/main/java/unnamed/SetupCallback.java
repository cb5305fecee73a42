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
        if (activity.billingHelper == null) return;

        if (!result.isSuccess()) {
            activity.purchaseReady = false;
        } else {
            try {
                List<String> additionalSkuList = new ArrayList<String>();
                for (int i = 0; i < activity.productIds.length; i++){
                    additionalSkuList.add(activity.productIds[i]);
                }
                activity.billingHelper.queryInventoryAsync(true, additionalSkuList, MainActivity.getCallbackListener(activity));
            } catch (Exception e) {
                activity.purchaseReady = false;
            }
        }
    }
}
