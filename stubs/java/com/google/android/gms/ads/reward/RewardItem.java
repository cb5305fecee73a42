// Stand-in for Mobile Ads' reward: what a watched video earns.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
