/*
 * Installs four apps with APKs of set sizes, makes one a camera app and saves another, then opens
 * PackageListActivity with background loads run in place. The tests read the picker's allApps list
 * for what it offers and in which order, and tick rows to watch the export button and the stored
 * app list change.
 */
package com.galdarix.mute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageListActivityTest
{
    PackageListActivity picker;

    @Before
    public void installApps()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowPackageManager packages = shadowOf(App.getInstance().getPackageManager());
        packages.installPackage(TestApps.app("com.example.large", 3000));
        // the smaller APK is the newer file
        PackageInfo small = TestApps.app("com.example.small", 1000);
        // With the large APK the older file, a sort by file time would put the small app first, so
        // the order check tells a sort by size apart from one by time.
        new File(small.applicationInfo.sourceDir).setLastModified(System.currentTimeMillis() + 60000);
        packages.installPackage(small);
        packages.installPackage(TestApps.app("com.example.saved", 5000));
        packages.installPackage(TestApps.app("com.example.camera", 5000));
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // Saved before launch, so the picker loads with this app already in the mute list.
        MuteSettings.setAppList(App.getInstance(), new String[] {"com.example.saved"});

        picker = Robolectric.buildActivity(PackageListActivity.class).setup().get();
        // Runs work left on the main looper, so the list is filled before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> listed()
    {
        List<String> packageNames = new ArrayList<>();
        for(AppInfoItem item : picker.allApps)
            packageNames.add(item.packageName.toString());
        return packageNames;
    }

    @Test
    public void listsUnsavedAppsLargestApkFirst()
    {
        List<String> packageNames = listed();
        // Neither the saved app nor the camera app is offered, and the 3000-byte APK comes before
        // the 1000-byte one.
        assertFalse(packageNames.contains("com.example.saved"));
        assertFalse(packageNames.contains("com.example.camera"));
        assertTrue(packageNames.indexOf("com.example.large") < packageNames.indexOf("com.example.small"));
    }

    @Test
    public void tickedAppsAreAppendedToTheList()
    {
        RecyclerView list = picker.findViewById(R.id.scroll);
        View exportButton = picker.findViewById(R.id.btn_export_apk);
        // The row's child index is taken as its position in allApps, which holds as the few rows
        // are laid out from the top.
        View checkBox = list.getChildAt(listed().indexOf("com.example.large")).findViewById(R.id.chkSelected);

        checkBox.performClick();
        // The export button is clickable only while a row is ticked; the third click ticks the row
        // again for the export.
        assertTrue(exportButton.isClickable());
        checkBox.performClick();
        assertFalse(exportButton.isClickable());
        checkBox.performClick();

        exportButton.performClick();
        // The ticked app is appended after the saved one, and the picker closes.
        assertArrayEquals(new String[] {"com.example.saved", "com.example.large"}, MuteSettings.getAppList(picker));
        assertTrue(picker.isFinishing());
    }
}
