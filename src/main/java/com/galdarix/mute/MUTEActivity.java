/*
 * Hosts the main screen: a tabbed pager of settings, mute-list and recommendation pages, a banner
 * ad, a side drawer, and dialogs that send the user to accessibility settings, the plugin download
 * or the plugin uninstaller. Those dialogs launch through one result launcher whose callback
 * refreshes the pager. Closing the drawer refreshes it too, so page count changes from
 * MuteSettings show up. Back press closes the drawer first, then needs a second press within 2
 * seconds to leave. The banner and the shared AdManager are used only when
 * MuteSettings.isUnsupported() is false.
 */
package com.galdarix.mute;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import common.ui.widget.RecommendAppFragment;

import java.util.HashMap;
import java.util.List;

public class MUTEActivity extends AppCompatActivity
{
    private ViewPager viewPager;
    private Handler handler;

    private PagerAdapter pagerAdapter;
	private boolean exitPending = false;
    private AdView adView;

    /**
     * Builds each page once and keeps it in the fragments map keyed by position, so later getItem
     * calls return the same fragment.
     */
    static class PagerAdapter extends FragmentPagerAdapter
    {
        MUTEActivity activity;
        private HashMap<Integer, Fragment> fragments = new HashMap<>();

        public PagerAdapter(FragmentManager fm, MUTEActivity activity)
        {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = fragments.get(position);

            if(fragment==null)
            {
                // Position 0 is the settings page, which also gets this activity; 1 is the app
                // list; any other position is the recommendation page.
                if(position == 0)
                {
                    fragment = new SettingFragment();
                    ((SettingFragment)fragment).setActivity(activity);
                }
                else if(position == 1)
                    fragment = new AppListFragment();
                else
                    fragment = new RecommendAppFragment();

                fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            CharSequence title = null;

            if(position==0)
            	title = activity.getString(R.string.button_setting);
            else if(position==1)
            	title = activity.getString(R.string.button_mute_list);
            else
            	title = activity.getString(R.string.button_recommandapp);
            
            return title;
        }

        @Override
        public int getCount()
        {
            // During the promo period only two pages exist, so the recommendation page at position
            // 2 is never requested.
            return MuteSettings.isPromoPeriod() ? 2 : 3;
        }

        /**
         * Does nothing, so pages scrolled out of range keep their fragments instead of having them
         * detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

    }

    private DrawerLayout drawerLayout;


    /**
     * Registered as a field so it exists before the activity starts, which the result API
     * requires. Whatever result comes back, the pager is refreshed on return from any screen
     * launched through it.
     */
    ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result)
                        {
                            if(pagerAdapter!=null)
                                pagerAdapter.notifyDataSetChanged();
                        }
                    }
            );



    public boolean hasAccessibilityEnabled()
    {
        // When MuteSettings.isSamsungNewer() holds and no plugin service is found, the plugin
        // dialog is shown and false is returned without checking accessibility at all.
        if(MuteSettings.isSamsungNewer() && !App.getInstance().isPluginInstalled())
        {
            showPluginDialog();
            return false;
        }


		AccessibilityManager manager = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Only services with spoken feedback are listed, which matches the flag
		// AccessibilityService sets. The check passes when one of them belongs to this app's
		// package, and an empty list gives false.
		List<AccessibilityServiceInfo> enabledServices = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
		
		for(int i = 0; i < enabledServices.size(); i++)
		{
			AccessibilityServiceInfo service = enabledServices.get(i);
			if(service.getResolveInfo().serviceInfo.packageName.equals(getApplication().getPackageName()))
				return true;
		}
		
		return false;
	}
	
	public void showAccessibilityDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.accessibility_title));
		builder.setMessage(getString(R.string.accessibility_text));
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the system accessibility settings screen so the user can turn the service
				// on.
				startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
			}
		});
		
		builder.create().show();		
		
	}

	public void showPluginDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mute_goto_plugin));
        builder.setMessage(getString(R.string.mute_goto_plugin_notice));
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    Intent intentPlay = new Intent(Intent.ACTION_VIEW);
                    intentPlay.setData(Uri.parse("https://files.example/muteplugin/download"));

                    // Launching through resultLauncher means the pager is refreshed when the user
                    // comes back.
                    resultLauncher.launch(intentPlay);
                }
            }
        });

        builder.create().show();

    }

    public void showUninstallDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mute_goto_plugin_goto_uninstall));
        builder.setMessage(getString(R.string.mute_goto_plugin_uninstall));
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    // Asks the system to uninstall the plugin package; on return the pager is
                    // refreshed the same way.
                    intent.setData(Uri.parse("package:com.galdarix.muteplugin"));
                    resultLauncher.launch(intent);
                }
            }
        });

        builder.create().show();

    }


    @Override
    public void onBackPressed()
    {
        if(drawerLayout!=null)
        {
            if(drawerLayout.isDrawerOpen(Gravity.LEFT))
            {
                drawerLayout.closeDrawer(Gravity.LEFT);

                return;
            }
        }

        // The first press shows a toast and arms exitPending, and the handler clears it after 2000
        // ms. E.g. presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the
        // toast twice.
        if(!exitPending)
        {
            Toast.makeText(this, getString(R.string.button_exit), Toast.LENGTH_SHORT).show();
            exitPending = true;
    		handler.sendEmptyMessageDelayed(0, 2000);
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        // adView is null when ads are unsupported, so each lifecycle method checks it before use.
        if (adView!=null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Adding Toolbar to the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // find the viewpager that will be populated with the pages
        viewPager = findViewById(R.id.viewpager);

        // create an adapter that knows which fragment should be shown on each page
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this);

        // set the adapter onto the view pager
        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageMargin(6);
        viewPager.setPageMarginDrawable(new ColorDrawable(0xffd3e3e9));

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setHorizontalScrollBarEnabled(true);
        tabs.setupWithViewPager(viewPager);


        // Load ads into Banner Ads
        adView = findViewById(R.id.ad_view);

        // With ads unsupported, the banner view is hidden and the field cleared, which is what the
        // null checks in onResume, onPause and onDestroy rely on.
        if(!MuteSettings.isUnsupported())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
        {
            adView.setVisibility(View.GONE);
            adView = null;

        }
        
		// Message 0, sent with a delay by onBackPressed, ends the window in which a second back
		// press exits.
		handler = new Handler()
        {
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				case 0:
					exitPending = false;
					break;
				}
			}
		};

        if(!MuteSettings.isUnsupported())
        {
            // Also gives AdManager this activity and refills its banner pool; without this call
            // AdManager has no activity to build banners with.
            AdManager.getInstance().loadInterstitial(this);
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                // Refreshes the pages after the drawer closes, e.g. so a change in page count is
                // picked up.
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        viewPager.setCurrentItem(0);
    }
    
    @Override
    public void onResume() {
      super.onResume();
      if (adView!=null) {
          adView.resume();
      }
    }

    @Override
    public void onPause() {
      if (adView!=null) {
          adView.pause();
      }
      super.onPause();
    }

    // Any action bar item opens the navigation drawer.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            // Any failure to open the drawer is ignored, and returning true marks the item as
            // handled.
            drawerLayout.openDrawer(Gravity.LEFT);
        } catch (Exception e)
        {

        }

        return true;
    }
}
