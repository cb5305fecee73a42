/*
 * Runs once the Mobile Ads SDK finishes initializing. It logs each adapter's status, then creates
 * an interstitial ad and the rewarded video ad, stores them in static fields of MainActivity and
 * starts loading both. The listeners it attaches receive this object, so they can reach the
 * activity's renderer flags when their callbacks fire later.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evvolia.jp.s1945ii.MainActivity;

import java.util.Map;

public class AdsInitListener implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public AdsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            Log.d("MyApp", String.format(
                    "Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                    status.getDescription(), status.getLatency()));
        }
        // Reset the interstitial flag before the ad exists and starts loading;
        // InterstitialAdListener later sets it to 1 on load or 2 on close or failure.
        activity.mainView.renderer.methods.setStitialFlag( 0 );
        MainActivity.interstitialAd = new InterstitialAd( activity );
        MainActivity.interstitialAd.setAdUnitId( activity.interstitialAdUnitId );
        MainActivity.interstitialAd.setAdListener( new InterstitialAdListener(this) );
        MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reset the move flag before the rewarded ad is set up; RewardedAdListener gets this
        // object so its callbacks can reach the activity.
        activity.mainView.renderer.methods.setMoveFlag( 0 );
        MobileAds.initialize(activity, activity.rewardedAdUnitId);
        MainActivity.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        MainActivity.rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener(this));
        MainActivity.rewardedVideoAd.loadAd(activity.rewardedAdUnitId, new AdRequest.Builder().build());
    }
}
