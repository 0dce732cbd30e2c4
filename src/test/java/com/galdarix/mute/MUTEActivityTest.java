/*
 * Drives MUTEActivity and SplashActivity through Robolectric: the tabs, back and drawer handling,
 * the setting page's switches and dialogs, the mute list page and the recommend page. Each test
 * sets up the package manager, accessibility manager or settings before launch builds the
 * activity. showPage and clickOkOfLatestDialog idle the main looper after acting, so posted work
 * has run before the assertions. getContext and installPlugin are static so AppTest can register
 * the plugin the same way.
 */
package com.galdarix.mute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdarix.muteplugin.IGaldarixPlugin;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MUTEActivityTest
{
    MUTEActivity main;

    @Before
    public void runTasksInPlace()
    {
        // Runs each AsyncTask's background work at once on the calling thread, so lists load
        // during setup; muteListLoadFinishesAfterScreenCloses replaces this executor to hold the
        // work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void launch()
    {
        main = Robolectric.buildActivity(MUTEActivity.class).setup().get();
    }

    void showPage(int position)
    {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling runs whatever the page switch posted before the page's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent clickOkOfLatestDialog()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainScreenWithItsTabs()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // SplashActivity must start MUTEActivity and finish itself; that same intent then launches
        // the main screen with three tabs.
        assertEquals(MUTEActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        main = Robolectric.buildActivity(MUTEActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Setting", tabs.getTabAt(0).getText().toString());
        assertEquals("Mute list", tabs.getTabAt(1).getText().toString());
        assertEquals(main.getString(R.string.button_recommandapp), tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void backAsksFirstThenFinishes()
    {
        launch();
        // The first press only shows the exit toast; the second, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.button_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolbarItemOpensDrawer()
    {
        launch();
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Gives the drawer's opening a second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // a drawn frame moves the drawer to where it settles
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void muteSwitchStoresWhileAccessibilityServiceIsEnabled()
    {
        // An enabled-service entry whose package is the app's own, which is what
        // hasAccessibilityEnabled must find; the ResolveInfo is put into the private mResolveInfo
        // field by reflection to carry that package name.
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = "com.galdarix.mute";
        ReflectionHelpers.setField(service, "mResolveInfo", resolveInfo);
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(service));
        launch();

        SwitchCompat muteSwitch = main.findViewById(R.id.switch_mute);
        // Each click flips the switch, and with the service enabled each state is stored: on, then
        // off.
        muteSwitch.performClick();
        assertTrue(MuteSettings.isMuted(main));
        muteSwitch.performClick();
        assertFalse(MuteSettings.isMuted(main));
    }

    @Test
    public void muteSwitchAsksForAccessibilityServiceWhenDisabled()
    {
        launch();
        SwitchCompat muteSwitch = main.findViewById(R.id.switch_mute);
        muteSwitch.performClick();

        assertFalse(muteSwitch.isChecked());
        // The refused click stores nothing: the "ismute" key is absent from the "mute"
        // preferences, not merely false.
        assertFalse(main.getSharedPreferences("mute", Context.MODE_PRIVATE).contains("ismute"));
        // OK on the accessibility dialog opens the system accessibility settings.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", clickOkOfLatestDialog().getAction());
    }

    @Test
    public void muteSwitchOffersPluginOnNewerSamsung()
    {
        ShadowBuild.setManufacturer("samsung");
        launch();
        ((SwitchCompat) main.findViewById(R.id.switch_mute)).performClick();

        // Exactly one dialog: hasAccessibilityEnabled shows the plugin dialog, and the fragment
        // skips its own accessibility dialog since no plugin is installed. OK on it views the
        // plugin's download link.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Intent download = clickOkOfLatestDialog();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://files.example/muteplugin/download", download.getDataString());
    }

    @Test
    public void toastSwitchStoresItsSetting()
    {
        launch();
        ((SwitchCompat) main.findViewById(R.id.switch_toast)).performClick();
        // Starting unchecked, one click stores the toast setting as on.
        assertTrue(MuteSettings.isMuteToast(main));
    }

    @Test
    public void installedPluginCanBeUninstalled()
    {
        installPlugin();
        launch();
        View uninstall = main.findViewById(R.id.btn_uninstall_plugin);
        assertEquals(View.VISIBLE, uninstall.getVisibility());

        uninstall.performClick();
        Intent intent = clickOkOfLatestDialog();
        // OK on the uninstall dialog asks the system to delete the plugin's package.
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.galdarix.muteplugin", intent.getDataString());
    }

    @Test
    public void muteListShowsAddRowCameraAndSavedApps()
    {
        ShadowPackageManager packages = shadowOf(getContext().getPackageManager());
        // Each app gets an APK file; the camera app is also registered for the image-capture
        // action.
        packages.installPackage(TestApps.app("com.example.camera", 1));
        packages.installPackage(TestApps.app("com.example.saved", 1));
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        MuteSettings.setAppList(getContext(), new String[] {"com.example.saved"});
        launch();
        showPage(1);

        RecyclerView list = main.findViewById(R.id.scroll);
        // Three rows: the add row, the camera app's row with its delete icon hidden, and the saved
        // app's row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.add_app), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ivDel).getVisibility());
        assertEquals("com.example.saved", ((TextView) list.getChildAt(2).findViewById(R.id.app_paackage)).getText().toString());

        View delete = list.getChildAt(2).findViewById(R.id.ivDel);
        // After two clicks on the saved row's delete icon the row is gone, and the stored list
        // reads back with an empty first entry rather than as an empty array.
        delete.performClick();
        delete.performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", MuteSettings.getAppList(main)[0]);

        list.getChildAt(0).performClick();
        assertEquals(PackageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void muteListLoadFinishesAfterScreenCloses()
    {
        List<Runnable> loads = new ArrayList<>();
        // Collects the background work instead of running it, so it can run only after the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(MUTEActivity.class).setup().pause().stop().destroy();

        // At least one load was queued, so the run below delivers its result to a destroyed
        // activity; the test passes if nothing throws.
        assertFalse(loads.isEmpty());
        for (Runnable load : loads)
            load.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendPageOpensPluginLink()
    {
        launch();
        showPage(2);

        ListView list = main.findViewById(android.R.id.list);
        // The recommend page's first entry is the plugin, and tapping it views the same download
        // link as the plugin dialog.
        assertEquals("Mute plugin", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://files.example/muteplugin/download", intent.getDataString());
    }

    static Context getContext()
    {
        // The application instance, usable before any activity exists, for preferences and the
        // package manager.
        return App.getInstance();
    }

    static void installPlugin()
    {
        // Registers the plugin's service with an intent filter on IGaldarixPlugin's class name;
        // AppTest shows this alone makes App report the plugin installed.
        ComponentName plugin = new ComponentName("com.galdarix.muteplugin", "com.galdarix.muteplugin.PluginService");
        ShadowPackageManager packages = shadowOf(getContext().getPackageManager());
        packages.addServiceIfNotPresent(plugin);
        packages.addIntentFilterForService(plugin, new IntentFilter(IGaldarixPlugin.class.getName()));
    }
}
