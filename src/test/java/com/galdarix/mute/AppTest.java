/*
 * Checks App's plugin lookup and binding, the push-message notification, AdManager's banner pool
 * and interstitial, and how MuteSettings stores the app list. Each test uses the shared App
 * instance as its context; the plugin test borrows MUTEActivityTest.installPlugin to register the
 * plugin's service.
 */
package com.galdarix.mute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    App app = App.getInstance();

    @Test
    public void pluginIsFoundAndBoundByItsComponent()
    {
        // Until installPlugin registers a service answering the IGaldarixPlugin action, App
        // reports no plugin.
        assertFalse(app.isPluginInstalled());
        MUTEActivityTest.installPlugin();
        assertTrue(app.isPluginInstalled());

        // The connection's callbacks stay empty; the test checks only the intent the bind records,
        // which must name the plugin's service class.
        app.bindPlugin(new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        });
        assertEquals("com.galdarix.muteplugin.PluginService", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushMessageNotifiesAndOpensSplash()
    {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("New filters are here"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted; its content intent, read back through the shadow, must
        // start SplashActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New filters are here", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adsComeFromPoolThenNew()
    {
        AdManager ads = AdManager.getInstance();
        ads.loadInterstitial(Robolectric.buildActivity(Activity.class).setup().get());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.loadInterstitial(activity);
        // Copied before any banner is obtained, so it still holds both preloaded banners while
        // obtainBannerAd hands them out. Each loadInterstitial call adds one banner made with the
        // activity it was given, so the second is bound to the second activity.
        List<AdView> preloaded = new ArrayList<>(ads.bannerAds);
        assertEquals(2, preloaded.size());
        assertSame(activity, preloaded.get(1).getContext());

        assertSame(preloaded.get(0), ads.obtainBannerAd());
        assertSame(preloaded.get(1), ads.obtainBannerAd());
        // Once both preloaded banners are handed out, in the order they were added, the next call
        // returns one that was never in the pool.
        assertFalse(preloaded.contains(ads.obtainBannerAd()));

        // A one-element array, since the anonymous listener can only change state reached through
        // an effectively final local.
        boolean[] closed = {false};
        ads.showInterstitial(new AdManager.AdClosedListener()
        {
            @Override
            public void onAdClosed()
            {
                closed[0] = true;
            }
        });
        // The listener must already have run by the time showInterstitial returns.
        assertTrue(closed[0]);
    }

    @Test
    public void appListDropsEmptyEntries()
    {
        MuteSettings.setAppList(app, new String[] {"com.example.one", "", "com.example.two"});
        // The empty middle entry is gone when the list is read back, and the other two keep their
        // order.
        assertArrayEquals(new String[] {"com.example.one", "com.example.two"}, MuteSettings.getAppList(app));
    }
}
