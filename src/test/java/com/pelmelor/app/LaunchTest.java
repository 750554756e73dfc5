/*
 * Runs the app's start path under Robolectric against BackendServer. MainActivity hands over to
 * SplashActivity, which registers a messaging token, loads master data, and may show a
 * no-connection, Play services, emergency or version prompt before opening HomeActivity.
 * HomeActivity then checks a version document for an update dialog. A local receiver counts
 * registrationComplete broadcasts into registrations, and the messaging preferences give the token
 * that was issued. registerWithSplash waits until each start has fully settled, so tests can chain
 * starts while stopping, restarting or failing the backend between them.
 */
package com.pelmelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.pelmelor.app.SplashScreen.SplashActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmProcess;
import com.pelmelor.app.dialog.DialogQuestion;
import com.pelmelor.app.helpers.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Set;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/** Launch, splash, token registration, master data, version and emergency prompts. */
public class LaunchTest extends AppTestBase {
    /**
     * The Robolectric application context, used for the receiver, the preferences and the package
     * manager and connectivity shadows.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Grows by one per registrationComplete broadcast; registerWithSplash compares it with its
     * value from before the launch.
     */
    private int registrations;

    @Before
    public void countRegistrations() {
        // Registered in @Before, ahead of any launch, so the first start's broadcast is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registrations++;
            }
        }, new IntentFilter("registrationComplete"));
    }

    @Test
    public void launcherRegistersTokenLoadsMasterDataAndOpensHome() {
        // Starting from a stored count of 4 makes the badge broadcast's 0 below more than just an
        // initial value.
        Prefs.setNumNotificationAppClose(4);
        installBadgeLauncher();
        MainActivity main = launch(MainActivity.class);
        // MainActivity only forwards: it finishes at once, and the activity it starts is the
        // splash.
        assertTrue(main.isFinishing());
        SplashActivity splash = follow(main, SplashActivity.class);
        List<Intent> broadcasts = shadowOf((android.app.Application) app).getBroadcastIntents();
        assertEquals(0, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));

        // Needs both the broadcast and the backend's store; the broadcast alone would not show
        // that the request arrived.
        waitFor("the token registered", () -> registrations == 1 && !BackendServer.tokens().isEmpty());
        // The issued token is read from the messaging library's own preferences, so it can be
        // compared with both the backend and Prefs.
        String token = messaging().getString("token", null);
        assertEquals(Set.of(token), BackendServer.tokens());
        assertEquals("android", BackendServer.deviceType(token));
        assertEquals(token, Prefs.getDeviceID());
        assertEquals(Set.of("global"), messaging().getStringSet("topics", null));

        // The splash opens home only after the master data has arrived, here five categories kept
        // in Prefs.
        waitFor("the splash to open home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(5, Prefs.getPreferencesMasterData().getData().getCategories().size());
        HomeActivity home = follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        waitFor("the feed", () -> texts(home.getWindow().getDecorView()).contains("Business"));
        // Waits out the version fetch, so a missing alert dialog means no update was offered
        // rather than an answer still pending.
        waitFor("the version check", LaunchTest::versionChecked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineSplashShowsNoConnectionDialogWhoseOkClosesIt() {
        // A disconnected Wi-Fi network as the active network makes the splash see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = launch(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Pelmelor", app.getString(R.string.alert_no_connection), "OK"),
                texts(dialog.getWindow().getDecorView()));
        // OK finishes the splash and starts nothing else.
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndNothingLoads() {
        // Removing the Play services package makes the availability check fail: the library's
        // error dialog shows and no master data is fetched.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        SplashActivity splash = launch(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(Prefs.getPreferencesMasterData());
    }

    @Test
    public void changedTokenIsUpdatedMutedOrSameTokenIsNotSent() {
        // Four starts in a row: first registration, a new token after the stored one is cleared, a
        // new token while muted, and a repeat of the same token after a backend restart.
        String first = registerWithSplash();
        assertEquals(Set.of(first), BackendServer.tokens());

        // Clearing the token from the messaging preferences leads the next start to another token.
        // Afterwards the backend's set holds only that start's token.
        messaging().edit().remove("token").commit();
        String changed = registerWithSplash();
        assertEquals(Set.of(changed), BackendServer.tokens());

        // With Notifi at 1 the new token is still kept in Prefs as the device ID but is not sent,
        // so the backend keeps the previous one.
        Prefs.setNotifi(1);
        messaging().edit().remove("token").commit();
        String muted = registerWithSplash();
        assertEquals(muted, Prefs.getDeviceID());
        assertEquals(Set.of(changed), BackendServer.tokens());

        Prefs.setNotifi(0);
        // The restarted server's token store is empty, and a start with the unchanged token sends
        // nothing, so it stays empty.
        BackendServer.stop();
        BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        assertEquals(muted, registerWithSplash());
        assertTrue(BackendServer.tokens().isEmpty());
    }

    @Test
    public void aTokenTheBackendCouldNotBeReachedForIsSentAtTheNextStart() {
        // The port comes from base_url, so the restarted server listens where the app's client
        // points.
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        BackendServer.stop();
        // With the server down, the registration fails and Prefs keeps an empty device ID; the
        // next start with the server up sends the token.
        String first = registerWithSplash();
        assertEquals("", Prefs.getDeviceID());
        BackendServer.start(port);
        registerWithSplash();
        assertEquals(Set.of(first), BackendServer.tokens());

        // A changed token cannot reach the stopped server, so Prefs keeps the first ID instead of
        // the new token.
        BackendServer.stop();
        messaging().edit().remove("token").commit();
        registerWithSplash();
        assertEquals(first, Prefs.getDeviceID()); // the update is sent at the next start

        BackendServer.start(port);
        BackendServer.setFailing(true); // an HTTP error, without the backend's answer, to the update
        // These starts only have to settle against the failing backend; no stored state is
        // asserted after them.
        registerWithSplash();
        Prefs.setDeviceID(""); // and to a first registration
        registerWithSplash();
    }

    @Test
    public void masterDataShowsEmergencyForcedAndOptionalPrompts() {
        // Each prompt() launches a fresh splash on the edited data. An active emergency is shown
        // first, a forced update uses the one-button DialogConfirmProcess, and an optional one
        // uses DialogQuestion with Cancel.
        JsonObject version = BackendServer.data().getAsJsonArray("app_versions").get(0).getAsJsonObject();
        version.addProperty("version_code", 198);
        version.addProperty("force_update", true);
        JsonObject emergency = BackendServer.data().getAsJsonObject("Emergency");
        emergency.addProperty("status", true);
        assertEquals(List.of("Pelmelor", emergency.get("message").getAsString(), "OK"),
                texts(prompt(DialogConfirmProcess.class).getWindow().getDecorView()));

        // With the emergency off, the forced version message takes its place in the same
        // one-button dialog.
        emergency.addProperty("status", false);
        assertEquals(List.of("Pelmelor", version.get("message").getAsString(), "OK"),
                texts(prompt(DialogConfirmProcess.class).getWindow().getDecorView()));

        version.addProperty("force_update", false);
        Dialog question = prompt(DialogQuestion.class);
        assertEquals(List.of("Pelmelor", version.get("message").getAsString(), "Cancel", "OK"), texts(question.getWindow().getDecorView()));
        // Cancel on the optional update lets the splash go on to home; splash here is the field
        // that prompt set.
        question.findViewById(R.id.btnCancel).performClick();
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, HomeActivity.class);

        // no entry for android: no prompt, on to home
        version.addProperty("os_platform", "windows");
        // Waits for the splash to finish rather than for a dialog, since none is expected.
        SplashActivity plain = launch(SplashActivity.class);
        waitFor("home without a prompt", plain::isFinishing);
        follow(plain, HomeActivity.class);
    }

    @Test
    public void backendErrorShowsTheErrorOnceAndItsOkRestartsTheSplash() {
        // Notifi 1 skips the token upload, as the muted case shows, leaving the master-data
        // request to meet the failing backend.
        Prefs.setNotifi(1);
        BackendServer.setFailing(true);
        SplashActivity splash = launch(SplashActivity.class);
        // Waits for a DialogConfirmProcess in particular, not just any dialog.
        waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof DialogConfirmProcess);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Pelmelor", app.getString(R.string.alert_connection_timeout), "OK"),
                texts(error.getWindow().getDecorView()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // OK finishes this splash and starts a new SplashActivity, so the start is retried from
        // the beginning.
        error.findViewById(R.id.btnOk).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationExtrasReachHomeAsArticleOrLink() {
        // The type extra decides what keyid means. Type 2 makes it an article ID that home gets as
        // idDetail, and type 1 a URL that home gets as link.
        Intent article = homeIntent(new Intent(app, MainActivity.class).putExtra("keyid", "1001").putExtra("type", "2"));
        assertEquals("1001", article.getStringExtra("idDetail"));
        Intent link = homeIntent(new Intent(app, MainActivity.class).putExtra("keyid", "https://x.example").putExtra("type", "1"));
        assertEquals("https://x.example", link.getStringExtra("link"));
    }

    @Test
    public void homeShowsFirestoreUpdateDialogOnlyForANewerVersion() {
        // The android entry of the version document home reads; its message becomes the alert's
        // text.
        JsonObject android = BackendServer.data().getAsJsonObject("Firestore")
                .getAsJsonObject("app_version").getAsJsonObject("android");
        android.addProperty("version_code", 198);
        android.addProperty("force_update", true);
        startApp();
        AlertDialog forced = updateDialog();
        assertEquals(android.get("message").getAsString(), shadowOf(forced).getMessage().toString());
        // A forced update is not cancelable and shows no positive button, so it cannot be
        // dismissed.
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(forced.getButton(AlertDialog.BUTTON_POSITIVE).isShown());

        android.addProperty("force_update", false);
        // A second HomeActivity reads the same edited data; updateDialog's reset makes the next
        // wait catch this new dialog.
        launch(HomeActivity.class);
        AlertDialog optional = updateDialog();
        // In the optional dialog the positive button reads Cancel and the negative one reads
        // Update.
        assertEquals("Cancel", optional.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Update", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void homeShowsNoUpdateDialogWithoutAVersionCodeOrAfterItClosed() {
        JsonObject android = BackendServer.data().getAsJsonObject("Firestore")
                .getAsJsonObject("app_version").getAsJsonObject("android");
        android.remove("version_code");
        startApp();
        waitFor("the version check", LaunchTest::versionChecked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        android.addProperty("version_code", 198);
        // The activity is destroyed before the fetch answers, and its later answer must not show a
        // dialog.
        Robolectric.buildActivity(HomeActivity.class).create().destroy(); // closed before the answer
        waitFor("the version check", LaunchTest::versionChecked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The Firestore stand-in fetches on its own thread; once it is gone, its answer is posted. */
    private static boolean versionChecked() {
        // Matches threads by name prefix, so any fetch thread still alive, from this test or an
        // earlier one, keeps the wait going.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("firestore-get"));
    }

    /**
     * Set by prompt and read later in the prompts test, so prompt must run before that read.
     */
    private SplashActivity splash;

    private Dialog prompt(Class<? extends Dialog> type) {
        // Clears the earlier dialog so the wait cannot pass on one shown by a previous start.
        ShadowDialog.reset();
        splash = launch(SplashActivity.class);
        // Passes only for a dialog of the requested class; the class's simple name labels the
        // wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog updateDialog() {
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting after the read makes the next call wait for a new dialog instead of returning
        // this one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** The intent the splash, started with these notification extras, opens home with. */
    private Intent homeIntent(Intent intent) {
        SplashActivity splash = follow(launch(MainActivity.class, intent), SplashActivity.class);
        waitFor("the splash to open home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = follow(splash, HomeActivity.class);
        // Takes home's started activity off the queue, so only home's own intent is returned.
        shadowOf(home).getNextStartedActivity(); // what home opens from it (PushNotificationTest)
        return home.getIntent();
    }

    /**
     * Runs the splash until it has sent its token, the backend has answered and the master data
     * has opened home or shown its failure; returns the token.
     */
    private String registerWithSplash() {
        int before = registrations;
        SplashActivity splash = launch(SplashActivity.class);
        // Settled means three things: a new registrationComplete broadcast, no call still running
        // in the OkHttp dispatcher behind the Retrofit client, and the splash's progress bar gone.
        waitFor("the token", () -> registrations > before && ((OkHttpClient) RetrofitClient.getClient()
                .callFactory()).dispatcher().runningCallsCount() == 0
                && splash.findViewById(R.id.rlProgressbar).getVisibility() == View.GONE);
        return messaging().getString("token", null);
    }

    private SharedPreferences messaging() {
        // The messaging library's own preferences file, where the issued token and the subscribed
        // topics are read.
        return app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /** The host's part: a launcher that takes ShortcutBadger's default badge broadcast. */
    private void installBadgeLauncher() {
        // Registers one package both as the home launcher and as the receiver of
        // BADGE_COUNT_UPDATE.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }
}
