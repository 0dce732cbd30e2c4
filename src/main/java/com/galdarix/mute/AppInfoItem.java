/*
 * Holds an installed app's label, package, APK path and size for list display, with the icon
 * loaded on first request and then cached.
 */
package com.galdarix.mute;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppInfoItem
{
    public CharSequence label, packageName;
    public ApplicationInfo appInfo;
    public String sourcePath;
    public long apkSize;
    Drawable icon;
    public PackageManager packageManager = null;
    public Drawable getIcon()
    {
        // Needs appInfo and packageManager to be set, as the two-argument constructor does; later
        // calls reuse the cached drawable.
        if(icon==null)
            icon = appInfo.loadIcon(packageManager);

        return icon;
    }

    public boolean selected;
    public boolean flagged;

    public AppInfoItem()
    {
    }

    public AppInfoItem(ApplicationInfo info, PackageManager packageManager)
    {
        label = info.loadLabel(packageManager);
        packageName = info.packageName;
        sourcePath = info.sourceDir;

        appInfo = info;
        
        // apkSize holds the APK file's size in bytes.
        apkSize = new File(sourcePath).length();
        this.packageManager = packageManager;
    }
}
