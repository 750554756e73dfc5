/*
 * Hosts a side drawer and one fragment area, shows a screen chosen by a tag string, and marks the
 * chosen drawer entry in a highlight color. Notification broadcasts and launch extras both go
 * through Share, to a detail view or a web link. At startup it reads one Firestore collection and,
 * if the stored version code is higher than the installed one, shows an update dialog. The static
 * fields (fragmentManager, context1, the menu TextViews) are filled in onCreate, so the static
 * methods switchFrg, setTitle and eventClick* rely on onCreate having run first.
 */
package com.pelmelor.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.fragment.AboutFragment;
import com.pelmelor.app.fragment.EventFragment;
import com.pelmelor.app.fragment.ExchangeRateFragment;
import com.pelmelor.app.fragment.FeedbackFragement;
import com.pelmelor.app.fragment.HomeFragment;
import com.pelmelor.app.fragment.MostPopularFragment;
import com.pelmelor.app.fragment.SettingFragement;
import com.pelmelor.app.fragment.SubscribeFragement;
import com.pelmelor.app.gcm.CustomNotification;
import com.pelmelor.app.helpers.Prefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Itself the listener for every drawer and toolbar click and for the Firestore version query, so
 * onClick and onComplete both run on this activity.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, OnCompleteListener<QuerySnapshot> {

    /**
     * Set in onCreate; switchFrg returns at once while it is still null.
     */
    public static FragmentManager fragmentManager;
    /**
     * Replaced by a fresh transaction on each switchFrg call and committed there only when a new
     * fragment is built.
     */
    public static FragmentTransaction fragmentTransaction;
    private DrawerLayout drawerLayout;

    /**
     * The activity itself, set in onCreate; the static methods read strings, colors and fonts
     * through it.
     */
    private static Context context1;
    /**
     * Filled by PageInit; static so the static setTitle and eventClick* methods can reach them.
     */
    public static TextView tvToolbarText, tvHome, tvMostPopular,tvSubscribe, tvAbout, tvSetting, tvFeedback, tvExchangeRate,tvEvent;

    private ImageView ivHomeMenu;

    private TextView tvbottom;
    public static ImageView ivSearch;
    /**
     * Made visible in onCreate; nothing in this class hides it again.
     */
    public static RelativeLayout rlProcess;
    /**
     * Intent extra keys read in onCreate; a non-null value opens a detail view or a web link at
     * launch.
     */
    public static final String DETAIL = "idDetail";
    public static final String LINK = "link";
    private String idDetail, link;
    /**
     * The last notification taken from a broadcast by mHandleMessageReceiver.
     */
    private CustomNotification notification;


    /**
     * The Firestore collection fetched at startup; KEY_DOC is the document id that onComplete
     * looks for in it.
     */
    private static final String KEY_COLLECTION = "app_version";
    private static final String KEY_DOC = "android";
    /**
     * Field names read from that document in onComplete.
     */
    private static final String VERSION_NAME = "version_name";
    private static final String VERSION_CODE = "version_code";
    private static final String MESSAGE = "message";
    private static final String FORCE_UPDATE = "force_update";
    private static final String URL = "url";

    private FirebaseFirestore db;

    /**
     * Filled by String.valueOf, so a field missing from the document becomes the text "null", not
     * a null reference.
     */
    private String version_name, version_code, message, force_update, url;

    /**
     * Holds the update dialog last shown by onComplete.
     */
    private AlertDialog dialogUpdate;

    /**
     * Installed version code, read in onCreate before the Firestore query starts, so onComplete
     * can compare against it.
     */
    private int versionCodeApp;

    /**
     * Registered in onCreate only on API 33 and up; on older devices it is never registered, and
     * the unregister call in onDestroy throws and is caught there.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Type "2" opens a detail view for the key id; any other type treats the key
                    // id as a web link.
                    notification = (CustomNotification) intent.getExtras().getSerializable("notification");
                    if (notification != null){
                        Log.e("notifi", String.valueOf(notification));
                        if (notification.getType().equalsIgnoreCase("2")) {
                            Share.detail(HomeActivity.this, notification.getKeyid());
                        }else{
                            Share.linkWeb(HomeActivity.this, notification.getKeyid());
                        }
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is made only
        // there; request code 1 is not read in this class.
        if (ActivityCompat.checkSelfPermission(
                HomeActivity.this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        }

        // Resets the stored count to 0 on each creation of this activity.
        Prefs.setNumNotificationAppClose(0);
        // Must be set before switchFrg below, which reads strings through context1.
        context1 = HomeActivity.this;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        IntentFilter filter = new IntentFilter("com.ebizity.pelmelor.DISPLAY_NOTIFICATION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                    mHandleMessageReceiver,
                    filter, (RECEIVER_NOT_EXPORTED));
        }

        // Both extras may be present; then the detail view opens first and the link second.
        Intent data = getIntent();
        idDetail = data.getStringExtra(DETAIL);
        link = data.getStringExtra(LINK);
        if (idDetail != null) {
            Share.detail(HomeActivity.this, idDetail);
        }
        if (link != null) {
            Share.linkWeb(HomeActivity.this, link);

        }
        // Must be set before switchFrg, which returns early while fragmentManager is null.
        fragmentManager = getSupportFragmentManager();

        // Assigns rlProcess and the drawer views, so it has to run before the next line uses
        // rlProcess.
        PageInit();
        rlProcess.setVisibility(View.VISIBLE);
        // Only on a fresh start; on recreation the fragment manager restores its own fragments.
        // Home is shown with replace=false, so it never goes on the back stack.
        if (savedInstanceState == null) {
            switchFrg(getString(R.string.home), null, false);
        }

        // Read before the query starts, so the value is already set when onComplete runs.
        versionCodeApp = Utils.getVersionCode(getPackageManager(), getPackageName());
        readFirebaseStore();
    }

    private void readFirebaseStore() {
        // Fetches every document in the collection asynchronously; the result arrives in
        // onComplete of this activity.
        db = FirebaseFirestore.getInstance();
        db.collection(KEY_COLLECTION)
                .get()
                .addOnCompleteListener(this);
    }


    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered, as below API 33, throws
        // IllegalArgumentException; the catch logs it so destruction goes on.
        super.onDestroy();
        try {
            unregisterReceiver(mHandleMessageReceiver);
            Log.e("Detroy", "detroy");
        } catch (Exception e) {
            Log.e("ErrorReceiver", String.valueOf(e));
        }
    }

    /**
     * Looks up the toolbar and drawer views, takes the menu items from inside leftLayout, sets
     * their fonts and routes their clicks to onClick; tvbottom gets a font but no click listener.
     */
    private void PageInit() {

        tvToolbarText = findViewById(R.id.toolbar_title);
        ivHomeMenu = findViewById(R.id.ivHome);
        ivSearch = findViewById(R.id.ivSearch);
        rlProcess = findViewById(R.id.rlProgressbar);

        drawerLayout = findViewById(R.id.drawerlayoutleft);


        RelativeLayout layout = findViewById(R.id.leftLayout);
        tvHome = layout.findViewById(R.id.tvhome);
        tvMostPopular = layout.findViewById(R.id.tvmostpopular);
        tvSubscribe = layout.findViewById(R.id.tvSubscribe);
        tvAbout = layout.findViewById(R.id.tvabout);
        tvSetting = layout.findViewById(R.id.tvSetting);
        tvFeedback = layout.findViewById(R.id.tvfeedback);
        tvExchangeRate = layout.findViewById(R.id.tvexchangerate);
        tvEvent = layout.findViewById(R.id.tvEvent);
        tvbottom = layout.findViewById(R.id.tvbottom);


        tvToolbarText.setTypeface(Utils.getFontPrataRegular(HomeActivity.this));
        tvToolbarText.setText(R.string.home_name);
        tvHome.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvMostPopular.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvAbout.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvSubscribe.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvSetting.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvFeedback.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvExchangeRate.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvEvent.setTypeface(Utils.getFontGothamBook(HomeActivity.this));
        tvbottom.setTypeface(Utils.getFontLatoLight(HomeActivity.this));

        ivHomeMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);


        tvHome.setOnClickListener(this);
        tvMostPopular.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvExchangeRate.setOnClickListener(this);
        tvEvent.setOnClickListener(this);

    }

    /**
     * Builds a fragment only when tag matches one of the eight menu strings (case ignored) and no
     * fragment with that tag is already known to the manager. Otherwise nothing is committed. For
     * example, tapping About while an About fragment exists leaves fragment null and commits
     * nothing.
     */
    public static void switchFrg(String tag, Bundle data, boolean replace) {
        if (fragmentManager == null) return;
        fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = null;
            if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.home))) {
                fragment = new HomeFragment();
            } else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.most_popular))) {
                fragment = new MostPopularFragment();
            } else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.subscribe))) {
                fragment = new SubscribeFragement();
            }else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.setting))) {
                fragment = new SettingFragement();
            }else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.feedBack))) {
                fragment = new FeedbackFragement();
            }else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.about))) {
                fragment = new AboutFragment();
            }else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.exchange_rate))) {
                fragment = new ExchangeRateFragment();
            }else if (fragmentManager.findFragmentByTag(tag) == null && tag.equalsIgnoreCase(context1.getString(R.string.event))) {
                fragment = new EventFragment();
            }

            if (fragment != null && fragmentTransaction != null) {
                // Passes data as the arguments, null included, and replaces whatever is in
                // rlfragment, keeping tag as the fragment's tag.
                fragment.setRetainInstance(false);
                fragment.setArguments(data);
                fragmentTransaction.replace(R.id.rlfragment, fragment, tag);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // The back stack entry is named after the tag; onClick relies on that name in
                // popBackStack(tag, 0).
                if (replace) {
                    fragmentTransaction.addToBackStack(tag);
                }
                // Unlike commit(), this does not throw when called after the state has been saved;
                // the change may then be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
    }


    @Override
    public void onClick(View view) {
        if (view == ivHomeMenu) {
            drawerLayout.openDrawer(Gravity.LEFT, false);
        }
         if (view == ivSearch) {
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            startActivity(new Intent(HomeActivity.this, SearchActivity.class));
        }
         // The pop is queued after the commit, so it runs second and removes every entry above the
         // latest one named after the tag. With the stack [about, setting], tapping About finds
         // the existing About fragment, commits nothing, and the pop drops Setting so About shows
         // again.
         if( view == tvAbout){
            switchFrg(getString(R.string.about), null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.about), 0);
            eventClickAbout();
        }
        // Home was added without a back stack entry, so popping every entry inclusive brings it
        // back. Search is shown again because setTitle hides it.
        if (view == tvHome) {
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            ivSearch.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack((String)null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            eventClickHome();
        }
         if( view == tvMostPopular){
            switchFrg(getString(R.string.most_popular),  null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.most_popular), 0);
            eventClickMost();
        }
         if(view == tvSubscribe){
            switchFrg(getString(R.string.subscribe),  null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.subscribe), 0);
            eventClickSub();
        }
         if( view == tvSetting){
            switchFrg(getString(R.string.setting), null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.setting), 0);
            eventClickSetting();
        }
         if(view == tvFeedback){
            switchFrg(getString(R.string.feedBack), null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.feedBack), 0);
            eventClickFeed();
        }
         if(view==tvExchangeRate){
            switchFrg(getString(R.string.exchange_rate), null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.exchange_rate), 0);
            eventClickExchange();
        }
         if(view ==tvEvent){
            switchFrg(getString(R.string.event), null, true);
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            fragmentManager.popBackStack(getString(R.string.event), 0);
            eventClickEvent();
        }
    }


    @Override
    public void onBackPressed() {
        // Pops one fragment while any back stack entries remain; only with an empty stack does the
        // activity handle back itself.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches the toolbar to Lato at 20 sp and hides search; only the Home menu item in onClick
     * makes search visible again.
     */
    public static void setTitle(String text) {
        tvToolbarText.setText(text);
        tvToolbarText.setTextSize(20);
        tvToolbarText.setTypeface(Utils.getFontLatoRegular(context1));
        ivSearch.setVisibility(View.GONE);
    }


    /**
     * Each eventClick* method gives its own item the selected color and the other seven items the
     * normal color, so exactly one entry looks selected. Adding a menu item means adding a line to
     * each of these methods.
     */
    public static void eventClickAbout() {
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }

    /**
     * Same pattern as eventClickAbout, with Setting as the selected item.
     */
    public static void  eventClickSetting(){
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }

    /**
     * Same pattern, with Feedback selected.
     */
    public static void eventClickFeed(){
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }
    /**
     * Same pattern, with Home selected; called when the back stack is cleared.
     */
    public static void eventClickHome(){
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }
    /**
     * Same pattern, with Subscribe selected.
     */
    public static void eventClickSub(){
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }
    /**
     * Same pattern, with Most popular selected.
     */
    public static void eventClickMost(){
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }
    /**
     * Same pattern, with Exchange rate selected.
     */
    public static void eventClickExchange(){
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftTextSelected)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
    }
    /**
     * Same pattern, with Event selected.
     */
    public static void eventClickEvent(){
        tvMostPopular.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSetting.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvAbout.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvFeedback.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvHome.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvSubscribe.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftText));
        tvExchangeRate.setTextColor(context1.getResources().getColor((R.color.colorMenuLeftText)));
        tvEvent.setTextColor(context1.getResources().getColor(R.color.colorMenuLeftTextSelected));
    }

    /**
     * Runs when the version query completes. A failed query or a null result shows no dialog, nor
     * does an answer that comes after this screen was closed.
     */
    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if(task.isSuccessful() && task.getResult() != null){
            // Stops at the first document whose id equals KEY_DOC. If none matches, the fields
            // keep their earlier values, which are null on the first query.
            for (QueryDocumentSnapshot document : task.getResult()){
                if(!document.getId().equals(KEY_DOC)) continue;
                // Any value type is turned into text, so a numeric version_code such as 13 becomes
                // "13" and can still be parsed below.
                version_name = String.valueOf(document.get(VERSION_NAME));
                version_code = String.valueOf(document.get(VERSION_CODE));
                message = String.valueOf(document.get(MESSAGE));
                force_update = String.valueOf(document.get(FORCE_UPDATE));
                url = String.valueOf(document.get(URL));
                break;
            }
            // Both version codes are compared as integers; a version_code that is not decimal text,
            // or none at all, shows no dialog. For example, an app code of 12 with a stored code of
            // 13 shows a dialog; 13 against 13 does not.
            if(Utils.isValidDigit(version_code) && versionCodeApp < Integer.parseInt(version_code)){
                // Only the exact text "true" forces the update; a boolean true field also gives
                // "true" through String.valueOf. Any other value, including "null", gives the
                // dialog that can be dismissed.
                if(force_update.equals("true")){
                    // Not cancelable and offers only Update, though tapping Update still closes
                    // it, as AlertDialog buttons do.
                    dialogUpdate = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(getResources().getString(R.string.app_version))
                            .setMessage(message)
                            .setNegativeButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the url field through Share.linkWeb; a missing field
                                    // passes the text "null".
                                    Share.linkWeb(HomeActivity.this, url);
                                }
                            })
                            .show();
                }else{
                    // Cancelable, with Cancel placed in the positive slot and given no listener,
                    // so it only closes the dialog.
                    dialogUpdate = new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.app_version))
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.cancel), null)
                            .setNegativeButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Share.linkWeb(HomeActivity.this, url);
                                }
                            })
                            .show();
                }
            }
        }
    }
}
