package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's entry point. There is no ad server here, so starting the SDK has
 * nothing to connect to.
 */
public class MobileAds
{
    /**
     * Empty here; the SDK starts itself.
     */
    public static void initialize(Context context)
    {
    }
}
