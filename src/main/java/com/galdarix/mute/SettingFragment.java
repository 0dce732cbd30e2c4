package com.galdarix.mute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

/**
 * Turns muting and its toast on and off, offers to uninstall the plugin while it is installed, and
 * shows a banner.
 */
public class SettingFragment extends Fragment
{
    /**
     * Set through setActivity before the view is shown; the click handlers use it without a null
     * check.
     */
    MUTEActivity activity;
    SwitchCompat muteSwitch;
    SwitchCompat toastSwitch;
    View uninstallButton;

    public void setActivity(MUTEActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        muteSwitch = rootView.findViewById(R.id.switch_mute);
        muteSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mute goes on only while this app's accessibility service is enabled.
                if(muteSwitch.isChecked() && !activity.hasAccessibilityEnabled())
                {
                    // The click has already turned the switch on, so it is turned back to match
                    // the stored setting.
                    muteSwitch.setChecked(false);

                    // On a newer Samsung without the plugin, hasAccessibilityEnabled has already
                    // shown the plugin dialog.
                    if(!MuteSettings.isSamsungNewer() || App.getInstance().isPluginInstalled())
                        activity.showAccessibilityDialog();
                    // Leaves the stored setting untouched while the service is off.
                    return;
                }

                // Turning mute off always reaches this store, since the check above only stops
                // turning it on.
                MuteSettings.setMuted(getContext(), muteSwitch.isChecked());
            }
        });

        toastSwitch = rootView.findViewById(R.id.switch_toast);
        toastSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MuteSettings.setMuteToast(getContext(), toastSwitch.isChecked());
            }
        });

        uninstallButton = rootView.findViewById(R.id.btn_uninstall_plugin);
        uninstallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.showUninstallDialog();
            }
        });

        // The banner is added only where MuteSettings does not call the device unsupported.
        if(!MuteSettings.isUnsupported())
        {
            ViewGroup adContainer = rootView.findViewById(R.id.ad_container);
            adContainer.addView(AdManager.getInstance().obtainBannerAd());
        }

        return rootView;
    }

    /**
     * Reads the settings and the plugin's state again, as the user comes back from the
     * accessibility settings, the plugin's download or its uninstall.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        muteSwitch.setChecked(MuteSettings.isMuted(getContext()));
        toastSwitch.setChecked(MuteSettings.isMuteToast(getContext()));
        // The uninstall button shows only while the plugin is installed.
        uninstallButton.setVisibility(App.getInstance().isPluginInstalled() ? View.VISIBLE : View.GONE);
    }
}
