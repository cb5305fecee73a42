/*
 * Handles the end of a purchase flow. Failure or a missing helper reports 2 to the renderer, and a
 * successful purchase of a listed product is consumed, with its result going to
 * activity.consumeListener.
 */
package unnamed;

import com.evvolia.jp.s1945ii.MainActivity;

public class PurchaseCallback implements BillingHelper.PurchaseFinishedListener {
    public final MainActivity activity;

    public PurchaseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (activity.mHelper == null) {
            activity.mainView.renderer.methods.setIsPremiumItemCodeUser( 2 );
            return;
        }

        if (result.isFailure()) {
            activity.mainView.renderer.methods.setIsPremiumItemCodeUser( 2 );
        } else {
            int i;
            // A successful purchase whose SKU is not in productIds is neither consumed nor
            // reported.
            for ( i = 0; i < activity.productIds.length; i++ ) {
                if ( ( purchase.getSku().equals( activity.productIds[i] ) ) ) {
                    activity.mHelper.consumeAsync( purchase, activity.consumeListener );
                    break;
                }
            }
        }
    }
}
