/*
 * Handles push messages delivered through the base intent service. onMessage first checks a
 * branding switch, then requires five extras, then creates a random notification id. That id keys
 * both the status-bar notification and its PendingIntent, and it is added as noti_id to each
 * intent the message is copied into. When this app's package owns the top task, a dialog activity
 * is also launched, but only after the notification was posted. Registration triggers a follow-up
 * call on NotificationRegister, while errors and unregistration are only logged.
 */
package com.sylelin.tive;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.sylelin.tive.test.Z130131GCMAlertDialogActivity;
import com.sylelin.tive.test.Z130131GCMNotificationActivity;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.TiveLog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GCMIntentService extends GCMBaseIntentService  
{
    /**
     * Extra key under which putIntentData stores the notification id as an int, replacing any
     * same-named string extra copied from the message.
     */
    static public final String INTENT_KEY_GCMIntentService_NOTI_ID_INT = "noti_id";
    
    public GCMIntentService()
    {
    	// The branding project id is handed to the base class as the sender id it registers for.
    	super(TiveBranding.getInstance().GetAndroidProjectID()); // get project id
    }
    
    /**
     * Returns true only when all five keys app_run_type, app_main_type, time, mac and event_type
     * are present. Checking stops at the first missing key, which is the only one logged, and
     * every extra is logged before the checks.
     */
    private boolean isValidIntent(Intent intent)
    {
    	boolean ret = false;
    	
    	TiveLog.print("(isValidIntent #) start");
    	
    	
    	Bundle bundle = intent.getExtras();
    	this.testPrintNotiData(intent);
    	
        if(!bundle.containsKey("app_run_type"))
    	{
    		TiveLog.print("(isValidIntent #) return: JNI_NOTI_KEY_APP_RUN_TYPE");
    		
    	}
        else if(!bundle.containsKey("app_main_type"))
    	{
    		TiveLog.print("(isValidIntent #) return: JNI_NOTI_KEY_APP_MAIN_TYPE");
    	}
        else if(!bundle.containsKey("time"))
    	{
    		TiveLog.print("(isValidIntent #) return: JNI_NOTI_KEY_TIME");
    	}
        else if(!bundle.containsKey("mac"))
    	{
    		TiveLog.print("(isValidIntent #) return: JNI_NOTI_KEY_MAC");
    	}
        else if(!bundle.containsKey("event_type"))
    	{
    		TiveLog.print("(isValidIntent #) return: JNI_NOTI_KEY_EVENT_TYPE");
    	}
    	else
    	{
    		TiveLog.print("(isValidIntent #) end");
    		ret = true;
    	}
    	
    	return ret;
    }
    
    private int makeNotiHashcode()
    {
		// A random UUID's hash gives a 32-bit id that is very likely different for each message,
		// so each message gets its own notification and PendingIntent instead of replacing an
		// earlier one.
		UUID uid = UUID.randomUUID(); 
		int uidHashCode = uid.hashCode();

		TiveLog.print("uid\t\t\t\t\t: " + uid.toString());
		TiveLog.print("uidHashCode\t\t\t: " + uidHashCode);
		
		return uidHashCode;
    }    	
    
    /**
     * 최상위 Activity가 이 앱의 것인지 확인한다.
     */
    private boolean isForegroundActivity(Context context)
    {
    	boolean ret = false;
    	
		// Asking for one running task yields at most the frontmost one; an empty list is treated
		// as background.
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  activityManager.getRunningTasks(1);
		
		if(runningTaskInfoList.isEmpty())
		{
			ret = false;
		}
		else
		{
			ComponentName componentName =  runningTaskInfoList.get(0).topActivity;
			String packageNameTopActivity = componentName.getPackageName();
			String packageNameApp = context.getPackageName();       
	
			TiveLog.print("top Activity     packageName: " + packageNameTopActivity);
			TiveLog.print("APP              packageName: " + packageNameApp);			
			                
	        // Foreground means the top activity's package equals this context's package; any other
	        // app on top counts as background.
	        if (!packageNameTopActivity.equals(packageNameApp))
	        {
	        	ret = false;    
	        	TiveLog.print("app: background");
	        }
	        else
	        {
	        	ret = true;    
	        	TiveLog.print("app: foreground");
	        }
		}
    	
    	return ret;
    }
    
    /**
     * src의 extra를 문자열로 dis에 복사하고 알림 ID를 추가한다.
     */
    private void putIntentData(Intent src, Intent dis, int uidHashCode)
    {
		// Every extra value is flattened with toString, so for example an int 5 arrives as the
		// string "5" in the new intent.
		Bundle bundle = src.getExtras();

		Set<String> s = bundle.keySet();
	    Iterator<String> iterator = s.iterator();
	    while(iterator.hasNext())
	    {
	    	Object objKey;
	    	Object objValue;
	    	
	    	objKey = iterator.next();
	  	    objValue = bundle.get((String)objKey);	    	
	    	
	    	dis.putExtra(objKey.toString(), objValue.toString());
	    }

		// Written after the copy loop so the int id wins over any copied noti_id string.
		dis.putExtra(INTENT_KEY_GCMIntentService_NOTI_ID_INT, uidHashCode);
		
		TiveLog.print("Src:");
		this.testPrintNotiData(src);

		TiveLog.print("Dis:");
		this.testPrintNotiData(dis);
    }

    /**
     * Posts a status-bar notification whose tap opens the notification activity with the message
     * extras, and returns true only when notify was reached without an exception.
     */
    private boolean setNotificationOnStatusBar(Context context, Intent intent, int uidHashCode)
    {
    	boolean ret = false;
    	
    	NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);			
		Notification notification = new Notification(R.drawable.camera, "tickerText", System.currentTimeMillis());

		Intent notificationIntent = new Intent(context, Z130131GCMNotificationActivity.class);
		// CLEAR_TOP brings an existing instance of the notification activity forward, closing the
		// activities above it, rather than stacking another copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		this.putIntentData(intent, notificationIntent, uidHashCode);
		
		try
		{
			// Using the per-message id as request code keeps the PendingIntents distinct, so
			// FLAG_UPDATE_CURRENT does not overwrite another message's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, uidHashCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// FLAG_NO_CLEAR keeps the entry from being removed by the clear-all action; sound and
			// vibration are OR-ed in so existing default bits stay set.
			notification.flags = Notification.FLAG_NO_CLEAR;
	
			notification.defaults = notification.defaults |Notification.DEFAULT_SOUND;
			notification.defaults = notification.defaults |Notification.DEFAULT_VIBRATE;			
			
			notification.setLatestEventInfo(context, "contentTitle", "contentText" + ": " + uidHashCode, pendingIntent);
	
			// The same id passed to notify is the one later code needs to cancel or update this
			// exact notification.
			noti.notify(uidHashCode, notification);
			ret = true;
		}
		catch(Exception e)
		{
			TiveLog.print("[setNotification] Exception : " + e.getMessage());
		}
		
		return ret;
    }
    
    /**
     * 현재 Activity들 위에 올라오는 Activity를 띄운다.
     */
    private void activityGCMAlerDialogActivity(Context context, Intent intent, int uidHashCode)
    {
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
		// context rather than from an activity.
		Intent popupIntent = new Intent(getApplicationContext(), Z130131GCMAlertDialogActivity.class);
		popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.putIntentData(intent, popupIntent, uidHashCode);
		context.startActivity(popupIntent);		
    }
    
    /**
     * GCM에서 발송하는 메시지를 받음.
     */
    @Override
    protected void onMessage(Context context, Intent intent) 
	{    	
		TiveLog.print("onMessage");
		TiveLog.print("onMessage");
		TiveLog.print("onMessage");
		TiveLog.print("onMessage");
		TiveLog.print("onMessage");
		TiveLog.print("onMessage");
		
		// The do/while(false) block runs once and lets each failed check leave with break.
		do
		{
			/// 알림 정책 : TiveBranding
			if(!TiveBranding.getInstance().GetEnableNotification())
			{
				TiveLog.print("GCMIntentService: onMessage: GetEnableNotification: Disable");
				break;
			}
			
			if(!this.isValidIntent(intent))
			{
				break; // NOT! 1. quit. Invalid Noti Data.
			}
			
			int uidHashCode = this.makeNotiHashcode();
			// In the foreground the dialog is shown only if the status-bar notification was
			// posted; in the background only the notification is posted.
			if(this.isForegroundActivity(context))
			{
				// 2. App: Foreground: show the notification, then the alert dialog
				if(this.setNotificationOnStatusBar(context, intent, uidHashCode))
				{
					this.activityGCMAlerDialogActivity(context, intent, uidHashCode);
				}					
			}
			else
			{
				// 3. App: Background: only setNotificationOnStatusBar
				this.setNotificationOnStatusBar(context, intent, uidHashCode);
			}
			
		}while(false);
	}

    @Override
    protected void onError(Context context, String errorId) 
	{       
    	TiveLog.print("onError");
    	TiveLog.print("onError");
    	TiveLog.print("onError");
    	TiveLog.print("onError");
    	TiveLog.print("onError");
        TiveLog.print("onError" + errorId);
    }

    @Override
	protected void onRegistered(Context context, String registrationId) 
	{
    	TiveLog.print("onRegistered");
        TiveLog.print(registrationId);
        
        
        // getInstance is called twice, and the follow-up registration call is skipped when it
        // returns null.
        if( NotificationRegister.getInstance(context) != null )
        {
            NotificationRegister.getInstance(context).postRegGCM();
        }
    } 

    @Override
	protected void onUnregistered(Context context, String registrationId) 
	{
    	TiveLog.print("onUnregistered");
        TiveLog.print(registrationId);
        
    }

	private void testToast(final Context context)
	{
		// A Handler on the main looper makes the Toast get created on the UI thread instead of the
		// calling thread.
		Handler h = new Handler(Looper.getMainLooper());
	    h.post(new Runnable() 
	    {
	        public void run() 
	        {
	        	Toast.makeText(context, "message", Toast.LENGTH_LONG).show();
	        }
	    });
		
	}
	
	/**
	 * Logs the extra count, then each key with its value's class name and value.
	 */
	private void testPrintNotiData(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		

	    Set<String> s = bundle.keySet();
	    Iterator<String> iterator = s.iterator();
	    
	    Object objKey;
	    Object objValue;
	    
	    TiveLog.print("bundle.size: " + bundle.size());
	    
	    while(iterator.hasNext())
	    {
	    	objKey = iterator.next();
	  	    objValue = bundle.get((String)objKey);	    	
	    	
	    	TiveLog.print("key: " + objKey);
	    	TiveLog.print("    Value: obj Type: " + objValue.getClass().getName());
	    	TiveLog.print("    Value:         : " + bundle.get((String)objKey));
	    }
	}
	
	
}
