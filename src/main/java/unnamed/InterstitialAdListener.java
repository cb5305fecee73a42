/*
 * Tracks the interstitial ad's state in the renderer's stitial flag: 1 when an ad has loaded, 2
 * when it is closed or fails to load.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evvolia.jp.s1945ii.MainActivity;

public class InterstitialAdListener extends AdListener {
    public final AdsInitListener adsInit;

    public InterstitialAdListener(AdsInitListener adsInit) {
        super();
        this.adsInit = adsInit;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // A shown interstitial cannot be shown again, so a new request starts right away for the
        // next showing.
        MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        adsInit.activity.mainView.renderer.methods.setStitialFlag(2);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // No retry is made here after a failed load.
        adsInit.activity.mainView.renderer.methods.setStitialFlag(2);
    }

    @Override
    public void onAdLoaded() {
        adsInit.activity.mainView.renderer.methods.setStitialFlag(1);
        super.onAdLoaded();
    }
}
