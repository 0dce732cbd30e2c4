package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the ads SDK's full-screen ad. With no ad server, loading hands a ready ad to the
 * callback at once, and showing it calls the listener at once, as when a watched ad is closed.
 */
public class RewardedAd
{
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback)
    {
        // Succeeds at once; the SDK loads asynchronously.
        callback.onAdLoaded(new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener)
    {
        listener.onUserEarnedReward(new RewardItem());
    }
}
