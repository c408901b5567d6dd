/*
 * Drives MyService tick by tick on Robolectric's main looper, writing both countdowns to the
 * TimeToNotify preferences before the start and reading them back after ticks. The tests expect
 * energy to fall 1000 per second and post notification 1 once it goes below zero. They expect the
 * reminder to fall 1 per second and post notification 2 on reaching -1. Progress should survive a
 * restart, and the service should stop itself one tick after the later notification.
 */
package com.melviren.fuelPushManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);
	private final NotificationManager nm = context.getSystemService(NotificationManager.class);

	/** Does the game's part: writes the countdowns (ms, s) and starts MyService. */
	private MyService start(int energy, int reminder) {
		prefs.edit().putInt("TimeInMilis", energy).putInt("ReminderCallDuration", reminder).commit();
		return startService();
	}

	private MyService startService() {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// START_STICKY asks the system to recreate the service if its process is killed.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		return service;
	}

	private void tick(int seconds) {
		for (int i = 0; i < seconds; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void assertSaved(int energy, int reminder) {
		// The default is 1 rather than 0, so a missing key cannot pass assertSaved(0, 0).
		assertEquals(energy, prefs.getInt("TimeInMilis", 1));
		assertEquals(reminder, prefs.getInt("ReminderCallDuration", 1));
	}

	/** Ticks on and checks that notification id is posted on the given tick and no other. */
	private void assertPostedOnTickAlone(int tick, int id, String title, String text) {
		// For tick 4: three silent seconds, the post on the fourth, then after cancelAll a fifth
		// second must not post it again.
		tick(tick - 1);
		assertNull(shadowOf(nm).getNotification(id));
		tick(1);
		Notification n = shadowOf(nm).getNotification(id);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		nm.cancelAll();
		tick(1);
		assertNull(shadowOf(nm).getNotification(id));
	}

	@Test
	public void energyFullIsPostedOnTheTickThatGoesBelowZero() {
		// 3000 ms goes to 2000, 1000, 0, then -1000 on tick 4; the fifth tick leaves -2000, and
		// reminder 100 drops to 95.
		start(3000, 100);
		assertPostedOnTickAlone(4, 1, "Your Energy is now Full!!", "Get back on your duty Commando.");
		assertSaved(-2000, 95);
	}

	@Test
	public void reportIsPostedOnTheTickThatReachesMinusOne() {
		// Reminder 3 reaches -1 on tick 4 and -2 after the fifth tick, while energy loses 5000 ms
		// over the same five seconds.
		start(100000, 3);
		assertPostedOnTickAlone(4, 2, "Commando! Report Urgently.", "A Special mission is assigned to you.");
		assertSaved(95000, -2);
	}

	@Test
	public void tapOpensTheGameAndNotificationIsPostedWithoutIt() throws Exception {
		HostGame.install(context);
		// Energy 0 goes below zero on the first tick, and reminder 1 reaches -1 on the second,
		// after the game has been removed.
		start(0, 1);
		tick(1);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(HostGame.ICON, n.icon);
		assertEquals(1, shadowOf(n.contentIntent).getRequestCode());
		assertEquals(HostGame.LAUNCHER, shadowOf(n.contentIntent).getSavedIntent().getComponent());

		shadowOf(context.getPackageManager()).deletePackage(HostGame.PACKAGE);
		tick(1);
		assertNotNull(shadowOf(nm).getNotification(2));
	}

	@Test
	public void restartAfterProcessDeathResumesFromSavedProgress() {
		MyService service = start(10000, 10);
		tick(1);
		assertSaved(9000, 9);
		tick(1);
		assertSaved(8000, 8);
		// stopTimer plays the part of process death; the fresh instance continues from the saved
		// 8000 and 8.
		service.stopTimer();
		startService();
		tick(1);
		assertSaved(7000, 7);
	}

	@Test
	public void stopRequestClearsCountdownsAndStopsWithoutPosting() {
		MyService service = start(500, 7);
		MyService.StopService = true;
		tick(1);
		assertSaved(0, 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, shadowOf(nm).size());
	}

	private void assertStopsOnTick(int energy, int reminder, int tick) {
		MyService service = start(energy, reminder);
		tick(tick - 1);
		assertFalse(shadowOf(service).isStoppedBySelf());
		tick(1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsItselfOnceBothCountdownsArePastTheirNotifyTicks() {
		// Each countdown in turn is the last to pass its notify tick.
		assertStopsOnTick(1000, 0, 3);
		// Here energy goes below zero on tick 1 and the reminder reaches -1 on tick 2, so the stop
		// comes on tick 3.
		assertStopsOnTick(0, 1, 3);
	}
}
