package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for what the ads SDK hands the show listener when its full-screen ad is done.
 */
public class RewardItem
{
}
