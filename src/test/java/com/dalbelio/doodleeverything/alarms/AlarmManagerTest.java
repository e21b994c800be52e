package com.dalbelio.doodleeverything.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.doodleeverything.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<AlarmRow> rows(int state) {
        // The store is opened per read and closed, so each read sees what is stored now.
        AlarmsDataSource db = new AlarmsDataSource(app, true);
        List<AlarmRow> rows = db.getAllRows(state);
        db.close();
        return rows;
    }

    // a moment apart, as the game asks for them (alarm ids come from the clock)
    private void schedule(String title, long delaySeconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        AlarmManager.createAndScheduleAlarm(app, title, "Text", "Ticker", delaySeconds);
    }

    // the alarm service fires the alarm: its broadcast reaches the receiver
    private void fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledAlarmIsSetAndStoredAndShowsTheNotification() {
        assertNotNull("the app's start creates the channel", app.getSystemService(NotificationManager.class).getNotificationChannel("dalbelio"));
        AlarmManager.createAndScheduleAlarm(app, "Title", "Text", "Ticker", 60);

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, alarm.type);
        // A 60 s delay gives now + 60000 ms on the wall clock, and it wakes the device.
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime);
        assertEquals(1, rows(AlarmRow.STATE_ALARM_SCHEDULED).size());

        fire(alarm);
        Notification shown = notifications.getNotification(1);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", shown.tickerText);
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertEquals("dalbelio", shown.getChannelId());
        // Firing moves the row from scheduled to shown.
        assertTrue(rows(AlarmRow.STATE_ALARM_SCHEDULED).isEmpty());
        assertEquals(1, rows(AlarmRow.STATE_NOTIFICATION_SHOWN).size());
    }

    @Test
    public void broadcastWithoutTextShowsNothing() {
        // With no text extra, nothing is shown.
        app.sendBroadcast(new Intent(app, AlarmManager.class).putExtra("alarmTitle", "Title"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootSchedulesTheStoredAlarmsAgain() {
        schedule("Shown", 10);
        fire(alarms.peekNextScheduledAlarm());
        schedule("Later", 60);
        // get, unlike peek, removes the alarm from the shadow.
        ScheduledAlarm before = alarms.getNextScheduledAlarm(); // a reboot forgets it

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the still-scheduled row is set again; the shown one is not.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        assertEquals(before.triggerAtTime, again.triggerAtTime);
        // The same trigger time and an equal PendingIntent.
        assertEquals(before.operation, again.operation);
    }

    @Test
    public void clearAllAlarmsCancelsScheduledOnesAndClearAllNotificationsDeletesShownOnes() {
        schedule("Shown", 10);
        fire(alarms.peekNextScheduledAlarm());
        schedule("Later", 60);
        schedule("Latest", 120);

        AlarmManager.clearAllAlarms(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(rows(AlarmRow.STATE_ALARM_SCHEDULED).isEmpty());
        // Clearing alarms leaves the shown row and its notification.
        assertEquals(1, rows(AlarmRow.STATE_NOTIFICATION_SHOWN).size());
        assertNotNull(notifications.getNotification(1));

        AlarmManager.clearAllNotifications(app);
        assertNull(notifications.getNotification(1));
        assertTrue(rows(-1).isEmpty());
    }
}
