/*
 * Drives push handling end to end under Robolectric. FCM-shaped intents go to one
 * MyGcmListenerService controller through deliver, which reuses the controller and raises startId
 * so that messages are handled in order. The test then reads the posted notifications from the
 * shadow NotificationManager. A tap is simulated by launching HomeActivity with the last intent
 * saved in a notification's content PendingIntent, and the test checks which activity or view
 * intent HomeActivity then starts. Other tests post notifications directly through
 * CustomNotification, fire their content intents and idle the main looper, and one test runs the
 * registration service until BackendServer lists the token.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.pelmelor.app.activity.DetailActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.gcm.CommonUtilities;
import com.pelmelor.app.gcm.CustomNotification;
import com.pelmelor.app.gcm.MyGcmListenerService;
import com.pelmelor.app.gcm.RegistrationIntentService;
import com.pelmelor.app.helpers.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import backend.BackendServer;

/** Push notifications. */
public class PushNotificationTest extends AppTestBase {
    /**
     * The Robolectric application, from which both the notification manager below and the
     * messaging token preferences are read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first deliver and reused after that, so every message in a test reaches the
     * same service instance. It is null at the start of each test because JUnit makes a new test
     * instance per test method.
     */
    private ServiceController<MyGcmListenerService> service;
    /**
     * Start id passed to startCommand. deliver pre-increments it, so the first message gets 1, the
     * second 2, and so on.
     */
    private int startId;
    /**
     * Its Robolectric shadow lists the posted notifications. getActiveNotifications gives the ones
     * in the tray, which posted searches by text.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushedMessagePostsNotificationWhoseTapOpensTheArticleOrLink() {
        startApp(); // a device that has run the app once, so home has its master data
        // push clears the tray first, so the notification it returns belongs to this message.
        Notification article = push("1001", "2", "Tram line approved");
        // A numeric keyid with type 2 is expected on the default channel, showing the body as its
        // text.
        assertEquals("default_channel", article.getChannelId());
        assertEquals("Tram line approved", article.extras.getString(Notification.EXTRA_TEXT));
        // tap launches HomeActivity with the notification's last saved intent. The activity
        // HomeActivity starts from that intent must be DetailActivity, carrying the keyid as
        // idDetail.
        Intent detail = shadowOf(tap(article)).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("idDetail"));
        // A second article of the same type joins it in the tray; each tap opens its own article.
        deliver(message("1002", "2", "Bridge reopens"));
        // The second post must not replace the first even though both share a type, so the tray
        // must hold two notifications.
        waitFor("the second notification", () -> shadowOf(manager).getAllNotifications().size() == 2);
        Notification second = posted("Bridge reopens").getNotification();
        // Tapping the first notification again after the second was posted checks that its
        // PendingIntent extras were not overwritten by the newer one's.
        assertEquals("1001", shadowOf(tap(article)).getNextStartedActivity().getStringExtra("idDetail"));
        assertEquals("1002", shadowOf(tap(second)).getNextStartedActivity().getStringExtra("idDetail"));

        String url = "https://pelmelor.example/live";
        // A URL as keyid with type 1 makes HomeActivity start an ACTION_VIEW intent for that URL
        // instead of the detail screen.
        HomeActivity linked = tap(push(url, "1", "Live now"));
        Intent view = shadowOf(linked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void messageWithoutDataPostsNothingAndADataOnlyOnePostsItsText() {
        // Carries only the notification body and none of the data keys, so nothing is expected to
        // be posted for it.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/global").putExtra("gcm.notification.body", "Hello"));
        deliver(message("1001", "2", "After")); // handled after the first one
        // deliver feeds a single service in order, so once the later message's notification
        // appears, the first message has been handled.
        waitFor("the second notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Exactly one notification at this point shows that the message without data posted
        // nothing.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // data only, as most background messages come: the text is the data's message
        Intent dataOnly = message("1002", "2", "Data only");
        // Without the notification body only the data keys remain, so the posted text must come
        // from the message extra.
        dataOnly.removeExtra("gcm.notification.body");
        deliver(dataOnly);
        waitFor("the data-only notification", () -> shadowOf(manager).getAllNotifications().size() == 2);
        // posted throws AssertionError when no tray notification shows this text, so this line is
        // the assertion.
        posted("Data only");
    }

    @Test
    public void homeReceiverOpensTheArticleOrLinkOfACustomNotification() throws Exception {
        HomeActivity home = startApp();
        // display posts through CustomNotification directly, without the messaging service.
        // Sending its content intent and idling the main looper lets the running HomeActivity act
        // on it.
        StatusBarNotification article = display("1001", "2");
        article.getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("idDetail"));
        // Cancelling by the posted notification's id must empty the tray, which ties display's
        // notification id to the one the tray holds.
        CustomNotification.cancelNotification(app, article.getId());
        assertEquals(0, manager.getActiveNotifications().length);

        display("https://pelmelor.example/live", "1").getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://pelmelor.example/live", shadowOf(home).getNextStartedActivity().getDataString());

        // showNotificationPopup is expected to show its text as a toast once the looper has run.
        CustomNotification.showNotificationPopup(home, "Read this");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read this", ShadowToast.getTextOfLatestToast());
        // displayMessage is expected to broadcast DISPLAY_MESSAGE_ACTION with the text under
        // EXTRA_MESSAGE. The last broadcast in the list is the one checked.
        CommonUtilities.displayMessage(app, "Hello");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent message = sent.get(sent.size() - 1);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, message.getAction());
        assertEquals("Hello", message.getStringExtra(CommonUtilities.EXTRA_MESSAGE));

        // A later notification of the same type leaves the earlier one's target as it was.
        StatusBarNotification second = display("1002", "2");
        // Firing the first notification after the second one was posted checks that its target,
        // 1001, was kept.
        article.getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("idDetail"));
        second.getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1002", shadowOf(home).getNextStartedActivity().getStringExtra("idDetail"));
    }

    @Test
    public void registrationServiceRegistersTheToken() {
        // Starts the registration service once with start id 1. The token arrives asynchronously,
        // hence the waits that follow.
        Robolectric.buildService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
        waitFor("the token registered", () -> !BackendServer.tokens().isEmpty());
        // Read from the com.google.firebase.messaging preferences. The backend must hold exactly
        // this one token.
        String token = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(Set.of(token), BackendServer.tokens());
        // Prefs.getDeviceID must end up equal to the registered token, and it may be stored after
        // the backend sees it.
        waitFor("the token stored", () -> token.equals(Prefs.getDeviceID()));
    }

    /** A data message with a notification body, in FCM's wire form. */
    private static Intent message(String keyid, String type, String body) {
        // from, keyid, type and message form the data part, and gcm.notification.body is the
        // notification part. Both are set to the same body, so either path shows the same text.
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/global")
                .putExtra("keyid", keyid).putExtra("type", type).putExtra("message", body)
                .putExtra("gcm.notification.body", body);
    }

