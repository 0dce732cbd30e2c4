/*
 * Callbacks an app list row sends on click, long click and checkbox toggle.
 */
package com.galdarix.mute;

public interface AppActionListener {
    void onToggle(AppInfoItem item, boolean selected);
    void onLongClick(AppInfoItem item);
    void onClick(AppInfoItem item);
}
