/*
 * Runs MyService under Robolectric the way a game would and prints the result. It installs the
 * host game, seeds both countdowns from the energy and reminder system properties, and starts the
 * service. It then advances the main looper one simulated second per tick until the service stops
 * itself, and prints each notification still active.
 */
package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Not a test: the README's example of a game starting MyService. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to the console, so the service's logging appears between
		// the tick markers.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		HostGame.install(context);
		// Both system properties must be set: Integer.getInteger returns null when one is missing,
		// and unboxing that null throws.
		context.getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE).edit()
				.putInt("TimeInMilis", Integer.getInteger("energy"))
				.putInt("ReminderCallDuration", Integer.getInteger("reminder")).commit();
		MyService service = Robolectric.buildService(MyService.class).create().get();
		service.onStartCommand(null, 0, 1);
		// The condition is checked before each tick, so the loop ends on the first check after the
		// service has stopped itself.
		for (int tick = 1; !shadowOf(service).isStoppedBySelf(); tick++) {
			System.out.println("-- tick " + tick);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		for (StatusBarNotification posted : context.getSystemService(NotificationManager.class)
				.getActiveNotifications()) {
			Notification n = posted.getNotification();
			System.out.println("notification " + posted.getId() + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + ", tap opens "
					+ shadowOf(n.contentIntent).getSavedIntent().getComponent().flattenToShortString());
		}
	}
}