    private Notification push(String keyid, String type, String body) {
        // Clearing the tray first makes index 0 of the list below this message's notification.
        manager.cancelAll();
        deliver(message(keyid, type, body));
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private StatusBarNotification display(String keyid, String type) {
        // The message text is set to the keyid, so posted(keyid) finds the notification again by
        // the text it shows.
        CustomNotification notification = new CustomNotification();
        notification.setKeyid(keyid);
        notification.setType(type);
        notification.setMessage(keyid);
        CustomNotification.displayNotification(app, notification);
        return posted(keyid);
    }

    /** The notification in the tray that shows this text. */
    private StatusBarNotification posted(String text) {
        // Returns the first active notification whose EXTRA_TEXT equals the given text.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (text.equals(posted.getNotification().extras.getString(Notification.EXTRA_TEXT))) return posted;
        }
        throw new AssertionError("no notification saying " + text);
    }

    /** Hands the message to the service as the messaging stand-in does, one after another. */
    private void deliver(Intent message) {
        // The first message builds and creates the service, and later messages only swap the
        // intent, so the service is created once per test.
        service = service == null ? Robolectric.buildService(MyGcmListenerService.class, message).create()
                : service.withIntent(message);
        service.startCommand(0, ++startId);
    }

    /** Taps the notification: launches the activity its content intent starts. */
    private HomeActivity tap(Notification notification) {
        // A PendingIntent can hold a stack of intents. The last one is the activity a tap brings
        // to the front, so that is the one launched.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return launch(HomeActivity.class, intents[intents.length - 1]);
    }
}
