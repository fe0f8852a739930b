/*
 * Keeps a repeating wake-up alarm that broadcasts to this receiver every 30 seconds, and each
 * broadcast asks NotificationService to start. schedule arms the alarm while signed in and clears
 * lastStartTime when signed out. lastStartTime holds the time of the last service start and stays
 * zero until one happens in debug mode. While it is zero, or on restart, schedule starts the
 * service at once, and the first alarm fires after 100 ms instead of 30 s. cancelAlarm removes the
 * alarm by rebuilding an equal PendingIntent.
 */
package com.lanrodex.app.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrodex.app.App;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * The context is cast directly, so schedule needs the App instance itself rather than an
     * activity context.
     */
    private static App toApp(Context context) {
        return (App)context;
    }
    private static long lastStartTime;
    public static void schedule(Context context, boolean restart) {
        if (!toApp(context).isSignedIn()) {
            lastStartTime = 0;
            return;
        }
        if (lastStartTime == 0 || restart) {
            startNotificationService(context);
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // For example, called at time T after a start, the alarm first fires at T+30000 and then
        // every 30000 ms; with lastStartTime still zero it first fires at T+100.
        long sheduleTime = System.currentTimeMillis() + 30000L;
        // Not started yet: fire almost immediately
        if (lastStartTime == 0)
            sheduleTime = System.currentTimeMillis() + 100;
        am.setRepeating(AlarmManager.RTC_WAKEUP, sheduleTime, 30000L, pi);
    }

    private static void startNotificationService(Context context) {
        if (App.isDebugMode()) {
            NotificationService.startIfEnabled(context);
            lastStartTime = System.currentTimeMillis();
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // Same target class, request code 0 and flags as in schedule, so this matches the alarm's
        // PendingIntent and cancels it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        startNotificationService(context);
    }
}
