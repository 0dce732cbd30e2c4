package com.google.android.gms.ads.f0;

/**
 * Stand-in for the ads SDK's full-screen ad load callback.
 */
public abstract class c_2
{
    public void b(b_2 interstitialAd)
    {
    }
}
