/*
 * Singleton that applies a mute state to the device's audio output through hidden platform APIs
 * reached by reflection. setMuted is the entry point: it caches the AudioManager in a static field
 * on first use, then on API 28 and below calls the hidden setMasterMute, and above that hands off
 * to applyMute. applyMute chooses between the system stream on newer Samsung devices and changing
 * reported output-device connection states elsewhere. The device path looks up AudioSystem
 * constants by name and passes them to the hidden setWiredDeviceConnectionState, while the static
 * speakerMuted flag carries state between calls.
 */
package com.galdarix.mute;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MuteController {
    /**
     * Set only by setMuted; the private device helpers use it without a null check, so setMuted
     * must run first.
     */
    static AudioManager audioManager;
    /**
     * Static, so it is shared across calls for the life of the process; muteDevice sets it and
     * unmuteDevices clears it.
     */
    private static boolean speakerMuted = false;

    private void muteDevices() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                // While speakerMuted is true the whole sequence is skipped, so repeated calls do
                // nothing until unmuteDevices clears it.
                if (!speakerMuted) {
                    setDeviceState("DEVICE_OUT_SPEAKER", true);
                    AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                    if (audioDevices != null)
                        for (AudioDeviceInfo deviceInfo : audioDevices) {
                            String deviceId = "";
                            // Maps each connected output type to the name of its AudioSystem
                            // constant; types not listed are skipped by continue.
                            switch (deviceInfo.getType()) {
                                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                                    deviceId = "DEVICE_OUT_BLUETOOTH_A2DP";
                                    break;
                                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                    deviceId = "DEVICE_OUT_BLUETOOTH_SCO";
                                    break;
                                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                                    deviceId = "DEVICE_OUT_WIRED_HEADSET";
                                    break;
                                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                                    deviceId = "DEVICE_OUT_WIRED_HEADPHONE";
                                    break;
                                case AudioDeviceInfo.TYPE_USB_HEADSET:
                                    deviceId = "DEVICE_OUT_USB_HEADSET";
                                    break;
                                default:
                                    continue;
                            }
                            // speakerMuted becomes true only when at least one listed output is
                            // found, so with only the built-in speaker the sequence runs again on
                            // the next call.
                            muteDevice(deviceId);
                        }

                    setDeviceState("DEVICE_OUT_REMOTE_SUBMIX", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unmuteDevices() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                setDeviceState("DEVICE_OUT_REMOTE_SUBMIX", true);
                setDeviceState("DEVICE_OUT_SPEAKER", false);
                speakerMuted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleDevice(String device) {
        // Reports the device disconnected and then connected, ending in the connected state.
        setDeviceState(device, false);
        setDeviceState(device, true);
    }

    // Calls the hidden AudioManager.setWiredDeviceConnectionState through reflection.
    private int setWiredConnectionState(int deviceType, int state, String address) {
        try {
            Class<?> clsAudioManager = audioManager.getClass();

            Method method = clsAudioManager.getMethod("setWiredDeviceConnectionState",
                    int.class,
                    int.class,
                    String.class,
                    String.class);

            method.invoke(audioManager, deviceType, state, address, "");
        } catch (Exception e) {
            // Any reflection failure, including a missing method, becomes -999; success returns 0.
            // The callers shown ignore this value.
            return -999;
        }

        return 0;

    }

    private int setDeviceState(String device, boolean isConnected) {
        int deviceType = getDeviceType(device);

        int state = isConnected ? 1 : 0;

        return setWiredConnectionState(deviceType, state, "");
    }

    private void muteDevice(String device) {
        toggleDevice(device);

        speakerMuted = true;
    }

    // Reads a device constant from the hidden AudioSystem class.
    private int getDeviceType(String deviceName) {
        try {
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            // deviceName must match a static field name in AudioSystem; a missing field falls
            // through to -999.
            Field field = audioSystemClass.getDeclaredField(deviceName);
            Object deviceObj = field.get(int.class);
            if (deviceObj != null)
                return (int) deviceObj;
        } catch (Exception e) {
        }

        return -999;
    }

    /**
     * Holder idiom: the instance is made when getInstance first loads InstanceHolder, and class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final MuteController instance = new MuteController();
    }

    public static MuteController getInstance() {
        return InstanceHolder.instance;
    }

    private void applyMute(boolean muted, AudioManager audioManager) {
        // The system stream's mute state before muting is saved, so turning mute off restores that
        // state rather than always unmuting.
        if (MuteSettings.isSamsungNewer()) {
            if (muted) {
                boolean isMuted = audioManager.isStreamMute(AudioManager.STREAM_SYSTEM);
                MuteSettings.setStreamMuted(App.getInstance(), isMuted);
                if (!isMuted)
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, MuteSettings.isStreamMuted(App.getInstance()));
            }
        } else {
            if (muted)
                unmuteDevices();
            else
                muteDevices();
        }
    }

    public void setMuted(boolean ismuted, Context context) {
        // The first caller's context provides the AudioManager; later contexts are not used for
        // it.
        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                applyMute(ismuted, audioManager);
            } else {
                // On API 28 and below the hidden setMasterMute(boolean, int) is invoked with 0 as
                // its second argument.
                Class<?> audioManagerClass = audioManager.getClass();
                Method method = audioManagerClass.getMethod("setMasterMute", boolean.class, int.class);
                method.invoke(audioManager, ismuted, 0);
            }
        } catch (Exception e) {
            // Reflection and audio errors are printed and swallowed, so the caller gets no sign of
            // failure.
            e.printStackTrace();
        }
    }
}
