/*
 * Settings screen with links to an about page and a contact screen, and a toggle that turns push
 * notifications on or off by registering or unregistering the device on the server. The stored
 * notify flag is inverted: 0 means on and 1 means off, and it drives both the icon and which
 * request a tap sends. The flag and the stored device id change only after the server answers with
 * success, so a failed or rejected request leaves the toggle as it was. The view is inflated once
 * and reused across view recreations.
 */
package com.pelmelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.ContactActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.activity.ViewActivity;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.DeviceId.Reponse;
import com.pelmelor.app.models.DeviceId.registerDevice;
import com.pelmelor.app.models.DeviceId.unDevice;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragement extends Fragment implements View.OnClickListener {
    private View view;


    private TextView tvNotifi, tvGeneral, tvAbout, tvContact, tvNotiContent, tvToolbarTitle, tvDone;
    private RelativeLayout rlAbout;
    private RelativeLayout rlContact;
    private ImageView ivNoti;
    private int isNotifi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On reuse the view is detached from its previous parent before being returned again, and
        // setup does not repeat.
        if (view == null) {
            view = inflater.inflate(R.layout.fragement_setting, null);
            pageInt();

        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

        }


        return view;
    }

    /**
     * METHOD NAME : pageInt
     * <p> INFORMATION : find view ID und bind function
     */
    private void pageInt() {
        tvAbout = view.findViewById(R.id.tvAbout);
        tvContact = view.findViewById(R.id.tvContact);
        tvNotifi = view.findViewById(R.id.tvNotification);
        tvNotiContent = view.findViewById(R.id.tvNotifitionContent);
        tvGeneral = view.findViewById(R.id.tvGeneral);
        isNotifi = Prefs.getNotifi();
        ivNoti = view.findViewById(R.id.ivNoti);
        rlAbout = view.findViewById(R.id.rlAbout);
        rlContact = view.findViewById(R.id.rlContact);
        // Flag 1 means notifications are off; any other value shows the on image.
        if (Prefs.getNotifi() == 1) ivNoti.setImageResource(R.mipmap.buttonoff);
        else ivNoti.setImageResource(R.mipmap.buttonon);


        Pelmelor.setScreenName("Setting");
        tvNotifi.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvGeneral.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvContact.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvNotiContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvAbout.setTypeface(Utils.getFontLatoLight(getActivity()));

        rlAbout.setOnClickListener(this);
        rlContact.setOnClickListener(this);
        ivNoti.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume rather than once at setup, so the activity's title is set again
        // whenever this screen comes back to the front.
        HomeActivity.setTitle(this.getString(R.string.setting));
        HomeActivity.eventClickSetting();
    }

    /**
     * METHOD NAME : onClick
     * <p> INFORMATION : it's for setting onclick for each component
     */
    @Override
    public void onClick(View v) {
        if (v == rlAbout) {
            Intent webViewActivity = new Intent(getActivity(), ViewActivity.class);
            // The about page opens in ViewActivity, using the base URL string resource with the
            // content alias appended.
            webViewActivity.putExtra("url", getString(R.string.base_url) + "getContentDetail?alias=about-us");
            startActivity(webViewActivity);

        }

        if (v == rlContact) {
            startActivity(new Intent(getActivity(), ContactActivity.class));

        }

        if (v == ivNoti) {
            // Flag 0 means on, so a tap turns notifications off using the stored device id.
            // Otherwise a fresh Firebase token is fetched first, and registration runs only when
            // that fetch succeeds.
            if (Prefs.getNotifi() == 0) {
                sendUnDeviceIdToServer(Prefs.getDeviceID());

            } else {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::sendRegistrationToServer);
            }


        }
    }


    /**
     * METHOD NAME : sendRegistrationToServer
     * <p> INFORMATION : registers the device on the server to turn notifications on
     */
    private void sendRegistrationToServer(String Token) {

        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The token is sent together with the platform string "android".
        registerDevice registerDevice = new registerDevice(Token, "android");
        apiService.registerDevice(registerDevice).enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, final Response<Reponse> response) {
                Log.e("reponsesendRegistration", String.valueOf(response.body()));

                // Success needs a body, error code 0 and "Success" in any letter case. Then the
                // icon shows on, the token is stored as the device id and the flag is set to 0.
                // Any other answer, and any network failure, changes nothing but the log.
                if (response.body() != null && response.body().getErrorCode() == 0 && response.body().getMessage().equalsIgnoreCase("Success")) {
                    ivNoti.setImageResource(R.mipmap.buttonon);
                    Prefs.setDeviceID(Token);
                    Prefs.setNotifi(0);

                }

            }

            @Override
            public void onFailure(Call<Reponse> call, final Throwable t) {
                Log.e("error", call.toString());


            }
        });

    }

    /**
     * METHOD NAME : sendUnDeviceIdToServer
     * <p> INFORMATION : unregisters the device on the server to turn notifications off
     */
    private void sendUnDeviceIdToServer(String Token) {

        APIService apiService = RetrofitClient.getClient().create(APIService.class);

        unDevice unDevice = new unDevice(Token);

        apiService.unDevice(unDevice).enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, final Response<Reponse> response) {
                Log.e("reponseunDevice", String.valueOf(response.body()));
                if (response.body() != null && response.body().getErrorCode() == 0 && response.body().getMessage().equalsIgnoreCase("Success")) {
                    ivNoti.setImageResource(R.mipmap.buttonoff);
                    // On success the device id is cleared and the flag set to 1, the off state.
                    Prefs.setDeviceID("");
                    Prefs.setNotifi(1);

                }

            }

            @Override
            public void onFailure(Call<Reponse> call, final Throwable t) {
                Log.e("error", call.toString());


            }

        });


    }


}
