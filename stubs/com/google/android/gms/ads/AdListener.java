package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner listener; the stand-in banner never calls it, as no ad server
 * answers.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdClicked()
    {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
    }
}
