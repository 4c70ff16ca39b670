/*
 * Posts a study reminder notification each time this receiver gets a broadcast, and writes false
 * under the "flag" preference key. Tapping the notification opens LaunchActivity and dismisses it.
 */
package com.callalio.spokentraining.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.LaunchActivity;
import com.callalio.spokentraining.util.PrefsHelper;

/**
 * Description:学习提醒广播接收者<br>
 */

public class StudyRemindBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle("学习通知")
                .setContentText("你已经有2天没有登录学习了").setAutoCancel(true);
        Intent notificationIntent = new Intent(context, LaunchActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder and
        // updates it instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // DEFAULT_ALL asks for the default sound, vibration and lights, and is set on the built
        // object just before posting.
        notification.defaults = Notification.DEFAULT_ALL;
        PrefsHelper.init(context);
        PrefsHelper.putBoolean("flag", false);
        // Fixed id 1 means a new reminder replaces one still showing instead of stacking beside
        // it.
        notificationManager.notify(1, notification);
    }

}
