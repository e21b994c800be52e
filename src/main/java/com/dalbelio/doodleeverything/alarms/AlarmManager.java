/*
 * Schedules one-shot wall-clock alarms that post a notification when they fire, keeping each alarm
 * as a row in an SQLite table so it can be rescheduled after a reboot or cleared later.
 * createAndScheduleAlarm registers the alarm with the system alarm service and stores the row. The
 * service later delivers a broadcast back to this receiver, whose onAlarm posts the notification
 * and marks the row as shown. On boot, every row still in the scheduled state is registered again.
 * The clear methods cancel what the rows describe and then delete those rows.
 */
package com.dalbelio.doodleeverything.alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.GameActivity;

import java.util.List;

public class AlarmManager extends BroadcastReceiver {

    /**
     * Tag passed with every message that Log sends to Utils.Log.
     */
    public static String TAG = "AlarmManager";

    /**
     * The same channel id is used to create the channel and in the builder in onAlarm, so
     * notifications on API 26+ land in this channel.
     */
    private static final String CHANNEL_ID = "dalbelio";
    private static final String channel_name = "dalbelio_chanel";
    private static final String channel_description = "dalbelio_description";

    private static final String ALARM_ID = "alarmId";
    private static final String ALARM_TEXT = "alarmText";
    private static final String ALARM_TITLE = "alarmTitle";
    private static final String ALARM_TICKER = "alarmTicker";

    private AlarmsDataSource _datasource = null;

