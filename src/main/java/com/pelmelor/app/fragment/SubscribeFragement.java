/*
 * Newsletter signup form that posts first name, last name and email to the server, then swaps the
 * form for a success or a failure panel. Three panels share the screen: llSub is the form, while
 * llSuccess and llOops hold the results, and each step hides one panel and shows another. Continue
 * from success clears the fields and shows the form again. Try again from failure shows the form
 * with the typed values kept. Setup runs once, since the inflated view is reused.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.models.DeviceId.Reponse;
import com.pelmelor.app.models.postSubcribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeFragement extends Fragment implements View.OnClickListener {
    private View view;




    private TextView tvSubTitle,tvSubContent;
    private TextView tvOops,tvOopsContent;
    private TextView tvSuccess,tvSuccessContent;

    private TextView tvToolbarTitle;
    private LinearLayout llSuccess,llOops;
    private LinearLayout llSub;
    private Button btnSub,btnTryAgain,btnContinue;
    private EditText txtFristname,txtLastName,txtSubEmail;
    private ImageView ivBack;
    /**
     * Values read from the form at the last tap on Subscribe.
     */
    private String FristName,LastName,Email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As on the other screens, a reused view is detached from its old parent before being
        // returned, and setup runs only once.
        if (view == null){
            view = inflater.inflate(R.layout.fragement_subscribe,null);
            pageInt();
        }else {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null){
                parent.removeView(view);
            }
        }


        return view;
    }

    /**
     * METHOD NAME : onResume
     * <p> INFORMATION : sets the toolbar title and notifies the home screen
     */

    @Override
    public void onResume() {
        super.onResume();
        // The title and the activity notice are repeated on every resume, so they are correct
        // again whenever this screen returns.
        HomeActivity.setTitle(this.getString(R.string.subscribe));
        HomeActivity.eventClickSub();
    }

    /**
     * METHOD NAME : pageInt
     * <p> INFORMATION : for finding view id und bridge function
     */
    private void pageInt() {

        tvSubTitle = view.findViewById(R.id.tvTitleSub);
        tvSubContent = view.findViewById(R.id.tvContentSub);
        txtSubEmail = view.findViewById(R.id.txtEmail);
        txtFristname = view.findViewById(R.id.txtFistName);
        txtLastName = view.findViewById(R.id.txtLastName);
        tvOops = view.findViewById(R.id.tvTitleOops);
        tvOopsContent = view.findViewById(R.id.tvContentOops);
        tvSuccess = view.findViewById(R.id.tvTitleSuccess);
        tvSuccessContent = view.findViewById(R.id.tvContentSuccess);
        llSuccess = view.findViewById(R.id.llSubSuccess);
        llOops = view.findViewById(R.id.llOops);
        llSub = view.findViewById(R.id.llSub);
        btnSub = view.findViewById(R.id.btnSub);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        btnContinue = view.findViewById(R.id.btnContinue);


        Pelmelor.setScreenName("Subscribe");
        tvSubContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        txtSubEmail.setTypeface(Utils.getFontLatoLight(getActivity()));
        txtFristname.setTypeface(Utils.getFontLatoLight(getActivity()));
        txtLastName.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvOopsContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvSuccessContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvOops.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvSuccess.setTypeface(Utils.getFontLatoRegular(getActivity()));
        btnSub.setTypeface(Utils.getFontLatoLight(getActivity()));
        btnContinue.setTypeface(Utils.getFontLatoLight(getActivity()));
        btnTryAgain.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvSubTitle.setTypeface(Utils.getFontLatoRegular(getActivity()));

        btnSub.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }


    /**
     * METHOD NAME : onClick
     * <p> INFORMATION : it's for setting onclick for each component
     */
    @Override
    public void onClick(View v) {
        if (v == btnSub){
            FristName = txtFristname.getText().toString();
            LastName = txtLastName.getText().toString();
            Email = txtSubEmail.getText().toString();
            // The fields are sent as typed. The analytics event is sent right after the request is
            // queued, whatever its outcome.
            sendSubscribe(FristName,LastName,Email);
            Pelmelor.sendEvent("Subscribe Newsletter", "Send", "");
        }
        if (v == btnContinue){
            llSuccess.setVisibility(View.GONE);
            // The fields are cleared only here, after success; Try again keeps what was typed so
            // it can be corrected.
            txtLastName.setText(null);
            txtFristname.setText(null);
            txtSubEmail.setText(null);
            llSub.setVisibility(View.VISIBLE);
        }
        if (v == btnTryAgain){
            llOops.setVisibility(View.GONE);
            llSub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * METHOD NAME : sendSubscribe
     * <p> INFORMATION : it's send name, last name, email to server
     */
    private void sendSubscribe(String firstname,String lastname,String email){
        // The request is asynchronous through enqueue, and the callbacks switch the panels.
        // onResponse also covers HTTP errors, for which Retrofit gives a null body().
        APIService service = RetrofitClient.getClient().create(APIService.class);
        postSubcribe postSubcribe = new postSubcribe(firstname,lastname,email);
        service.postSubscribe(postSubcribe).enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, Response<Reponse> response) {

                    // Success needs a body, error code 0 and the message "Success" in any letter
                    // case. Any other reply shows the server message, or for an HTTP error the
                    // general one, in the failure panel.
                    if (response.body() != null && response.body().getErrorCode() == 0 && response.body().getMessage().equalsIgnoreCase("Success")){
                        llSub.setVisibility(View.GONE);
                        llSuccess.setVisibility(View.VISIBLE);
                        }else{
                        llSub.setVisibility(View.GONE);
                        tvOopsContent.setText(response.body() != null ? response.body().getMessage() : getString(R.string.oops_content));
                        llOops.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onFailure(Call<Reponse> call, Throwable t) {
                // A network failure shows the general message in the failure panel.
                Log.e("error", call.toString());
                llSub.setVisibility(View.GONE);
                tvOopsContent.setText(getString(R.string.oops_content));
                llOops.setVisibility(View.VISIBLE);

            }
        });
    }

}
