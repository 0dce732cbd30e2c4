/*
 * Lets the user pick more apps to mute from the installed ones that are not yet in the
 * MuteSettings list and are not the camera app. A background task builds the candidates, then
 * replaces the contents of allApps, which the adapter displays, sorted by APK size. Toggles in the
 * adapter collect items in selectedApps and show the export button while any are selected.
 * Pressing it appends their package names to the stored list and closes the screen.
 */
package com.galdarix.mute;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.ui.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackageListActivity extends AppCompatActivity
{
    List<AppInfoItem> allApps = new ArrayList<>();
    List<AppInfoItem> selectedApps = new ArrayList<>();

    private FloatingActionButton exportButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    boolean fabVisible = false;

    AppListAdapter appAdapter;

    /**
     * Runs on the background thread; if building an app's item throws, that app is logged and left
     * out while the rest continue.
     */
    private List<AppInfoItem> filterApps(List<ApplicationInfo> sources)
    {
        String[] appList = MuteSettings.getAppList(this);
        ApplicationInfo camera = MuteSettings.getCameraApp(this);

        ArrayList<AppInfoItem> temp = new ArrayList<AppInfoItem>();

        for(ApplicationInfo appInfo : sources)
        {
            try
            {
                boolean isMuted = false;

                for (int i = 0; i < appList.length; i++)
                {
                    if (appList[i].equals(appInfo.packageName))
                    {
                        isMuted = true;
                        break;
                    }
                }

                // An app is kept only if it is neither in the stored list nor the camera app; with
                // no camera app set, only the list is checked.
                if (isMuted == false)
                {
                    if(camera == null || !camera.packageName.equals(appInfo.packageName))
                    {
                        temp.add(new AppInfoItem(appInfo, getPackageManager()));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return temp;
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppInfoItem>>
    {
        @Override
        protected List<AppInfoItem> doInBackground(Void... params)
        {
            return filterApps(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
        }

        @Override
        protected void onPostExecute(List<AppInfoItem> appList)
        {
            // Runs on the main thread and refills the same list the adapter was given, so
            // notifyDataSetChanged shows the new contents.
            allApps.clear();
            allApps.addAll(appList);
            // The sort key apkSize holds the APK file's size, so the largest files come first.
            Collections.sort(allApps, BY_SIZE_DESC);

            appAdapter.notifyDataSetChanged();

            findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        }

    }

    private static final Comparator<AppInfoItem> BY_SIZE_DESC = new Comparator<AppInfoItem>()
    {
        @Override
        public int compare(AppInfoItem o1, AppInfoItem o2)
        {
            // Arguments are passed in reverse to Double.compare, which makes the order descending;
            // e.g. sizes of 5 MB and 12 MB put the 12 MB item first.
            return Double.compare(o2.apkSize, o1.apkSize);
        }
    };

	protected AppListAdapter createAdapter()
	{
		// Hands the adapter allApps itself, the list LoadAppsTask later fills.
		return new AppListAdapter(this, allApps);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applist);

        // Adding Toolbar to the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getString(R.string.app_list));

        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left);
        actionBar.setDisplayHomeAsUpEnabled(true);

        View progress = findViewById(R.id.progressBar);
        // The progress bar stays visible until LoadAppsTask finishes and hides it.
        progress.setVisibility(View.VISIBLE);

        RecyclerView appList = findViewById(R.id.scroll);
        appList.setLayoutManager(new LinearLayoutManager(this));

        appAdapter = createAdapter();
        appAdapter.setListener(new AppActionListener()
        {
            @Override
            public void onToggle(AppInfoItem item, boolean selected) 
            {
                onSelectionChanged(item, selected);
            }

            @Override
            public void onLongClick(AppInfoItem item)
            {

            }

            @Override
            public void onClick(AppInfoItem item)
            {
            }
        });

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        // export button
        exportButton = findViewById(R.id.btn_export_apk);
        exportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The stored list is read again at click time and the selected package names are
                // appended after it. The whole array is then saved back and the screen closes.
                String[] appList = MuteSettings.getAppList(getBaseContext());
                List<String> apps = new ArrayList<>();
                apps.addAll(Arrays.asList(appList));

                for(int i = 0; i < selectedApps.size(); i++)
                {
                    AppInfoItem appItem = selectedApps.get(i);
                    apps.add(appItem.packageName.toString());
                }

                MuteSettings.setAppList(getBaseContext(), apps.toArray(new String[apps.size()]));
                finish();
            }
        });

        appList.setAdapter(appAdapter);
        appList.addItemDecoration(new DividerDecoration(this));

        new LoadAppsTask().execute();
    }    

    public void onSelectionChanged(AppInfoItem item, boolean selected)
    {
        // Deselecting removes the same item object that was added when it was toggled on.
        if(selected)
            selectedApps.add(item);
        else
            selectedApps.remove(item);

        // The export button shows while at least one app is selected and hides when the last one
        // is cleared.
        if(selectedApps.size() == 0)
            setFabVisible(false);
        else
            setFabVisible(true);
    }

    public void setFabVisible(boolean show)
    {
        if(show)
        {
            // A second show is skipped so the open animation does not replay while the button is
            // already visible.
            if(fabVisible)
                return;

            exportButton.startAnimation(showAnimation);
            exportButton.setClickable(true);
            fabVisible = true;
        }
        else
        {
            exportButton.startAnimation(hideAnimation);
            exportButton.setClickable(false);
            fabVisible = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Any menu item, including the up arrow, closes the screen without saving the selection.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
