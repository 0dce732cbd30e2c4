package com.google.android.gms.ads;

import com.google.android.gms.ads.f0.a_2;

/**
 * Stand-in for the listener given to the ads SDK's full-screen ad when it is shown.
 */
public interface r
{
    void b(a_2 adValue);
}
