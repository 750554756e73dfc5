/*
 * Shows the web page named by the "url" intent extra in a WebView with JavaScript enabled, and
 * keeps followed links inside that same view. The toolbar title is hidden, and the back icon
 * closes the activity.
 */
package com.pelmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;

public class ViewActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView wvAbout;
    private ImageView ivBack;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        url = getIntent().getStringExtra("url");
        pageInt();
    }

    private void pageInt() {
        wvAbout = (WebView) findViewById(R.id.wvAbout);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setVisibility(View.GONE);
        wvAbout.getSettings().setJavaScriptEnabled(true);
        // Each clicked link is loaded in this same WebView, and returning true tells the WebView
        // that the load has been handled here.
        wvAbout.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wvAbout.loadUrl(url);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle.setTypeface(Utils.getFontGothamMedium(this));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack)
            this.finish();
    }
}
