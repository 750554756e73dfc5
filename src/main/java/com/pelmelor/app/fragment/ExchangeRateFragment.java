/*
 * Shows an exchange-rate web page, taken from a string resource, in a WebView with JavaScript on.
 * The page loads only on first inflation, so a reused view keeps its current page, and onResume
 * sets the host title and reports the screen.
 */
package com.pelmelor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.activity.HomeActivity;

public class ExchangeRateFragment extends Fragment {

    private View view;

    private WebView wvExchange;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The WebView and its loaded page live with the kept view, so returning to this fragment
        // does not reload the page.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragement_exchange, null);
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
        wvExchange = view.findViewById(R.id.wvExchange);
        wvExchange.getSettings().setJavaScriptEnabled(true);
        // Keep link navigation inside the WebView
        wvExchange.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link into this same view and returning true keeps it from being
                // handed to another app such as a browser.
                view.loadUrl(url);
                return true;
            }
        });
        wvExchange.loadUrl(getString(R.string.exchange_rate_url));
        Pelmelor.setScreenName("Exchange Rate");
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.setTitle(getString(R.string.exchange_rate));
        HomeActivity.eventClickExchange();
    }
}
