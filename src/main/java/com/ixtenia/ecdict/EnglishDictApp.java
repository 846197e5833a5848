/*
 * Application subclass that holds a static reference to itself and manages one ongoing,
 * low-priority notification that opens PopActivity. showNotification reads the "noti_pick"
 * preference and either cancels the notification or posts it. To post it, it creates the channel
 * on Android O and later, builds a PendingIntent and notifies under NOTIFY_ID. Any failure in this
 * path is printed and dropped, so callers never see an exception.
 */
package com.ixtenia.ecdict;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixtenia.ecdict.search.PopActivity;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.CommonApplication;

/**
 * The Application. The instance is kept from the constructor on, because PrefTool, ResHelper and
 * Timber read getInstance() in their static initialisers.
 */
public class EnglishDictApp extends CommonApplication {

    /**
     * Serves as both the notification id and the PendingIntent request code. Each call therefore
     * replaces the one notification instead of adding another.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "noti_pick";

    private static EnglishDictApp instance;

    public EnglishDictApp() {
        super();
        instance = this;
    }

    public static EnglishDictApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set again before super.onCreate, so the instance is in place for anything the superclass
        // start-up reaches.
        instance = this;
        super.onCreate();
    }

    /**
     * Shows the quick-search notification (opens PopActivity) while the "noti_pick" preference is
     * on (default on), and cancels it when the preference is off.
     */
    public static void showNotification(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The preference defaults to true, so a fresh install shows the notification.
            if (!PrefTool.getBooleanData("noti_pick", true)) {
                nm.cancel(NOTIFY_ID);
                return;
            }
            // Channels exist only from API 26. Creating a channel again under the same id does not
            // add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        SurfaceTools.getTranData(context, context.getString(R.string.noti_pick_channel)),
                        NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
            }
            Intent intent = new Intent(context, PopActivity.class);
            // A notification starts the activity outside any existing task, so NEW_TASK is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The immutable flag exists from API 23. Newer Android versions refuse a
                // PendingIntent that states no mutability.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and puts the
            // new intent's extras into it.
            PendingIntent pi = PendingIntent.getActivity(context, NOTIFY_ID, intent, flags);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(SurfaceTools.getTranData(context, context.getString(R.string.noti_pick_text)))
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();
            nm.notify(NOTIFY_ID, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
