package com.google.android.gms.ads.f0;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.r;

/**
 * Stand-in for the ads SDK's full-screen ad. With no ad server, loading hands a ready ad to the
 * callback at once, and showing it calls the listener at once, as when a watched ad is closed.
 */
public class b_2
{
    public static void a(Activity activity, String adUnitId, AdRequest adRequest, c_2 callback)
    {
        callback.b(new b_2());
    }

    public void b(Activity activity, r listener)
    {
        listener.b(new a_2());
    }
}
