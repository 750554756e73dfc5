package com.pelmelor.app.activity;

import android.os.Bundle;

import com.pelmelor.app.Untils.Constants;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.MasterData.Content;

/**
 * Contact screen: ViewActivity showing the page that the stored master data lists under the
 * "Contact" content entry.
 */
public class ContactActivity extends ViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (Content content : Prefs.getPreferencesMasterData().getData().getContents()) {
            if (content.getName().equalsIgnoreCase(Constants.CONTACT)) {
                getIntent().putExtra("url", content.getApiGetContent());
            }
        }
        super.onCreate(savedInstanceState);
    }
}
