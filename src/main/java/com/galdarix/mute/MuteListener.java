package com.galdarix.mute;

/**
 * Notified when the mute state changes.
 */
public interface MuteListener {
    void onMuteChanged(boolean mute);
}
