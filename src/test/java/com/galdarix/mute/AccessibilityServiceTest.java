/*
 * Feeds window-change accessibility events to a service started through Robolectric and checks
 * what MuteSettings holds afterwards. The setup turns mute on and saves one package, so every test
 * starts from a state where that app's window should mute. The last test drives MuteController
 * directly and reads the system stream's mute state from AudioManager.
 */
package com.galdarix.mute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest
{
    AccessibilityService service;

    @Before
    public void muteSavedApp()
    {
        service = Robolectric.setupService(AccessibilityService.class);
        MuteSettings.setMuted(service, true);
        MuteSettings.setAppList(service, new String[] {"com.example.saved"});
    }

    /**
     * Builds the event a window coming to the front would send, naming the given package, and
     * hands it to the service on the calling thread, with no accessibility framework in between.
     */
    void windowOf(String packageName)
    {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName("android.widget.FrameLayout");
        service.onAccessibilityEvent(event);
    }

    @Test
    public void savedAppMutesUntilAnotherAppIsInFront()
    {
        MuteSettings.setMuteToast(service, true);
        windowOf("com.example.saved");
        assertTrue(MuteSettings.isCurrentMute(service));
        // The count drops from 35 to 34 on this one window; the next test reads 35 when no step is
        // taken.
        assertEquals(34, MuteSettings.getCount(service));
        assertEquals(service.getString(R.string.mute_activate), ShadowToast.getTextOfLatestToast());

        windowOf("com.example.other");
        assertFalse(MuteSettings.isCurrentMute(service));
    }

    @Test
    public void countStepsAtMostOncePer8Seconds()
    {
        // The last execution was 7000 ms ago, under the 8 seconds of the test's name, so the saved
        // app's window leaves the count at 35.
        MuteSettings.setExecuteTime(service, System.currentTimeMillis() - 7000);
        windowOf("com.example.saved");
        assertEquals(35, MuteSettings.getCount(service));
    }

    @Test
    public void savedAppNoLongerMutesAtCountZero()
    {
        MuteSettings.setCount(service, 0);
        windowOf("com.example.saved");
        assertFalse(MuteSettings.isCurrentMute(service));
    }

    @Test
    public void systemUiAndMuteOffChangeNothing()
    {
        MuteSettings.setCurrentMute(service, true);
        windowOf("com.android.systemui");
        assertTrue(MuteSettings.isCurrentMute(service));

        // With mute off, a window from an app that is not saved still leaves the current mute as
        // it was.
        MuteSettings.setMuted(service, false);
        windowOf("com.example.other");
        assertTrue(MuteSettings.isCurrentMute(service));
    }

    @Test
    public void newerSamsungMutesSystemStreamAndRestoresIt()
    {
        ShadowBuild.setManufacturer("samsung");
        // The field is static, so a value set by an earlier test in the same JVM would outlive
        // that test; clearing it keeps the controller from using an AudioManager left over from
        // before.
        MuteController.audioManager = null;
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

        MuteController.getInstance().setMuted(true, service);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        MuteController.getInstance().setMuted(false, service);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));

        // Muted before the controller runs, the stream stays muted after mute and unmute, so
        // unmuting restores the earlier state rather than always clearing it.
        audio.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        MuteController.getInstance().setMuted(true, service);
        MuteController.getInstance().setMuted(false, service);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
    }
}
