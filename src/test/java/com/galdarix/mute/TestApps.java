/*
 * Creates a temporary file of apkSize bytes, deleted when the JVM exits, and returns a PackageInfo
 * whose application's sourceDir points at it, so code reading APK size or file time sees a real
 * file.
 */
package com.galdarix.mute;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Installed apps for the tests, each with an APK file of the given size.
 */
class TestApps
{
    static PackageInfo app(String packageName, int apkSize)
    {
        try
        {
            File apk = File.createTempFile(packageName, ".apk");
            apk.deleteOnExit();
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw"))
            {
                // Only the length matters; no bytes are ever written.
                file.setLength(apkSize);
            }

            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.sourceDir = apk.getPath();
            return info;
        }
        catch(IOException e)
        {
            // Rethrown unchecked so tests can call app without declaring IOException.
            throw new RuntimeException(e);
        }
    }
}
