/*
 * Unlocks one more background per day through a repeating alarm that broadcasts back to this
 * receiver. startAlarm, on an instance built with a Context, schedules the first alarm one day
 * ahead. Each time onReceive runs below the limit, it raises the "Brojac" and "Unlocked"
 * preferences by one and posts a notification. Once the count reaches
 * UIApplication.TOTAL_NUM_OF_BGDS it cancels the alarm. alarmIntent builds an equal PendingIntent
 * for both scheduling and cancelling, so the cancel matches the alarm that was set.
 */
package com.vellalia.lwprandom;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.start.StartActivity;

/**
 * Unlocks the backgrounds one a day. startAlarm() schedules a daily alarm whose broadcast comes
 * back to this receiver; each time it fires, "Brojac" and "Unlocked" rise by one and a
 * notification tells of the new background. Once all TOTAL_NUM_OF_BGDS are unlocked, the alarm
 * is cancelled.
 */
public class AlarmService extends BroadcastReceiver {

    static final String CHANNEL_ID = "unlocks";

    /**
     * Set only by the Context constructor; the no-argument one leaves it null, so startAlarm needs
     * an instance built with a Context.
     */
    Context context;

    public AlarmService() {
    }

    public AlarmService(Context context) {
        this.context = context;
    }

    public void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms follow wall-clock time and do not wake a sleeping device; the first fire
        // comes one day after this call, then once a day.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    static PendingIntent alarmIntent(Context context) {
        // Request code 0 with the same explicit Intent yields an equal PendingIntent on every
        // call, which is what lets cancel in onReceive match this alarm.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmService.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // With 10 backgrounds and 5 notifications this is 5, so both counters read 5 before any
        // alarm fires: the first fire gives 6, and the fifth gives 10 and cancels the alarm.
        int bgNumber = UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS;
        int bgcount = prefs.getInt("Brojac", bgNumber);

        if (bgcount < UIApplication.TOTAL_NUM_OF_BGDS) {
            bgcount++;
            prefs.edit().putInt("Brojac", bgcount)
                    .putInt("Unlocked", prefs.getInt("Unlocked", bgNumber) + 1)
                    .apply();
            showNotification(context, bgcount);
        }
        // Checked apart from the branch above, so an alarm that fires after everything is unlocked
        // is cancelled again without changing counts or posting.
        if (bgcount >= UIApplication.TOTAL_NUM_OF_BGDS) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
        }
    }

    void showNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the existing one, so repeating this
            // on every notification does not add channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, StartActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(context.getString(R.string.unlock_title))
                .setContentText(context.getString(R.string.unlock_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        // Using bgcount as the id gives each unlock its own notification instead of replacing the
        // previous one.
        manager.notify(id, builder.build());
    }
}
