// Stand-in for EaseUI's new-message notifier (EaseUI is not served by any registry).
// onNewMsg puts a new message in the status bar and alerts; viberateAndPlayTone only alerts
// (vibrates and plays the default notification sound).
package com.easemob.easeui.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tortatro.yifengmerchant.R;

public class EaseNotifier {

    private static final int NOTIFY_ID = 341;

    final Context context;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    /**
     * Always posts the notification, unlike EaseUI's notifier, which notifies only while the app
     * is in the background.
     */
    public void onNewMsg(EMMessage message) {
        String text = message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message.getStringAttribute("name", message.getFrom()))
                .setContentText(text)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
        viberateAndPlayTone(message);
    }

    public void viberateAndPlayTone(EMMessage message) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 180, 80, 120}, -1);
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
