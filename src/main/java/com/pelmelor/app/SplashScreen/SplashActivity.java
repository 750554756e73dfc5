/*
 * Decides at launch whether the app may go on to the home screen. onStart checks connectivity;
 * offline it shows a blocking message, online it reads keyid and type from the launch extras,
 * checks Play Services, requests the messaging token and loads master data. The master data drives
 * an emergency notice, an update prompt or a timed jump to HomeActivity, and dialog answers return
 * through popUpCallback by action number. appURL is set when a dialog is shown and read when it is
 * answered; id and type are set in onStart and read in goToNextPage.
 */
package com.pelmelor.app.SplashScreen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Constants;
import com.pelmelor.app.Untils.PopupCallback;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.dialog.DialogConfirmProcess;
import com.pelmelor.app.dialog.DialogQuestion;
import com.pelmelor.app.gcm.RegistrationIntentService;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.MasterData.MasterDataRoot;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActivity extends AppCompatActivity implements PopupCallback, OnCompleteListener<String> {
    private TextView tvAppName;
    private TextView tvAppContent;
    private TextView tvAppBottom;
    /**
     * Private and never assigned in this class, so it keeps Java's default of 0 and the jump to
     * HomeActivity waits only for the next pass of the main loop.
     */
    private static int SPLASH_TIME_OUT;
    private RelativeLayout rlProgress;
    private Dialog dialog;
    private Button btnOK;
    boolean msErr = false;
//braodcast recieve
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code handed to the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String[] TOPICS = {"global"};
    private PopupCallback popupCallback;
    /**
     * URL opened by openAppURL; set from the emergency redirect or the matching version entry
     * before the user can answer.
     */
    private String appURL = "";
    private String id;
    private String type;
    private FirebaseMessaging messaging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pageInit();
        // The count is reset first so that applyCount, which reads it back, clears the launcher
        // badge.
        Prefs.setNumNotificationAppClose(0);
        ShortcutBadger.applyCount(this, Prefs.getNumNotificationAppClose());
    }

    private void pageInit() {
        tvAppName = findViewById(R.id.tvAppName);
        tvAppContent = findViewById(R.id.tvContent);
        tvAppBottom = findViewById(R.id.tvbottom);
        rlProgress = findViewById(R.id.rlProgressbar);
        tvAppName.setTypeface(Utils.getFontPrataRegular(this));
        tvAppContent.setTypeface(Utils.getFontGothamBook(this));
        tvAppBottom.setTypeface(Utils.getFontLatoLight(this));
        popupCallback = this;
    }

    public void goToNextPage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                // The extra is added only when both values came with the launch intent. Type "2"
                // sends the ID as idDetail, any other type as link: keyid 15 with type 2 gives
                // idDetail=15, with type 1 gives link=15.
                if (id != null && type != null) {
                    String putId = "link";
                    if (type.equals("2")) {
                        putId = "idDetail";
                    }
                    intent.putExtra(putId, id);
                }
                startActivity(intent);
                // Finishing removes the splash so Back from HomeActivity does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the online path the receiver is created in onStart, which runs before onResume; with
        // the unregister in onPause, registrationComplete is heard only while this activity is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        System.gc();
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returns true only for SUCCESS. A resolvable problem shows the Play Services dialog, any
        // other a plain notice; in both cases onStart skips the token and master-data work.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GNC-GMC", "This device is not supported.");
                DialogConfirmOK dialog = new DialogConfirmOK(this, "This device is not supported.", getString(R.string.alert_unexpected_error));
                dialog.show();
            }
            return false;
        }
        return true;
    }

    private void loadMasterData() {
        // The request runs on a new thread and its results come back on the main thread, where the
        // views and dialogs below may be touched.
        RetrofitClient.getClient().create(APIService.class)
                .getMasterData()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MasterDataRoot>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final MasterDataRoot masterDataRoot) {
                        if (masterDataRoot != null) {
                            rlProgress.setVisibility(View.GONE);
                            // The master data is stored before any branch, so it is saved even
                            // when a dialog stops the splash here.
                            Prefs.setPreferencesMasterData(masterDataRoot);
                            try {
                                if (masterDataRoot.getData().getEmergency().getStatus()) {
                                    DialogConfirmProcess dialog = new DialogConfirmProcess(SplashActivity.this, getString(R.string.app_name), masterDataRoot.getData().getEmergency().getMessage(), 1, popupCallback);
                                    dialog.show();
                                    // appURL is assigned after show, which is in time because it
                                    // is read only when the user taps the dialog, after this
                                    // callback returns.
                                    appURL = masterDataRoot.getData().getEmergency().getRedirect();
                                } else {
                                    // Only entries whose platform is android are checked. If none
                                    // matches, no dialog is shown and the splash goes on to HomeActivity.
                                    boolean checked = false;
                                    for (int i = 0; i < masterDataRoot.getData().getApp_versions().size(); i++) {
                                        if (masterDataRoot.getData().getApp_versions().get(i).getOs_platform().equalsIgnoreCase("android")) {
                                            checked = true;
                                            Integer android_version = masterDataRoot.getData().getApp_versions().get(i).getVersion_code();
                                            int versionCode = Utils.getVersionCode(getPackageManager(), getPackageName());
                                            // A server code above the installed one means an
                                            // update: server 198 against installed 197 prompts,
                                            // while 197 or lower goes straight on. The Integer is
                                            // unboxed and compared by value.
                                            if (android_version > versionCode) {
                                                // A forced update uses action 1, whose answer opens
                                                // the URL and ends the process; an optional one uses
                                                // a question with action 0, where declining
                                                // continues to HomeActivity.
                                                if (masterDataRoot.getData().getApp_versions().get(i).getForce_update()) {
                                                    appURL = masterDataRoot.getData().getApp_versions().get(i).getUrl();
                                                    DialogConfirmProcess dialog = new DialogConfirmProcess(SplashActivity.this, getString(R.string.app_name), masterDataRoot.getData().getApp_versions().get(i).getMessage(), 1, popupCallback);
                                                    dialog.show();
                                                } else {
                                                    appURL = masterDataRoot.getData().getApp_versions().get(i).getUrl();
                                                    DialogQuestion dialog = new DialogQuestion(SplashActivity.this, getString(R.string.app_name), masterDataRoot.getData().getApp_versions().get(i).getMessage(), 0, popupCallback);
                                                    dialog.show();
                                                }
                                            } else {
                                                goToNextPage();
                                            }
                                        }
                                    }
                                    if (!checked) {
                                        goToNextPage();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while reading the master data is logged and
                                // treated as no update needed.
                                e.printStackTrace();
                                goToNextPage();
                            }
                        } else {
                            // A null result shows only an error notice; nothing navigates on from
                            // here.
                            DialogConfirmOK confirmOK = new DialogConfirmOK(SplashActivity.this, getString(R.string.alert_unexpected_error), getString(R.string.app_name));
                            confirmOK.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A load failure is shown once; its OK restarts this activity with its
                        // original intent (popUpCallback, action 2), which repeats the whole splash
                        // sequence.
                        rlProgress.setVisibility(View.GONE);
                        new DialogConfirmProcess(SplashActivity.this, getString(R.string.app_name), getString(R.string.alert_connection_timeout), 2, popupCallback).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a connection still being set up
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so returning to it repeats
        // the check, registration and load.
        if (!isOnline()) {
            diaLog();
        } else {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };

            if (getIntent().getExtras() != null) {
                // Extras whose values are not strings map to null and are ignored, since
                // Bundle.getString returns null for another type.
                Map<String, String> mapData = bundleToMap(getIntent().getExtras());
                if (mapData.get("keyid") != null) {
                    id = mapData.get("keyid");
                }
                if (mapData.get("type") != null) {
                    type = mapData.get("type");
                }
            }
            if (checkPlayServices()) {
                registerDeviceID();
                loadMasterData();
            } else {
                Log.i("GNC-GMC", "This device is not supported.");
            }
        }
    }

    /**
     * Copies every key of the bundle with its String value; a key holding another type is kept
     * with a null value.
     */
    public static Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<String, String>();
        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.getString(key));
        }
        return map;

    }

    private void registerDeviceID() {
        messaging = FirebaseMessaging.getInstance();
        // The token arrives asynchronously in this activity's onComplete.
        messaging.getToken().addOnCompleteListener(this);
    }

    public void diaLog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_message);
        // Not cancelable, so only OK closes it, and OK also finishes the activity.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvmsg = dialog.findViewById(R.id.lblMessage);
        TextView tvTitle = dialog.findViewById(R.id.lblTitle);
        tvmsg.setText(this.getResources().getString(R.string.alert_no_connection));
        if (!getString(R.string.app_name).equals("")) {
            tvTitle.setText(getString(R.string.home_name));
        }
        btnOK = dialog.findViewById(R.id.btnOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void popUpCallback(Object sender, int action, Object args, int requestCode, int resultCode) {
        // Action 0 comes from the optional-update question: only the yes button opens the update
        // URL and ends the process, and any other answer goes on. Action 1 comes from
        // forced-update and emergency dialogs and always ends the process. Action 2 retries after
        // a load error.
        if (action == 0) {
            if ((Integer) sender == Constants.ID_POPUP_CONFIRM_YES) {
                openAppURL();
                // The view intent is dispatched before the process is killed, so the URL's handler
                // is already started as the app exits.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            } else {
                goToNextPage();
            }

        } else if (action == 1) {
            openAppURL();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (action == 2) {
            finish();
            startActivity(getIntent());
        }
    }

    private void openAppURL() {
        Share.linkWeb(this, appURL);
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed token request is only logged and returns early, so no registrationComplete
        // broadcast is sent.
        if (!task.isSuccessful()) {
            Log.e("Firebase ", "getInstanceId failed", task.getException());
            return;
        }
        // Get the FCM registration token
        String token = task.getResult();
        Log.i("Firebase ", "Token firebase " + token);
        try {
            RegistrationIntentService.subscribeTopics(messaging);

            // The server call depends on the stored ID and on getNotifi() being 0: stored A with
            // token B calls update, an empty stored ID calls send, and a stored ID equal to the
            // token calls neither.
            if (!Prefs.getDeviceID().equals(token) && !Prefs.getDeviceID().equals("") && Prefs.getNotifi() == 0) {
                RegistrationIntentService.updateRegistrationToServer(token);
            } else if (Prefs.getDeviceID().equals("") && Prefs.getNotifi() == 0) {
                RegistrationIntentService.sendRegistrationToServer(token);
            }

            // Saved after the server call, so an IOException from topics or registration leaves
            // the old ID stored and the comparison runs again on the next launch; the broadcast
            // below is still sent.
            Prefs.setDeviceID(token);
        } catch (IOException e) {
            Log.d("Firebase ", "Failed to complete token refresh", e);
        }
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
