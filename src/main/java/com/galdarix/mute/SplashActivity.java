/*
 * Initializes the Mobile Ads SDK and immediately opens MUTEActivity, then finishes so the splash
 * screen does not stay on the back stack.
 */
package com.galdarix.mute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends Activity
{
    long startTime;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        MobileAds.initialize(getApplicationContext());

        startTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        View progress = findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);

        Intent intent = new Intent(getBaseContext(), MUTEActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running MUTEActivity and closes anything above it
        // instead of opening a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
