/*
 * Handles incoming Firebase Cloud Messaging messages. When a message carries a data payload, the
 * service posts a notification that opens PrincipalActivity and forwards the payload's "delivery"
 * and "user" values to in-process listeners through a local "MyData" broadcast. Messages with no
 * data only produce a log line. onCreate must run first because it obtains the
 * LocalBroadcastManager that onMessageReceived uses. On Android O and later, each message also
 * creates the "new_delivery" channel again, with its sound and vibration, before notifying.
 */
package ec.com.fastapp.distribuidor.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ec.com.fastapp.distribuidor.PrincipalActivity;
import ec.com.fastapp.distribuidor.R;

public class FastAppFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = "MessagingService";
    /**
     * Channel id shared by createNotificationChannel and the Oreo-and-later notification builder.
     */
    private String ID_NOTIFICATION_CHANEL = "new_delivery";
    private LocalBroadcastManager broadcaster;
    private NotificationManager mNM;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Logs the sender of each message before the payload is checked.
        Log.e("REMOTE MESSAGE",remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Bundle b = new Bundle();
            // A missing "delivery" or "user" key stores null in the bundle rather than failing.
            b.putString("delivery",remoteMessage.getData().get("delivery"));
            b.putString("user",remoteMessage.getData().get("user"));

            Intent intentActivity = new Intent(this, PrincipalActivity.class);
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be sent only once;
            // CLEAR_TOP reuses an existing PrincipalActivity instance from the back stack.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentActivity, PendingIntent.FLAG_ONE_SHOT);
            // From API 26 a notification must name a channel, and sound and importance come from
            // that channel rather than from the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String chanelId = createNotificationChannel("Localizacion Driver","Ubicacion del Driver");
                Notification.Builder notificationBuilder = new Notification.Builder(this, chanelId)
                        .setSmallIcon(R.mipmap.ic_launcher_fastapp)
                        .setContentTitle(getText(R.string.new_message))
                        .setContentText(getText(R.string.new_message_txt))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                Notification notification = notificationBuilder.build();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

                // The fixed id 100 makes each new message replace the previous notification
                // instead of stacking a new one.
                notificationManager.notify(100, notification);
            }else{
                // Before Oreo there are no channels, so the custom sound and high priority are set
                // on the notification itself.
                Uri soundUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.notification);
                Notification.Builder notificationBuilder = new Notification.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher_fastapp)
                        .setSound(soundUri)
                        .setContentTitle(getText(R.string.new_message))
                        .setContentText(getText(R.string.new_message_txt))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setPriority(Notification.PRIORITY_HIGH);
                Notification notification = notificationBuilder.build();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

                notificationManager.notify(100, notification);
            }
            // Sent after the notification is posted; only receivers registered with
            // LocalBroadcastManager for the "MyData" action receive the bundle.
            Intent intent = new Intent("MyData");
            intent.putExtras(b);
            broadcaster.sendBroadcast(intent);
        } else {
            Log.d(TAG, "No data");
        }
    }

    /**
     * Creating a channel whose id already exists updates its name and description only, so the
     * sound and vibration set here take effect just the first time. Returns "" below API 26, but
     * it is only called on API 26 and later.
     */
    private String createNotificationChannel(String nameCanal, String descriptionCanal) {
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The sound is addressed as an android.resource URI built from the package name and
            // the raw resource id.
            Uri soundUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.notification);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(ID_NOTIFICATION_CHANEL, nameCanal, importance);
            mChannel.setDescription(descriptionCanal);
            mChannel.setSound(soundUri,att);
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            mChannel.setVibrationPattern(new long[]{ 0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            return ID_NOTIFICATION_CHANEL;
        }
        return "";
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onCreate() {
        // Must run before any message is handled; otherwise broadcaster is null when
        // onMessageReceived sends the "MyData" intent.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }
}
