/*
 * Fetches the Firebase messaging token on the service's worker thread and reports it to the app's
 * server through Retrofit. onHandleIntent starts the token request, and onComplete, called when it
 * finishes, subscribes to the topics, registers or updates the device depending on the token kept
 * in Prefs, stores the new token and broadcasts REGISTRATION_COMPLETE locally. The two server
 * calls run asynchronously, and on failure they write back the stored token so a later run
 * retries.
 */
package com.pelmelor.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.DeviceId.Reponse;
import com.pelmelor.app.models.DeviceId.registerDevice;
import com.pelmelor.app.models.DeviceId.updateDevice;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService implements OnCompleteListener<String> {
    private static final String TAG = "GNC-GMC";
    /**
     * Each entry is subscribed as "/topics/" plus its name, here "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    private FirebaseMessaging mFirebaseMessaging;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mFirebaseMessaging = FirebaseMessaging.getInstance();
        // getToken returns at once; the work continues in onComplete, which this service receives
        // as the listener.
        mFirebaseMessaging.getToken().addOnCompleteListener(this);


    }
    public static void sendRegistrationToServer(String token) {

         RetrofitClient.getClient().create(APIService.class).registerDevice(new registerDevice(token, "android")).enqueue(new Callback<Reponse>() {

             @Override
             public void onResponse(Call<Reponse> call, Response<Reponse> response) {

                Log.e("response send", String.valueOf(response.body()));
             }

             @Override
             public void onFailure(Call<Reponse> call, Throwable t) {

               Log.e("error", call.toString());
               // Not sent: with no token stored, the next start registers it again.
               Prefs.setDeviceID("");

                         }
         });
    }

    public static void updateRegistrationToServer(String token) {
        // Read before the call is queued, and before onComplete stores the new token, so the
        // request and any rollback carry the token being replaced.
        final String oldToken = Prefs.getDeviceID();
        RetrofitClient.getClient().create(APIService.class).updateDevice(new updateDevice(oldToken,token, "android")).enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, Response<Reponse> response) {
                Log.e("response update", String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<Reponse> call, Throwable t) {
                Log.e("error", call.toString());
                // Not sent: with the old token stored again, the next start updates it again.
                Prefs.setDeviceID(oldToken);

            }
        });
    }

    public static void subscribeTopics(FirebaseMessaging pubSub) throws IOException {
        for (String topic : TOPICS) {
            pubSub.subscribeToTopic("/topics/" + topic);
            Log.e("topic", topic);
        }
    }

    @Override
    public void onComplete(Task<String> task) {
        // On failure the method returns before the token is stored and before the completion
        // broadcast.
        if (!task.isSuccessful()) {
            Log.e(TAG, "getInstanceId failed", task.getException());
            return;
        }

        // Get new token
        String token = task.getResult();

        // Log
        Log.i(TAG, "Token firebase " + token);

        try {

            subscribeTopics(mFirebaseMessaging);
            // Sends only while Prefs.getNotifi() returns 0. A stored token that differs is
            // updated, an empty one is registered and an equal one sends nothing; for example,
            // stored "A" and new "B" calls updateRegistrationToServer("B") with old token "A".
            if (!Prefs.getDeviceID().equals(token) && !Prefs.getDeviceID().equals("")&& Prefs.getNotifi() == 0) {

                updateRegistrationToServer(token);

            }else if (Prefs.getDeviceID().equals("")&&Prefs.getNotifi() == 0){
                sendRegistrationToServer(token);

            }
            // Stored even when nothing was sent, so the next comparison is against this token; a
            // request that can't reach the server puts back what was stored before.
            Prefs.setDeviceID(token);

        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }

        // Sent even after an IOException, but not when the token request failed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