    private static void Log(String msg) {
        Utils.Log(TAG, msg);
    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channel_name;
            String description = channel_description;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Mixes the clock and Math.random into an int; for example, 1000 ms gives ts = 1,000,000,
     * which is unchanged by % Integer.MAX_VALUE, and then 0 to 999 is added.
     */
    public static int getRandom() {
        final long ts = System.currentTimeMillis() * 1000;
        final int MAX_NUM = Integer.MAX_VALUE;
        final int r = (int) (Math.random() * 1000);
        return ((int)(ts % MAX_NUM)) + r;
    }

    public static void createAndScheduleAlarm(Context context, String title, String text, String ticker, long delaySeconds) {
        // The row carries the id and triggerAtTimeMillis that scheduleAlarm and the stored record
        // both rely on.
        AlarmRow row = new AlarmRow(title, text, ticker, delaySeconds);
        scheduleAlarm(context, row);

        // Each call opens its own data source and closes it right after the write, so no
        // connection outlives the method.
        AlarmsDataSource _datasource = new AlarmsDataSource(context, true);
        _datasource.writeRow(row);
        _datasource.close();
    }

    /**
     * Builds the broadcast that comes back to onReceive, carrying the alarm's text so onAlarm can
     * build the notification without reading the database.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmRow row) {
        Intent intent = new Intent(context, AlarmManager.class);
        intent.putExtra(ALARM_ID, row.id);
        intent.putExtra(ALARM_TEXT, row.text);
        intent.putExtra(ALARM_TITLE, row.title);
        intent.putExtra(ALARM_TICKER, row.ticker);

        try {
            // row.id serves as the request code, so each alarm has its own PendingIntent. With
            // flags 0, an existing matching PendingIntent is reused and keeps its old extras. A
            // failure returns null, and callers then skip the alarm service.
            return PendingIntent.getBroadcast(context, row.id, intent, 0);
        } catch (Exception _e) {
            return null;
        }
    }

    public static void scheduleAlarm(Context context, AlarmRow row) {
        PendingIntent pi = createPendingIntent(context, row);
        if (pi != null) {
            android.app.AlarmManager alarmManager = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP reads triggerAtTimeMillis as wall-clock time and wakes the device when it
            // fires.
            alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, row.triggerAtTimeMillis, pi);
        }
    }

    public static void cancelAlarm(Context context, AlarmRow row) {
        // Extras are not part of PendingIntent matching, so a fresh intent with the same class and
        // request code finds the registered alarm to cancel.
        PendingIntent pi = createPendingIntent(context, row);
        if (pi != null) {
            android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
        }
    }

    public static void cancelNotification(Context context, int idAlarm) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // onAlarm posts every notification under id 1, so this id identifies the single
        // notification it keeps.
        notificationManager.cancel(idAlarm);

    }

    public static void clearAllAlarms(Context context) {
        AlarmsDataSource _datasource = new AlarmsDataSource(context, true);

        // Rows are read before deleteRows runs, because each cancel needs the row's id to rebuild
        // the matching PendingIntent.
        List<AlarmRow> all_alarms = _datasource.getAllRows(AlarmRow.STATE_ALARM_SCHEDULED);
        for (int i=0; i<all_alarms.size(); i++) {
            AlarmRow row = all_alarms.get(i);
            cancelAlarm(context, row);
        }
        _datasource.deleteRows(AlarmRow.STATE_ALARM_SCHEDULED);
        _datasource.close();
    }

    public static void clearAllNotifications(Context context) {
        Log("clearAllNotifications");
        AlarmsDataSource _datasource = new AlarmsDataSource(context, true);
        List<AlarmRow> all_alarms = _datasource.getAllRows(AlarmRow.STATE_NOTIFICATION_SHOWN);
        for (int i=0; i<all_alarms.size(); i++) {
            AlarmRow row = all_alarms.get(i);
            // Each call cancels id 1, which is the id under which onAlarm posts.
            cancelNotification(context, 1); //TODO: find the right way to cancel current notification
        }
        _datasource.deleteRows(AlarmRow.STATE_NOTIFICATION_SHOWN);
        _datasource.close();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Alarms registered with the system alarm service do not survive a reboot, so the boot
        // broadcast re-registers them from the stored rows.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            restoreAlarmsFromDB(context.getApplicationContext());
        } else {
            // it's notification intent
            onAlarm(context, intent);
        }
    }

    public static void restoreAlarmsFromDB(Context context) {
        Log("restoreAlarmsFromDB");

        AlarmsDataSource _datasource = new AlarmsDataSource(context, true);

        // Only rows still in the scheduled state are re-registered; rows that already fired were
        // moved to STATE_NOTIFICATION_SHOWN by onAlarm.
        List<AlarmRow> all_alarms = _datasource.getAllRows(AlarmRow.STATE_ALARM_SCHEDULED);
        for (int i=0; i<all_alarms.size(); i++) {
            AlarmRow row = all_alarms.get(i);
            scheduleAlarm(context, row);
        }
        _datasource.close();
    }

    private void onAlarm(Context context, Intent intent) {
        int id = intent.getIntExtra(ALARM_ID, 0);
        String text = intent.getStringExtra(ALARM_TEXT);
        String title = intent.getStringExtra(ALARM_TITLE);
        String ticker = intent.getStringExtra(ALARM_TICKER);
        // An intent without the text extra is not an alarm built by createPendingIntent, so it is
        // ignored. A missing id defaults to 0.
        if (text == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);

        Intent launchIntent = new Intent(context, GameActivity.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // SINGLE_TOP reuses an existing GameActivity on top of the stack, and the launchFromAlarm
        // extra tells it the launch came from an alarm.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.putExtra("launchFromAlarm", true);

        int icon = getAppIconId(context);
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker);

        // The task stack gives the launched GameActivity its declared parent stack for back
        // navigation.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(GameActivity.class);
        stackBuilder.addNextIntent(launchIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time an alarm fires.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // The fixed id 1 makes each new alarm notification replace the one already shown.
        notificationManager.notify(1, mBuilder.build());

        AlarmsDataSource _datasource = new AlarmsDataSource(context, true);
        // The state change lets clearAllNotifications find this row. A null row, such as id 0 from
        // a missing extra, skips the update.
        AlarmRow row = _datasource.readRowById(id);
        if (row != null) {
            row.state = AlarmRow.STATE_NOTIFICATION_SHOWN;
            _datasource.writeRow(row);
        }
        _datasource.close();
    }

    /**
     * getDrawableId returns the given default of 0 when the name is not found, so ic_notification
     * is tried first and icon is the fallback.
     */
    private int getAppIconId(Context context) {
        int iconId = Game.getGameResource().getDrawableId("ic_notification", 0);
        if (iconId == 0)
            iconId = Game.getGameResource().getDrawableId("icon", 0);
        return iconId;
    }
}
