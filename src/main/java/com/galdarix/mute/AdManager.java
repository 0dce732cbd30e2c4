/*
 * Shares one ad helper across the app: a rewarded ad that loads in the background and is kept for
 * showInterstitial, and a small pool of banner views handed out by obtainBannerAd.
 * loadInterstitial must run first, because it stores the activity that banner creation and ad
 * display use. It also empties the banner pool and refills it with two fresh banners. When the
 * pool is empty, obtainBannerAd builds a new banner on the spot.
 */
package com.galdarix.mute;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class AdManager
{
    /**
     * Set only by loadInterstitial; createBannerAd and showInterstitial read it, so they depend on
     * that call having been made.
     */
    Activity activity;
    private RewardedAd interstitialAd;
    List<AdView> bannerAds = new ArrayList<>();

    public static AdManager getInstance()
    {
        // The nested holder class is loaded on the first call, so the single instance is built
        // lazily and class initialization makes its creation thread-safe.
        return Holder.INSTANCE;
    }

    public interface AdClosedListener
    {
        void onAdClosed();
    }

    public static int getDisplayWidth(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    AdView createBannerAd()
    {
        // Screen width in pixels is turned into density-independent units for the ad size; e.g.
        // 1080 px at density 2.75 gives 392 dp wide by a fixed 320 dp tall. Widths under 100 px
        // fall back to 300 px, and the percentage term adds zero.
        int width = getDisplayWidth(activity);

        if(width < 100)
            width = 300;

        width = width + (width * 0 / 100);
        float density = activity.getResources().getDisplayMetrics().density;
        int widthDpi = (int) (width / density);
        int heightDpi = 320;
        AdSize adSize = new AdSize(widthDpi, heightDpi);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdView bannerAd = new AdView(activity);

        bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();

            };

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
            };

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);

            }

            @Override
            public void onAdImpression()
            {
                super.onAdImpression();
            };

            @Override
            public void onAdClicked()
            {
                super.onAdClicked();
            }
        });

        return bannerAd;
    }

    public AdView obtainBannerAd()
    {
        // Takes banners from the front of the pool, so preloaded ones are used in creation order
        // before any new one is built.
        if(bannerAds.size() > 0)
        {
            AdView result = bannerAds.get(0);
            bannerAds.remove(0);
            return result;
        }

        return createBannerAd();
    }

    public void loadInterstitial(Activity activity)
    {
        this.activity = activity;

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        RewardedAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", interstitialRequest, new RewardedAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull RewardedAd interstitialAd)
            {
                super.onAdLoaded(interstitialAd);

                // The load finishes asynchronously, so the ad is stored on the shared instance,
                // and showInterstitial does nothing until it arrives.
                AdManager.getInstance().interstitialAd = interstitialAd;
            }
        });

        // Banners made for an earlier activity are dropped, so the pool holds two for this one.
        bannerAds.clear();
        preloadBanners();

    }


    void preloadBanners()
    {
        bannerAds.add(createBannerAd());
        bannerAds.add(createBannerAd());
    }
    
    public void showInterstitial(final AdClosedListener listener)
    {
        if(interstitialAd!=null)
        {
            this.listener = listener;
            // The listener's onAdClosed is called from the reward callback, so it runs only when
            // the user earns the reward, not when the ad is dismissed.
            interstitialAd.show(activity, new OnUserEarnedRewardListener()
            {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    listener.onAdClosed();
                }
            });
        }
    }

    AdClosedListener listener;

    private AdManager()
    {
    }

    private static class Holder
    {
        private static final AdManager INSTANCE = new AdManager();
    }
}
