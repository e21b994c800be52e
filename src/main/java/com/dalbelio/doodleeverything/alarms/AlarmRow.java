/*
 * Holds one alarm: the title, text and ticker shown in its notification, the absolute trigger time
 * in epoch milliseconds, and whether it is still scheduled or its notification has been shown.
 */
package com.dalbelio.doodleeverything.alarms;

public class AlarmRow {
    public static int STATE_ALARM_SCHEDULED = 0;
    public static int STATE_NOTIFICATION_SHOWN = 1;

    int id;
    String title;
    String text;
    String ticker;
    long triggerAtTimeMillis;
    int state;

    AlarmRow(String title, String text, String ticker, long delaySeconds) {
        this.id = AlarmManager.getRandom();
        this.title = title;
        this.text = text;
        this.ticker = ticker;
        // Turns the relative delay into an absolute time, for example a 60 second delay taken at
        // 1,000,000 ms gives 1,060,000 ms.
        this.triggerAtTimeMillis = System.currentTimeMillis() + delaySeconds*1000;
        this.state = STATE_ALARM_SCHEDULED;
    }

    AlarmRow(int id, String title, String text, String ticker, long triggerAtTimeMillis, int state) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.ticker = ticker;
        this.triggerAtTimeMillis = triggerAtTimeMillis;
        this.state = state;
    }
}
