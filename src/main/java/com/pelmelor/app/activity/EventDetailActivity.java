/*
 * Shows one event's details, fetched by the id passed in the launching intent. onCreate reads the
 * id, and init binds and styles the views, hides two toolbar icons, then calls getDetail, whose
 * request reports back through this activity's own Observer callbacks on the main thread. onNext
 * fills the gallery slider, the texts, the HTML description and the action icons' listeners, then
 * reveals the content layout, while onError shows a timeout dialog instead. The subscription
 * handle kept in onSubscribe is disposed in onDestroy.
 */
package com.pelmelor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.models.Events.Event;
import com.pelmelor.app.models.Events.EventGallery;
import com.pelmelor.app.models.Events.EventUrlSocial;
import com.pelmelor.app.models.Events.Root;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener, Observer<Root> {
    private Toolbar toolbar;
    private ImageView ivBack, ivShare, ivFont;
    private TextView titleToolbar;
    private RelativeLayout rlMain;
    private TextView tvEventName, tvEventLocation, tvEventDate, tvEventTime, tvEventCategory;
    private ImageSlider cvBanner;
    private WebView wv;
    private ImageView ivEmail, ivCall, ivCalendar;
    private ImageView ivFacebook, ivInstagram, ivPopup;
    /**
     * Event id from the "idDetail" intent extra, null when the extra is absent, and passed
     * unchanged to getEventDetail.
     */
    private String idDetail;
    /**
     * Set in onSubscribe and read only in onDestroy; it stays null if the activity is destroyed
     * before the subscription starts.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // Read before init, because init ends by calling getDetail, which sends this id.
        idDetail = getIntent().getStringExtra("idDetail");
        init();
    }

    /**
     * Binds views by id, looking up the icons and title inside the toolbar, and applies the Lato
     * Light typeface to the five event texts before the request is sent.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The layout's tvCategoryName view shows the title, so the action bar's built-in title is
        // turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ivShare = toolbar.findViewById(R.id.ivShare);
        ivFont = toolbar.findViewById(R.id.ivFontSize);
        ivBack = toolbar.findViewById(R.id.ivBack);
        titleToolbar = toolbar.findViewById(R.id.tvCategoryName);
        rlMain = findViewById(R.id.rlMain);
        cvBanner = findViewById(R.id.cvBanner);
        tvEventName = findViewById(R.id.tvEventName);
        tvEventLocation = findViewById(R.id.tvEventLocation);
        tvEventDate = findViewById(R.id.tvEventDate);
        tvEventTime = findViewById(R.id.tvEventTime);
        tvEventCategory = findViewById(R.id.tvEventCategory);
        wv = findViewById(R.id.wv);
        ivEmail = findViewById(R.id.ivEmail);
        ivCall = findViewById(R.id.ivCall);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivInstagram = findViewById(R.id.ivInstagram);
        ivPopup = findViewById(R.id.ivPopup);
        ivCalendar = findViewById(R.id.ivCalendar);
        tvEventName.setTypeface(Utils.getFontLatoLight(this));
        tvEventLocation.setTypeface(Utils.getFontLatoLight(this));
        tvEventDate.setTypeface(Utils.getFontLatoLight(this));
        tvEventTime.setTypeface(Utils.getFontLatoLight(this));
        tvEventCategory.setTypeface(Utils.getFontLatoLight(this));

        // These settings are applied before any content is loaded; the description HTML is loaded
        // only later, in onNext.
        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // This screen offers neither sharing nor font sizing, so both toolbar icons are hidden.
        ivShare.setVisibility(View.GONE);
        ivFont.setVisibility(View.GONE);

        titleToolbar.setText(getString(R.string.event));
        ivBack.setOnClickListener(this);
        // Called last, so every view that onNext and onError touch is already bound.
        getDetail();
    }

    private void getDetail() {
        // This dialog stays up until onNext or onError hides it.
        Utils.showLoadingDialog(this);
        // Work runs on a new thread and results are delivered on the main thread, so the callbacks
        // may change views; passing this makes this activity the observer.
        RetrofitClient.getClient().create(APIService.class)
                .getEventDetail(idDetail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other click does nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so onDestroy can cancel the request.
        disposable = d;
    }


    @Override
    public void onNext(Root root) {
        // The content layout is shown only on this path, when both root and its event detail are
        // present; the loading dialog from getDetail is hidden either way.
        if (root != null && root.getData().getEvent_Detail() != null) {
            final Event detail = root.getData().getEvent_Detail();
            ArrayList<SlideModel> listImages = new ArrayList<>();
            // Each gallery image becomes one slide, scaled to fit, in the order the server lists
            // them.
            for (EventGallery img : detail.getEvent_Gallery()) {
                listImages.add(new SlideModel(img.getImage(), ScaleTypes.FIT));
            }
            cvBanner.setImageList(listImages);
            tvEventName.setText(detail.getEvent_Name());
            tvEventLocation.setText(detail.getEvent_Location());
            tvEventDate.setText(detail.getEvent_Date_Range());
            // The start and end are joined with a dash, so a start of "10:00 AM" and an end of
            // "5:00 PM" show as "10:00 AM - 5:00 PM".
            tvEventTime.setText(String.format("%s - %s", detail.getEvent_Start(), detail.getEvent_End()));
            tvEventCategory.setText(detail.getCat_Name());

            String meta = "<html><style type=\"text/css\">@font-face {font-family: myface;" +
                    "src: url('file:///android_asset/fonts/Lato-Light.ttf');}" +
                    "body {font-family: myface;" +
                    "font-size: 17px;}</style><body>{content}</body></html>";
            // The event description replaces the {content} placeholder, so it renders inside the
            // body with the Lato Light font and 17px size set above.
            meta = meta.replace("{content}", detail.getEvent_Description());
            wv.loadDataWithBaseURL("", meta, "text/html", "utf-8", null);
            // Only entries named facebook or instagram, in any letter case, are used, and others
            // are ignored. An icon becomes visible only for a non-empty URL, but its listener is
            // set either way, and if two entries share a name, the later entry's listener is the
            // one kept.
            for (final EventUrlSocial social : detail.getEvent_Url_Social()) {
                switch (social.getSocial_Name().toLowerCase()) {
                    case "facebook":
                        if (!social.getSocial_Url().isEmpty()) {
                            ivFacebook.setVisibility(View.VISIBLE);
                        }
                        ivFacebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Share.linkWeb(EventDetailActivity.this, social.getSocial_Url());
                            }
                        });
                        break;
                    case "instagram":
                        if (!social.getSocial_Url().isEmpty()) {
                            ivInstagram.setVisibility(View.VISIBLE);
                        }
                        ivInstagram.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Share.linkWeb(EventDetailActivity.this, social.getSocial_Url());
                            }
                        });
                        break;
                }
            }
            // Opens the event's own page; unlike the social icons, this icon is never hidden or
            // shown here based on its URL.
            ivPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Share.linkWeb(EventDetailActivity.this, detail.getEvent_Url());
                }
            });

            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", detail.getEvent_Contact())));
                    startActivity(intent);
                }
            });
            ivEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(String.format("mailto:%s", detail.getEvent_Email()))); // only email apps should handle this
                    startActivity(intent);
                }
            });
            ivCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The date range reads "<start> to <end>", or one date for a one-day event,
                        // each in English "MMM dd, yyyy" form. A side that does not parse is caught
                        // below, and the tap then opens nothing.
                        String[] arrString = detail.getEvent_Date_Range().split(" to ");
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                        Date dStart = sdf.parse(arrString[0]);
                        // For a one-day event the split yields one element, so index 0 and the
                        // last index are the same and start and end fall on that day.
                        Date dEnd = sdf.parse(arrString[arrString.length - 1]);
                        // ACTION_EDIT with the calendar event type opens a calendar app's
                        // new-event editor, prefilled from these extras.
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", dStart.getTime());
                        intent.putExtra("allDay", true);
                        intent.putExtra("rrule", "FREQ=YEARLY");
                        // The end moves one day later (24 × 60 × 60 × 1000 = 86,400,000 ms), so
                        // the all-day entry covers the whole last day; the rrule extra makes the
                        // entry repeat every year.
                        intent.putExtra("endTime", dEnd.getTime() + 24 * 60 * 60 * 1000);
                        intent.putExtra("title", detail.getEvent_Name());
                        startActivity(intent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });


            rlMain.setVisibility(View.VISIBLE);
        }
        Utils.hideLoadingDialog(this);
    }

    @Override
    public void onError(Throwable e) {
        // Every error from the request, whatever its cause, shows the same connection-timeout
        // message; the content layout stays hidden, since only onNext reveals it.
        Utils.hideLoadingDialog(this);
        new DialogConfirmOK(this, getString(R.string.alert_connection_timeout), "Error").show();
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending answer, whose handlers use this screen's views and dialogs.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
