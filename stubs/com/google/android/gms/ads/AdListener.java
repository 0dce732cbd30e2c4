package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner listener; the stand-in banner never calls it, as no ad server
 * answers.
 */
public abstract class AdListener
{
    public void s()
    {
    }

    public void m()
    {
    }

    public void n()
    {
    }

    public void j()
    {
    }

    public void t0()
    {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
    }
}
