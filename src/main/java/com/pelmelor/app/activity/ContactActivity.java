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
import com.pelmelor.app.Untils.Constants;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.MasterData.Content;
import com.pelmelor.app.models.MasterData.MasterDataRoot;

import java.util.List;

/**
 * Contact screen. Shows, in the same WebView layout as ViewActivity, the page that the stored
 * master data lists under the "Contact" content entry. The back button closes the screen.
 */
public class ContactActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView wvAbout;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        pageInt();
    }

    private void pageInt() {
        wvAbout = (WebView) findViewById(R.id.wvAbout);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setVisibility(View.GONE);
        wvAbout.getSettings().setJavaScriptEnabled(true);
        wvAbout.setWebViewClient(new WebViewClient() {
            // Links open in this WebView rather than in another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String url = getContactUrl();
        // Nothing is loaded when the master data has no contact entry.
        if (url != null) {
            wvAbout.loadUrl(url);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle.setTypeface(Utils.getFontGothamMedium(this));
        ivBack.setOnClickListener(this);
    }

    /**
     * The URL of the content entry named "Contact" (any letter case), or null when there is no
     * stored master data or no such entry.
     */
    private String getContactUrl() {
        MasterDataRoot masterDataRoot = Prefs.getPreferencesMasterData();
        if (masterDataRoot == null || masterDataRoot.getData() == null
                || masterDataRoot.getData().getContents() == null) {
            return null;
        }
        List<Content> contents = masterDataRoot.getData().getContents();
        for (Content content : contents) {
            if (content.getName() != null && content.getName().equalsIgnoreCase(Constants.CONTACT)) {
                return content.getApiGetContent();
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack)
            this.finish();
    }
}
