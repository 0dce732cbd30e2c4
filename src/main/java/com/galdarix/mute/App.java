/*
 * Application subclass that exposes itself through a static accessor. It finds a separate plugin
 * service by an intent action equal to the IGaldarixPlugin interface's class name.
 */
package com.galdarix.mute;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.galdarix.muteplugin.IGaldarixPlugin;

import java.util.List;

public class App extends Application
{
    protected static final String TAG = App.class.toString();
    private static App instance;

	@Override
	public void onCreate()
	{
		super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
	}

	public static App getInstance()
    {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
    }

    public boolean isPluginInstalled()
    {
        Intent intent = new Intent(IGaldarixPlugin.class.getName());
        PackageManager pm = getPackageManager();

        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);

        // Installed means at least one service answers the action; which package provides it is
        // not checked.
        if(resolveInfos.size()==0)
        {
            return false;
        }

        return true;
    }

    public void bindPlugin(ServiceConnection pluginConnection)
    {
        Intent implicitIntent = new Intent(IGaldarixPlugin.class.getName());
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);

        if(resolveInfos.size()==0)
        {
            return;
        }

        // Binding needs an explicit intent on current Android versions, so the first matching
        // service's package and class are set as the component. With no match, the method returns
        // and the connection never gets a callback.
        Intent explicitIntent = new Intent(implicitIntent);
        ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
        ComponentName component = new ComponentName(serviceInfo.applicationInfo.packageName, serviceInfo.name);
        explicitIntent.setComponent(component);

        bindService(explicitIntent, pluginConnection, Context.BIND_AUTO_CREATE);
    }
}
