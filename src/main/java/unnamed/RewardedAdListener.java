/*
 * Forwards rewarded video ad events to the game as flags on the renderer's methods object, reached
 * through the ad setup listener's activity. A load sets the move flag to 1, a failed load to 2 and
 * closing to 3; a granted reward sets the reward flag to 1.
 */
package unnamed;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdListener implements RewardedVideoAdListener {
    public final AdsInitListener adsInit;

    public RewardedAdListener(AdsInitListener adsInit) {
        this.adsInit = adsInit;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adsInit.activity.mainView.renderer.methods.setMoveFlag(1);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        adsInit.activity.mainView.renderer.methods.setMoveFlag(2);
    }

    // Move flag 3 asks setLoadMove to load the next video
    @Override
    public void onRewardedVideoAdClosed() {
        adsInit.activity.mainView.renderer.methods.setMoveFlag(3);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        adsInit.activity.mainView.renderer.methods.setRewardGetFlag(1);
    }
}
