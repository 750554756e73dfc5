/*
 * Builds the About screen once and keeps its view for later onCreateView calls. On each call it
 * scans the cached master-data contents for three entries matched by name, ignoring case, and
 * stores their API content strings. Taps on the Terms, Privacy and About Us rows open ViewActivity
 * with the matching string under the "url" extra, while the Contact row opens ContactActivity.
 * onResume sets the host activity's title and reports the screen to it.
 */
package com.pelmelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.activity.ContactActivity;
import com.pelmelor.app.activity.HomeActivity;
import com.pelmelor.app.activity.ViewActivity;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.MasterData.Content;
import com.pelmelor.app.models.MasterData.MasterDataRoot;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RelativeLayout rltvTerms, rltvPrivacy, rltvContact, rltvAboutUs;
    private ImageView ivBack;
    private TextView tvNumber, tvVersion, tvPrivacy, tvTerms, tvAboutUs, tvContact;
    /**
     * Read from preferences when the fragment object is constructed, not when its view is created,
     * so later changes to stored master data reach only new fragment instances.
     */
    private MasterDataRoot masterDataRoot = Prefs.getPreferencesMasterData();
    private List<Content> content;
    private String Terms, Privacy, aboutUs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuse the inflated view; detach it from its old parent first
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragement_about, null);
            pageInt();
        } else {
            // A view can have only one parent, and adding the kept view while it is still attached
            // elsewhere would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        }
        content = new ArrayList<>();
        content = masterDataRoot.getData().getContents();
        // Every entry is checked against all three names, so if a name appears twice the later
        // entry wins. A name with no entry leaves its field null, and that null is what the row's
        // tap passes on.
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getName().equalsIgnoreCase("Terms of Service")) {
                Terms = content.get(i).getApiGetContent();
            }
            if (content.get(i).getName().equalsIgnoreCase("Privacy Policy")) {
                Privacy = content.get(i).getApiGetContent();
            }
            if (content.get(i).getName().equalsIgnoreCase("About Us")) {
                aboutUs = content.get(i).getApiGetContent();
            }
        }
        return view;
    }

    /**
     * Runs only on first inflation, since later calls reuse the view with its widgets and
     * listeners already set.
     */
    private void pageInt() {
        tvContact = view.findViewById(R.id.tvContact);
        tvNumber = view.findViewById(R.id.tvNumber);
        tvVersion = view.findViewById(R.id.tvVersion);
        tvPrivacy = view.findViewById(R.id.tvPrivacy);
        tvTerms = view.findViewById(R.id.tvTerms);
        tvAboutUs = view.findViewById(R.id.tvAboutUs);
        rltvTerms = view.findViewById(R.id.rltvTerms);
        rltvPrivacy = view.findViewById(R.id.rltvPrivacy);
        rltvContact = view.findViewById(R.id.rltvContact);
        rltvAboutUs = view.findViewById(R.id.rltvAboutUs);
        Pelmelor.setScreenName("About");
        // Fixed text that does not come from master data or the build.
        tvNumber.setText("1.9");
        tvContact.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvNumber.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvVersion.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvPrivacy.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvTerms.setTypeface(Utils.getFontLatoRegular(getActivity()));
        tvAboutUs.setTypeface(Utils.getFontLatoRegular(getActivity()));
        rltvTerms.setOnClickListener(this);
        rltvPrivacy.setOnClickListener(this);
        rltvContact.setOnClickListener(this);
        rltvAboutUs.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.setTitle(getString(R.string.about));
        HomeActivity.eventClickAbout();
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference against the fields set in pageInt. The checks are
        // independent, but a clicked view can equal at most one row.
        if (v == rltvTerms) {
            Intent intent = new Intent(getActivity(), ViewActivity.class);
            intent.putExtra("url", Terms);
            startActivity(intent);
        }
        if (v == rltvPrivacy) {
            Intent intent = new Intent(getActivity(), ViewActivity.class);
            intent.putExtra("url", Privacy);
            startActivity(intent);
        }
        if (v == rltvContact) {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            startActivity(intent);
        }
        if (v == rltvAboutUs) {
            Intent intent = new Intent(getActivity(), ViewActivity.class);
            intent.putExtra("url", aboutUs);
            startActivity(intent);
        }
    }
}
