/*
 * Mutes the device while a listed app or the camera app is in front and unmutes when another app's
 * window appears, driven by accessibility window-state events. A current-mute flag stored in
 * MuteSettings means MuteController is called only when the wanted state changes. A run counter
 * and an 8-second gap, both also stored there, limit how often runs are counted and toasted.
 */
package com.galdarix.mute;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ApplicationInfo;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService
{
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) 
	{
	    // If muting is off in MuteSettings, events are ignored and any mute already applied stays
	    // in place.
	    if(!MuteSettings.isMuted(this))
	        return;
		
		try 
		{
            if(event == null || event.getPackageName() == null)
                return;

			String pkg = event.getPackageName().toString();

	        // skip the Events comes from systemui
			if(pkg==null || pkg.equals("com.android.systemui") || pkg.equals("android"))
			{
				
			}
			else if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
			{
				boolean isMuted = false;
				boolean isToastNecessary = false;
				
				ApplicationInfo camera = MuteSettings.getCameraApp(this);
				
				if(camera!=null && camera.packageName.equals(pkg))
					isMuted = true;

				String[] appList = MuteSettings.getAppList(this);

				for(int i = 0; i < appList.length; i++)
				{
					if(appList[i].equals(pkg))
					{
						isMuted = true;
						break;
					}
				}

                String className = String.valueOf(event.getClassName());

                if(isMuted ||
                        ("com.lge.camera".equals(pkg) && "android.widget.FrameLayout".equals(className)))
				{
		            if(!MuteSettings.isUnsupported())
		            {
			            // Within 8 seconds of the last counted run the app stays muted, but the
			            // counter is untouched and no toast shows; e.g. with the last run at 0 ms,
			            // an event at 5000 ms is skipped and one at 9000 ms counts.
			            long lastExecute = MuteSettings.getExecuteTime(this);
			            long now = System.currentTimeMillis();

			            // set 8 seconds interval to keep one app from executing frequently
			            if((now - lastExecute) > (8 * 1000L))
			            {
				            MuteSettings.setExecuteTime(this, now);
	
				            int count = MuteSettings.getCount(this);
				            // The counter is checked before it is lowered: with count 1 this run
				            // mutes and stores 0, and the next counted run finds 0 and clears
				            // isMuted, which unmutes below.
				            if(count <= 0)
					            isMuted = false;
				            else
				            {
					            count--;
					            MuteSettings.setCount(this, count);
					            isToastNecessary = true;
				            } 
			            }
			            else
				            isToastNecessary = false;
		            }
		            else
		            	isToastNecessary = true;

				}
				
				if(isMuted && !MuteSettings.isCurrentMute(this))
				{
					MuteController.getInstance().setMuted(true, this);
					MuteSettings.setCurrentMute(this, true);
				}

				if(!isMuted && MuteSettings.isCurrentMute(this))
				{
					MuteController.getInstance().setMuted(false, this);
					MuteSettings.setCurrentMute(this, false);
				}
			
				if(isMuted && MuteSettings.isMuteToast(this) && isToastNecessary)
				{
		            Toast.makeText(this, getString(R.string.mute_activate), Toast.LENGTH_SHORT).show();
				}

			}
		} 
		catch (Exception e) 
		{
            e.printStackTrace();
		}

	}

	@Override
	public void onInterrupt() 
	{

	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

	}

	@Override
	public void onServiceConnected() 
	{
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Listens to all event types; the spoken feedback flag matches the feedback type
		// MUTEActivity.hasAccessibilityEnabled filters on when looking for this service.
		info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN | AccessibilityServiceInfo.FEEDBACK_HAPTIC;
		info.notificationTimeout = 100;
		this.setServiceInfo(info);
	}


}
