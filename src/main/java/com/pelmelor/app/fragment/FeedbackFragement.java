/*
 * Collects feedback text, phone and email, posts them to the API and swaps between three panels:
 * the entry form, a success panel and an error panel. Send reads the three fields and enqueues the
 * request. The callback hides the form and shows success only when the reply has error code 0 and
 * the message "Success", ignoring case, and shows the error panel otherwise or on failure.
 * Continue clears the fields and returns to the form, while Try Again returns to the form with the
 * typed text kept. onResume sets the host title and reports the screen.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.models.DeviceId.Reponse;
import com.pelmelor.app.models.postFeedBack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragement extends Fragment implements View.OnClickListener {

    private View view;
    private EditText txtFeedbackContent, txtFeedbackEmail, txtFeedbackPhone;
    private TextView tvOops, tvOopsContent, tvSuccess, tvSuccessContent;
    private LinearLayout llEnterComment, llSuccess, llOops;
    private Button btnSend, btnTryAgain, btnContinue;
    /**
     * Copies of the last values read on Send; only onClick sets them.
     */
    private String content, phone, email;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The kept view carries the panel visibility, so coming back shows whichever panel was
        // last visible.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragement_feedback, null);
            pageInt();
        } else {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        }
        return view;
    }

    private void pageInt() {
        txtFeedbackContent = view.findViewById(R.id.txtFeedbackContent);
        txtFeedbackPhone = view.findViewById(R.id.txtFeedbackPhone);
        txtFeedbackEmail = view.findViewById(R.id.txtFeedbackEmail);

        llEnterComment = view.findViewById(R.id.llEnterComment);
        llSuccess = view.findViewById(R.id.llSuccess);
        llOops = view.findViewById(R.id.llOops);
        tvOops = view.findViewById(R.id.tvTitleOops);
        tvOopsContent = view.findViewById(R.id.tvContentOops);
        tvSuccess = view.findViewById(R.id.tvTitleSuccess);
        tvSuccessContent = view.findViewById(R.id.tvContentSuccess);

        btnSend = view.findViewById(R.id.btnSend);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        Pelmelor.setScreenName("Feedback");

        txtFeedbackEmail.setTypeface(Utils.getFontLatoLight(getActivity()));
        txtFeedbackPhone.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvOopsContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvSuccessContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        tvOops.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvSuccess.setTypeface(Utils.getFontLatoRegular(getActivity()));
        btnSend.setTypeface(Utils.getFontLatoLight(getActivity()));
        btnContinue.setTypeface(Utils.getFontLatoLight(getActivity()));
        btnTryAgain.setTypeface(Utils.getFontLatoLight(getActivity()));
        txtFeedbackContent.setTypeface(Utils.getFontLatoLight(getActivity()));
        btnSend.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            phone = txtFeedbackPhone.getText().toString();
            email = txtFeedbackEmail.getText().toString();
            content = txtFeedbackContent.getText().toString();
            // Fields are sent exactly as typed, so empty strings go out as they are.
            sendFeedback(content, phone, email);
            // The analytics event is logged as soon as the request is queued, before its outcome
            // is known and whatever that outcome is.
            Pelmelor.sendEvent("Feedback", "Send", "");
        }
        if (v == btnContinue) {
            llSuccess.setVisibility(View.GONE);
            // Setting null text on an EditText leaves it empty.
            txtFeedbackContent.setText(null);
            txtFeedbackEmail.setText(null);
            txtFeedbackPhone.setText(null);
            llEnterComment.setVisibility(View.VISIBLE);
        }
        if (v == btnTryAgain) {
            llOops.setVisibility(View.GONE);
            llEnterComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.setTitle(getString(R.string.feedBack));
        HomeActivity.eventClickFeed();
    }

    /**
     * Each call builds a service from RetrofitClient's client and queues one request.
     */
    private void sendFeedback(String feedbackContent, String phone, String email) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // Retrofit on Android delivers enqueue callbacks on the main thread, which is why the
        // panels can be changed inside them.
        apiService.postFeedBack(new postFeedBack(feedbackContent, phone, email)).enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, Response<Reponse> response) {
                // The body is checked for null first because Retrofit leaves it null on an HTTP
                // error status, and such replies show the error panel.
                if (response.body() != null && response.body().getErrorCode() == 0
                        && response.body().getMessage().equalsIgnoreCase("Success")) {
                    llEnterComment.setVisibility(View.GONE);
                    llSuccess.setVisibility(View.VISIBLE);
                } else {
                    llEnterComment.setVisibility(View.GONE);
                    llOops.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Reponse> call, Throwable t) {
                // A network failure shows the oops panel too.
                Log.e("error", call.toString());
                llEnterComment.setVisibility(View.GONE);
                llOops.setVisibility(View.VISIBLE);
            }
        });
    }

}
