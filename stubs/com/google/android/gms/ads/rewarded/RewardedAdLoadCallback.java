package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ads SDK's full-screen ad load callback.
 */
public abstract class RewardedAdLoadCallback
{
    /**
     * Stub lacks the SDK's onAdFailedToLoad callback.
     */
    public void onAdLoaded(RewardedAd rewardedAd)
    {
    }
}
