/*
 * Static helpers over the private SharedPreferences file named mute, plus a device check and a
 * camera app lookup. Each getter reads one key with a fixed default and each setter writes one key
 * with commit, which saves to disk before returning. The stored app list is a single string of
 * package names joined by |, so getAppList and setAppList must stay in step on that separator.
 */
package com.galdarix.mute;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;

import java.util.Calendar;
import java.util.List;

public class MuteSettings {
    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isSamsungNewer() {
        // Used by MuteController to pick the system-stream path; needs an API level above 28 and a
        // manufacturer of samsung in any letter case.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    public static boolean isPromoPeriod() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        return year == 2019 && month == 4 && (day == 14 || day == 15 || day == 16);
    }

    public static int getCount(Context context) {
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getInt("count", 35);
    }

    public static ApplicationInfo getCameraApp(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The first activity that handles an image capture intent is taken as the camera app;
            // null comes back when none exists or its info cannot be read.
            List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
            ResolveInfo app;

            if (!appList.isEmpty()) {
                app = appList.get(0);
                String packageName = app.activityInfo.packageName;
                return packageManager.getApplicationInfo(packageName, 0);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static long getExecuteTime(Context context) {
        // The key is spelled excutetime; reads return 0 when it was never set.
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getLong("excutetime", 0);
    }

    public static boolean isMuted(Context context) {
        // Defaults to false, so a fresh install reads as not muted.
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getBoolean("ismute", false);
    }

    public static String[] getAppList(Context context) {
        // The separator is escaped because split takes a regex and a bare | means alternation. An
        // unset value gives one empty string, and trailing empty pieces are dropped, so "a|" reads
        // as just a.
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getString("applist", "").split("\\|");
    }

    public static boolean isStreamMuted(Context context) {
        // Holds whether the system stream was already muted before the app muted it, for
        // MuteController to restore.
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getBoolean("streammute", false);
    }

    public static boolean isCurrentMute(Context context) {
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getBoolean("iscurrentmute", false);
    }

    public static boolean isMuteToast(Context context) {
        return context.getSharedPreferences("mute", Context.MODE_PRIVATE).getBoolean("ismutetoast", false);
    }

    public static void setCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putInt("count", count);
        editor.commit();
    }

    public static void setCurrentMute(Context context, boolean isCurrentMute) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putBoolean("iscurrentmute", isCurrentMute);
        editor.commit();
    }

    public static void setExecuteTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putLong("excutetime", time);
        editor.commit();
    }

    public static void setMuted(Context context, boolean isMuted) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ismute", isMuted);
        editor.commit();
    }

    public static void setAppList(Context context, String[] listApp) {
        String list = "";
        // Empty names are skipped. Example: a, empty, b gives a|b, since the separator follows a
        // and nothing is written for the empty entry.
        for (int i = 0; i < listApp.length; i++) {
            if (!listApp[i].isEmpty()) {
                list += listApp[i];
                if (i != listApp.length - 1)
                    list += "|";
            }
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putString("applist", list);
        editor.commit();
    }

    public static void setMuteToast(Context context, boolean isMute) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ismutetoast", isMute);
        editor.commit();
    }

    public static void setStreamMuted(Context context, boolean isStreamMuted) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mute", Context.MODE_PRIVATE).edit();
        editor.putBoolean("streammute", isStreamMuted);
        editor.commit();
    }
}
