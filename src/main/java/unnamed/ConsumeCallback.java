/*
 * Reports the end of an async consume to the renderer through setIsPremiumItemCodeUser: 1 when a
 * product listed in productIds was consumed, 2 on failure or when the activity has no helper.
 */
package unnamed;

import com.evvolia.jp.s1945ii.MainActivity;

public class ConsumeCallback implements BillingHelper.ConsumeFinishedListener {
    public final MainActivity activity;

    public ConsumeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (activity.mHelper == null) {
            activity.mainView.renderer.methods.setIsPremiumItemCodeUser(2);
            return;
        }

        if (result.isSuccess()) {
            // A successful consume of a product that is not in productIds changes nothing.
            for (int i = 0; i < activity.productIds.length; i++) {
                if (purchase.getSku().equals(activity.productIds[i])) {
                    activity.mainView.renderer.methods.setIsPremiumItemCodeUser(1);
                    break;
                }
            }
        } else {
            activity.mainView.renderer.methods.setIsPremiumItemCodeUser(2);
        }
    }
}
