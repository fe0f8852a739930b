/*
 * Schedules a repeating elapsed-realtime wake-up alarm that broadcasts to this receiver, and the
 * receiver starts MaintainSessionService only when AppUtils reports the app in the foreground.
 * MaintainSessionService sets the static lastRefreshTime and interval after each refresh, and
 * scheduleRefresh reads them to place the next alarm. cancelRefresh removes the alarm by building
 * a matching PendingIntent.
 */
package com.lanrodex.booxylibrary.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.files.AppUtils;

public class MaintainSessionReceiver extends BroadcastReceiver {

    /**
     * Wall-clock millis of the last refresh; 0 means none is known, so scheduleRefresh refreshes
     * at once.
     */
    private static long lastRefreshTime = 0;
    /**
     * Holds milliseconds even though it is set through setIntervalSeconds; 0 falls back to 24
     * hours.
     */
    private static int interval = 0;

    public static void scheduleRefresh(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MaintainSessionReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        int intervalMs = interval != 0 ? interval : 24 * 60 * 60 * 1000;
        // 0 means the refresh is overdue or nearly due and runs right away
        long elapsedToAlarm = 0;
        if (lastRefreshTime != 0) {
            long elapsedSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
            // If more than a full interval has passed, elapsedToAlarm stays 0 and the refresh runs
            // now.
            if (elapsedSinceLastRefresh <= intervalMs) {
                elapsedToAlarm = intervalMs - elapsedSinceLastRefresh;
                // In the last tenth of the interval the refresh counts as due now. With 24 h the
                // cutoff is about 8,640,000 ms (2.4 h): a refresh 23 h ago leaves 1 h, under the
                // cutoff, so it runs now; one 12 h ago leaves 12 h, so the first alarm fires then.
                if (elapsedToAlarm < intervalMs * 0.09999999999999998) elapsedToAlarm = 0;
            }
        }

        if (elapsedToAlarm == 0) {
            startServiceIfLoggedIn(context);
            // After an immediate refresh the first alarm lands a full interval later; both
            // branches then repeat every intervalMs.
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMs,
                    intervalMs, alarmIntent);
        } else {
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + elapsedToAlarm,
                    intervalMs, alarmIntent);
        }
    }

    public static void cancelRefresh(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same request code, target and flags as scheduleRefresh, so the PendingIntent
        // matches and cancel removes that alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MaintainSessionReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(alarmIntent);
    }

    protected static void setLastRefreshTime(long lastRefreshTime) {
        MaintainSessionReceiver.lastRefreshTime = lastRefreshTime;
    }

    protected static void setIntervalSeconds(int interval) {
        // Example: 86400 becomes 86,400,000 ms; inputs above about 2,147,483 seconds overflow the
        // int.
        MaintainSessionReceiver.interval = interval * 1000;
    }

    private static void startServiceIfLoggedIn(Context context) {
        if (AppUtils.isAppInForeground(context)) {
            context.startService(new Intent(context, MaintainSessionService.class));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        startServiceIfLoggedIn(context);
    }
}
