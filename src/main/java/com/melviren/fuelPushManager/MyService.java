/*
 * Counts down two timers stored in the "TimeToNotify" preferences and posts a notification as each
 * one runs out. A handler reposts mUpdateTime every second, and each tick calls updateTime. The
 * first tick loads both values; every tick then subtracts 1000 from the energy value and 1 from
 * the reminder value and writes both back. Other code can set the static StopService flag so that
 * the next tick zeroes both stored values and stops the service.
 */
package com.melviren.fuelPushManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {

	/**
	 * False means the next tick must reload both counters from preferences; onCreate and the stop
	 * branch reset it.
	 */
	public static boolean isServiceActive = false;
	Bitmap bmp = null;
	/**
	 * Milliseconds, lowered by 1000 on each tick.
	 */
	int energyPushTimeLeft;
	/**
	 * Lowered by 1 on each tick, so it counts ticks rather than milliseconds.
	 */
	int reminderTimeLeft;
	public static boolean StopService=false;
	public static String EnergyText;
	public static String ReminderText;
	public static String PackageName;

	private final Handler mHandler = new Handler();

	/**
	 * Any exception from a tick stops the service instead of scheduling the next tick, so the
	 * countdown ends without a notification.
	 */
	Runnable mUpdateTime = new Runnable() {
		public void run() {
			try {
				updateTime();
			} catch (Exception e) {
				stopSelf();
			}
		}
	};
	

	@Override
	public void onCreate() {
		super.onCreate();
		isServiceActive = false;
		StopService=false;
		// Clears any queued tick before the first one is scheduled, so only one chain of ticks
		// runs.
		stopTimer();
		Log.e("", " Service Start");
		mHandler.postDelayed(mUpdateTime, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed;
		// onCreate then reloads the remaining times from preferences.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Runs once per second, counting down the stored timers and posting notifications when they expire.
	void updateTime() {
		Log.e("", " timer started ");
		if (!StopService) {
			if (!isServiceActive) {
				isServiceActive = true;

				SharedPreferences settings = getSharedPreferences("TimeToNotify",
						MODE_PRIVATE);
				int energyPushTime = settings.getInt("TimeInMilis", 0);
				Log.e("", " energyPushTime = " + energyPushTime);

				int timeReminder = settings.getInt("ReminderCallDuration", 0);
				Log.e("", " timeReminder = " + timeReminder);

				energyPushTimeLeft = energyPushTime;
				reminderTimeLeft = timeReminder;
			}
			energyPushTimeLeft = energyPushTimeLeft - 1000;
			Log.e("", "" + energyPushTimeLeft);
			// Writing the counters back on every tick lets a recreated service resume from the
			// stored remaining time.
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("TimeToNotify", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putInt("TimeInMilis", energyPushTimeLeft);
			prefEditor.commit();

			reminderTimeLeft = reminderTimeLeft - 1;
			Log.e("", "" + reminderTimeLeft);
			prefEditor.putInt("ReminderCallDuration", reminderTimeLeft);
			prefEditor.commit();
			// Fires exactly once, on the tick that takes the value below zero. For example, a
			// start of 5000 reaches 0 after five ticks, and the sixth tick gives -1000, which
			// posts.
			if (energyPushTimeLeft < 0 && energyPushTimeLeft >= -1000) {
				showPush("Your Energy is now Full!!",
						"Get back on your duty Commando.", 1);

			}
			// The reminder likewise fires once, on the tick that moves it from 0 to -1.
			if (reminderTimeLeft < 0 && reminderTimeLeft >= -1) {
				showPush("Commando! Report Urgently.",
						"A Special mission is assigned to you.", 2);

			}
			// The tick is reposted until both counters are past their windows. With both stored
			// values at 0, the first tick posts both notifications and the second tick stops the
			// service.
			if (reminderTimeLeft < -1 && energyPushTimeLeft < -1000) {
				Log.e("", " Stopping Service ");
				stopSelf();

			} else {
				mHandler.postDelayed(mUpdateTime, 1000);
			}

		} else {
			// Zeroing the stored values stops a restarted service from resuming the old countdown.
			mHandler.removeCallbacks(mUpdateTime);
			Log.e("", " pause service called");
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("TimeToNotify", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putInt("TimeInMilis", 0);
			prefEditor.commit();
			prefEditor.putInt("ReminderCallDuration", 0);
			prefEditor.commit();
			isServiceActive = false;
			this.stopSelf();
		}
	}

	void showPush(CharSequence title, CharSequence text, int id) {
		Log.e("showPush", title.toString());
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = 0;
		try {
			// If the package is not installed, the icon falls back to a drawable named app_icon
			// looked up under that package name.
			ApplicationInfo ai = getPackageManager().getApplicationInfo("com.tgb.stickman.commando.attack", 0);
			icon = ai.icon;
		} catch (final PackageManager.NameNotFoundException e) {
			icon = getResources().getIdentifier("app_icon", "drawable", "com.tgb.stickman.commando.attack");
			e.printStackTrace();
		}

		Notification notification = new Notification(icon, title,
				System.currentTimeMillis());

		Intent notificationIntent = getPackageManager()
				.getLaunchIntentForPackage("com.tgb.stickman.commando.attack");
		// The id serves as both the request code and the notification id. The energy notification
		// (1) and the reminder notification (2) therefore each replace only their own earlier
		// copy.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id,
				notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(MyService.this, title, text,
				contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		if (mNotificationManager != null)
			mNotificationManager.notify(id, notification);
	}

	

	public void stopTimer() {
		try{
		mHandler.removeCallbacks(mUpdateTime);
		}catch(Exception e){
			
		}
	}

	
}
