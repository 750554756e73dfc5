/*
 * Receives Firebase cloud messages and turns each data payload into a CustomNotification, posted
 * on the "default_channel" channel; tapping it opens HomeActivity with the message's key id and
 * the object itself as extras. onMessageReceived reads type, keyid and message from the data map,
 * runs a foreground check, then calls sendNotification. displayNotification builds the same kind
 * of notification but with a broadcast as its tap action, and sendBookingEvent posts a string on
 * the default EventBus. Messages that carry only a notification payload are just logged here.
 */
package com.pelmelor.app.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pelmelor.app.ForegroundCheckTask;
import com.pelmelor.app.R;
import com.pelmelor.app.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.EventBus;

public class MyGcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "GNC-GMC";

    public static boolean isTab = false;
    /**
     * Same action and extra key strings as CustomNotification's, so Intents built from either
     * class's constants match.
     */
    public static final String DISPLAY_NOTIFICATION_ACTION = "com.ebizity.pelmelor.DISPLAY_NOTIFICATION";
    public static final String EXTRA_NOTIFICATION = "notification";
    private Intent notificationIntent;

    /**
     * The data branch and the notification log below are separate checks, so one message can go
     * through both.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("Firebase ", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d("Firebase ", "Message data payload: " + message.getData());

            // The data map holds strings; a missing key gives null, so msg, keyid and type may
            // each be null.
            Map mapData = message.getData();

            try {

                String msg = (String) mapData.get("message");


                Log.d(TAG, "data: " + mapData.toString());
                Log.d(TAG, "keyid: " + (String) mapData.get("keyid"));
                Log.d(TAG, "Message: " + msg);

                //set value to custom notification class
                CustomNotification newCustomNotification = new CustomNotification();
                newCustomNotification.setKeyid((String) mapData.get("keyid"));
                newCustomNotification.setType((String) mapData.get("type"));

                RemoteMessage.Notification notification = message.getNotification();
                // The displayed text comes from the notification payload, or from the data
                // "message" key for a data-only message.
                newCustomNotification.setMessage(notification != null ? notification.getBody() : msg);

                ForegroundCheckTask ck = new ForegroundCheckTask();
                // get() blocks this thread until the task finishes and can throw, which the
                // catches below log. Either result then posts the same notification through
                // sendNotification.
                boolean background = ck.execute(getApplicationContext()).get();
                if(background){
                    sendNotification(newCustomNotification);
                    Log.d("Firebase ", "Show notification");

                }else{
                    sendNotification(newCustomNotification);
                    Log.d("Firebase ", "Send notification");
                }





            } catch (CancellationException e) {
                // CancellationException is caught apart from other exceptions only so it is logged
                // under its own label; in either case no notification is posted.
                e.printStackTrace();
                Log.e(TAG,
                        MyGcmListenerService.class.getName()
                                + " CancellationException: " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, MyGcmListenerService.class.getName() + " Exception: " + e.toString());
            }

        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            // Runs whether or not the data branch ran, so a message with both payloads is handled
            // above and then also logged here.
            Log.d("Firebase ", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    private void sendNotification(CustomNotification newNotification) {
        Context context = getApplicationContext();

        String title = context.getString(R.string.home_name);
        // Setting custom icon
        int iconLargeID = R.drawable.logobhutan;

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification is shown only on a channel that exists, so the
        // channel is created before posting. Creating it again with the same id still leaves a
        // single channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("default_channel", "General Notifications", importance);
            notificationChannel.setDescription("All general notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(context, HomeActivity.class);
        Bundle mBundle = new Bundle();
        // The whole object travels as a Serializable extra named "customNotification", next to the
        // key-based extras below.
        mBundle.putSerializable("customNotification", newNotification);


        // Type "2" sends keyid as "idDetail", and any other type sends it as "link"; for example,
        // type "2" with keyid "15" gives idDetail="15".
        if (newNotification.getType().equalsIgnoreCase("2")) {
            notificationIntent.putExtra("idDetail",newNotification.getKeyid());
        } else {
            notificationIntent.putExtra("link", newNotification.getKeyid());

        }
        notificationIntent.putExtras(mBundle);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and delivers this
        // Intent to it instead of starting another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(HomeActivity.class);

        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(notificationIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent((int) when,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        // The PendingIntent above uses the notification's id as request code, so each notification
        // keeps its own target. FLAG_IMMUTABLE is needed when targeting Android 12 and later.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"default_channel")
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconLargeID))
                        .setContentTitle(title)
                        .setContentText(newNotification.getMessage())
                        .setWhen(when)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(resultPendingIntent);


        // The id is the post time cast to int, the same value as the request code, so each message
        // shows as its own notification unless two arrive in the same millisecond.
        notificationManager.notify((int) when, mBuilder.build());
    }

    /**
     * Builds the same notification as sendNotification, but tapping it sends a
     * DISPLAY_NOTIFICATION_ACTION broadcast with the object under EXTRA_NOTIFICATION instead of
     * opening HomeActivity. Its channel setup sets no light color.
     */
    private void displayNotification(Context context, CustomNotification newNotification) {


        String title = context.getString(R.string.home_name);
        // Setting custom icon
        int iconLargeID = R.drawable.logobhutan;

        long when = System.currentTimeMillis();


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("default_channel", "General Notifications", importance);
            notificationChannel.setDescription("All general notifications");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent showDetailNotification = new Intent(CustomNotification.DISPLAY_NOTIFICATION_ACTION);
        showDetailNotification.putExtra(CustomNotification.EXTRA_NOTIFICATION, newNotification);
        // The request code is the notification's id, so each notification keeps its own extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) when, showDetailNotification, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context,"default_channel")
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconLargeID))
                        .setContentTitle(title)
                        .setContentText(newNotification.getMessage())
                        .setWhen(when)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pi);


        notificationManager.notify((int) when, mBuilder.build());

    }


    /**
     * Posts the status string to the default EventBus, where subscribers registered for String
     * events receive it.
     */
    private void sendBookingEvent(String status) {

        EventBus.getDefault().post(status);
    }
}
