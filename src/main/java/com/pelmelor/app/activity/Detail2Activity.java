/*
 * Shows one article whose id arrives in the launching intent. onCreate binds the views through
 * pageInt, starts the article request in getarticleDetail and shows a randomly chosen banner from
 * the cached master data. A successful response fills the title, dates, related list, tag chips,
 * header image and the HTML body in a WebView; loadContentArticle re-renders that body whenever a
 * font size is picked in onClick. Pull-to-refresh clears the related list and tags and repeats the
 * request, and every request's subscription is kept in one CompositeDisposable that onDestroy
 * disposes. As an Html.ImageGetter it returns placeholder drawables that LoadImage later swaps for
 * downloaded bitmaps.
 */
package com.pelmelor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Share;
import com.pelmelor.app.Untils.Customer.ExpandableHeightListView;
import com.pelmelor.app.Untils.Customer.TagLayout;
import com.pelmelor.app.Untils.Utils;
import com.pelmelor.app.adapter.ListviewRelatedAdapter;
import com.pelmelor.app.conection.APIService;
import com.pelmelor.app.conection.RetrofitClient;
import com.pelmelor.app.dialog.DialogConfirmOK;
import com.pelmelor.app.helpers.Prefs;
import com.pelmelor.app.models.ArticleDetail.DetailRoot;
import com.pelmelor.app.models.ArticleDetail.Related;
import com.pelmelor.app.models.ArticleDetail.Tag;
import com.pelmelor.app.models.MasterData.Square;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles the back, font-panel and size-option taps itself; the banner, related rows, tags and the
 * share button use their own listeners.
 */
public class Detail2Activity extends AppCompatActivity implements View.OnClickListener, Html.ImageGetter {

    private TextView tvCategoryName, tvDetailTitle, tvDetailDescription,
            tv, tvTagTitle, tvRelatedName,
            tvFS12, tvFS15, tvFS18, tvFS23, tvFontSizeTitle, tvError, tvError404;
    /**
     * idDetail is the article shown now; a related-item tap overwrites it just before leaving. tag
     * only holds the name of the tag chip being built.
     */
    private String idDetail, name, tag;
    private ExpandableHeightListView lvDetailRelateds;
    /**
     * Filled by addAll on each successful response, so refreshContent swaps in a new empty list
     * first to avoid showing the old related items twice.
     */
    private List<Related> relateds = new ArrayList<>();
    private List<Square> bannerSquare = new ArrayList<>();
    private ImageView ivFontSize, ivBack, ivShare;
    private RelativeLayout rlFontSize, rlivBannerDetail, rlivDetail;
    private PorterShapeImageView ivBannerDetail, ivDetail;
    private ListviewRelatedAdapter listviewRelatedAdapter;
    private Animation slideDown, slideUp;
    /**
     * True while the font size panel is hidden, meaning the next tap on ivFontSize will show it.
     */
    private boolean showFontSize = true;
    private Toolbar toolbar;
    private SwipeRefreshLayout pullToRefresh;
    private LinearLayout llError;
    private TagLayout tagLayout;
    private LayoutInflater layoutInflater;
    /**
     * One entry per tag chip of the current response; the click listeners read their text back
     * through this array by index.
     */
    private TextView tvTag[];
    private ScrollView scrollView;
    private WebView wv;
    private Square square;
    private Random randomizer;
    /**
     * Raw article HTML kept so a font size change can rebuild the page without another request.
     */
    private String content_html = "";
    private TextView tvViews, tvTimeUp;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // pageInt must run before the request and the banner code below, because their callbacks
        // and listeners use the views it looks up.
        idDetail = getIntent().getStringExtra("idDetail");
        pageInt();

        getarticleDetail(idDetail);

        // Relies on the master data already being stored in Prefs before this screen opens.
        bannerSquare = Prefs.getPreferencesMasterData().getData().getBanner().getSquare();
        randomizer = new Random();
        if (bannerSquare != null && !bannerSquare.isEmpty()) {
            // nextInt(size) gives an index from 0 to size - 1, so with three squares index 0, 1 or
            // 2 is picked, once for the life of this screen.
            square = bannerSquare.get(randomizer.nextInt(bannerSquare.size()));
            if (square.getImage() == null || square.getImage().isEmpty()) {
                // With no image the banner area is removed; when the square list itself is null or
                // empty the banner layout keeps its visibility from the layout file.
                rlivBannerDetail.setVisibility(View.GONE);
            } else {
                Picasso.get().load(square.getImage()).into(ivBannerDetail);
                ivBannerDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read from the chosen square when clicked; linkWeb opens
                        // nothing for a null link.
                        String url = square.getLinkToSite();
                        Share.linkWeb(Detail2Activity.this, url);
                    }
                });
            }
        }

        lvDetailRelateds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the tapped related article as a new detail screen and closes this one, so
                // the back stack holds one detail screen rather than a chain.
                idDetail = relateds.get(position).getID();
                Share.detail(Detail2Activity.this, idDetail);
                finish();
            }
        });

    }

    private void pageInt() {
        Pelmelor.setScreenName("New detail");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar carries custom back, share and font views, so the default title text is
        // turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ivBack = findViewById(R.id.ivBack);
        ivShare = findViewById(R.id.ivShare);
        ivFontSize = findViewById(R.id.ivFontSize);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        wv = findViewById(R.id.wv);
        tvDetailDescription = findViewById(R.id.tvDetailDescription);
        tvDetailTitle = findViewById(R.id.tvDetailTitle);
        tvTimeUp = findViewById(R.id.tvTimeUp);
        tv = findViewById(R.id.tv);
        tvTagTitle = findViewById(R.id.tvTagTitle);
        tvRelatedName = findViewById(R.id.tvRelatedName);
        tvFS12 = findViewById(R.id.tvFS12);
        tvFS15 = findViewById(R.id.tvFS15);
        tvFS18 = findViewById(R.id.tvFS18);
        tvFS23 = findViewById(R.id.tvFS23);
        tvFontSizeTitle = findViewById(R.id.tvFontSize);
        tvError = findViewById(R.id.tvError);
        tvError404 = findViewById(R.id.tvError404);
        tvViews = findViewById(R.id.tvViews);

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorSchemeResources(R.color.colorToolbar);
        llError = findViewById(R.id.llError);
        tagLayout = findViewById(R.id.tagLayout);
        rlivBannerDetail = findViewById(R.id.rlivBannerDetail);
        rlFontSize = findViewById(R.id.rlFontSize);
        rlivDetail = findViewById(R.id.rlivDetail);
        ivBannerDetail = findViewById(R.id.ivBannerDetail);
        ivDetail = findViewById(R.id.ivDetail);

        slideDown = AnimationUtils.loadAnimation(this, R.anim.scroll_down);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.scroll_up);

        layoutInflater = getLayoutInflater();

        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);

        wv.setHorizontalScrollBarEnabled(false);

        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setBuiltInZoomControls(true);

        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        tvError404.setTypeface(Utils.getFontLatoBold(this));
        tvError.setTypeface(Utils.getFontLatoLight(this));
        // Must be looked up here because onCreate attaches its item listener right after pageInt
        // returns.
        lvDetailRelateds = (ExpandableHeightListView) findViewById(R.id.lvDetailRelateds);

        tvViews.setTypeface(Utils.getFontLatoLight(this));
        tvCategoryName.setTypeface(Utils.getFontLatoRegular(this));
        tvDetailTitle.setTypeface(Utils.getFontLatoBold(this));
        tvTimeUp.setTypeface(Utils.getFontLatoLight(this));
        tvDetailDescription.setTypeface(Utils.getFontLatoBold(this));
        tv.setTypeface(Utils.getFontLatoRegular(this));
        tvRelatedName.setTypeface(Utils.getFontGothamMedium(this));
        tvTagTitle.setTypeface(Utils.getFontLatoRegular(this));
        tvFontSizeTitle.setTypeface(Utils.getFontLatoLight(this));

        ivBack.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvFS12.setOnClickListener(this);
        tvFS15.setOnClickListener(this);
        tvFS18.setOnClickListener(this);
        tvFS23.setOnClickListener(this);
        // A pull only schedules the reload; the spinner is stopped again in onComplete or onError
        // of the request.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

    }

    /**
     * The zero-delay post runs the reload on a later turn of the main loop rather than inside the
     * refresh callback.
     */
    private void refreshContent() {
        // initiate refresh
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing(true);
                // A new list and an emptied tag layout stop the next response from being added on
                // top of the old related items and tag chips.
                relateds = new ArrayList<>();
                tagLayout.removeAllViews();
                getarticleDetail(idDetail);
            }
        }, 0);
    }

    private void getarticleDetail(String idDetail) {
        // The request runs on a new thread and its callbacks run on the main thread, so they may
        // touch views directly.
        RetrofitClient.getClient().create(APIService.class).getArticleDetail(idDetail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DetailRoot>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("Subscribe", d.toString());
                        // Keeping each Disposable lets onDestroy stop a request that is still
                        // running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DetailRoot value) {
                        // A response counts as valid only when value is non-null, its message
                        // equals Success ignoring case and its error code is 0; anything else
                        // shows the error layout.
                        if (value != null && value.getMessage().equalsIgnoreCase("Success")
                                && value.getErrorCode() == 0) {
                            llError.setVisibility(View.GONE);
                            tvDetailTitle.setText(value.getData().getArticle().getTitle());
                            tvTimeUp.setText(value.getData().getArticle().getUpdatedOn());
                            tvCategoryName.setText(value.getData().getArticle().getCategory().getName());
                            tvDetailDescription.setText(value.getData().getArticle().getDescription());
                            // Replaces the activity listener set in pageInt; onClick has no branch
                            // for ivShare, so before a successful load a tap on share does
                            // nothing.
                            ivShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Share.Share(Detail2Activity.this, value.getData().getArticle().getUrlFromSite());
                                }
                            });

                            tvViews.setText(value.getData().getArticle().getTotalViewText());

                            relateds.addAll(value.getData().getRelateds());
                            // A new adapter is built on every success, so it always wraps the
                            // current relateds list.
                            listviewRelatedAdapter = new ListviewRelatedAdapter(Detail2Activity.this, relateds);
                            lvDetailRelateds.setAdapter(listviewRelatedAdapter);
                            // Expanded mode lets the list take its full height inside the scroll
                            // view instead of scrolling by itself.
                            lvDetailRelateds.setExpanded(true);

                            content_html = value.getData().getArticle().getContent();
                            // Each successful load renders the body at 15 px, the same as the
                            // middle option in onClick, whatever size was picked before.
                            loadContentArticle(15);

                            scrollView = (ScrollView) findViewById(R.id.scrollViewDetail);
                            scrollView.smoothScrollTo(0, 0);

                            // An empty image URL hides the header image area; a non-empty one is
                            // loaded by Picasso into ivDetail.
                            if (!value.getData().getArticle().getImageUrl().isEmpty()) {
                                Picasso.get().load(value.getData().getArticle().getImageUrl()).into(ivDetail);
                            } else {
                                rlivDetail.setVisibility(View.GONE);
                            }


                            tvTag = new TextView[value.getData().getTags().size()];
                            for (int i = 0; i < value.getData().getTags().size(); i++) {
                                tag = value.getData().getTags().get(i).getName();
                                View tagsView = layoutInflater.inflate(R.layout.tag_item, null, false);
                                tagLayout.addView(tagsView);
                                tvTag[i] = (TextView) tagsView.findViewById(R.id.tvTag);
                                tvTag[i].setTypeface(Utils.getFontLatoLight(Detail2Activity.this));
                                tvTag[i].setText(tag);
                                // A final copy of i is needed because the anonymous listener can
                                // only capture final or effectively final locals.
                                final int finalI = i;
                                tvTag[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Detail2Activity.this, TagListActivity.class);
                                        // The extra is the chip's CharSequence text, the tag name
                                        // set just above.
                                        intent.putExtra("keyword", tvTag[finalI].getText());
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            // The spinner is not stopped here; onComplete does that after onNext
                            // returns.
                            Utils.hideLoadingDialog(Detail2Activity.this);
                            llError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pullToRefresh.setRefreshing(false);
                        Utils.hideLoadingDialog(Detail2Activity.this);
                        // On a failed request the error layout is hidden and a dialog with the
                        // timeout message is shown instead.
                        llError.setVisibility(View.GONE);
                        new DialogConfirmOK(Detail2Activity.this, getString(R.string.alert_connection_timeout), "Error").show();
                    }

                    @Override
                    public void onComplete() {
                        pullToRefresh.setRefreshing(false);
                        Log.e("Comlete:", "Comlete");
                    }
                });
    }

    private void loadContentArticle(int fontsize) {
        // The style block declares a font face loaded from the app's assets and sets the body size
        // in pixels; for fontsize 18 it ends with font-size: 18px;.
        String font = "<style type=\"text/css\">@font-face {" +
                "font-family: myface;" +
                "src: url('file:///android_asset/fonts/Lato-Light.ttf');}" +
                "body {font-family: myface;" +
                "font-size: " + fontsize + "px;}</style>";

        // The style only takes effect when the article HTML contains the {style} marker; without
        // it the text is loaded unchanged and size changes leave the page body as it was.
        String text = content_html.replace("{style}", font);
        // The empty base URL and null history URL load the page as plain data with UTF-8 text.
        wv.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs; each view matches at most one of them.
        if (view == ivBack) {
            finish();
        }

        if (view == ivFontSize) {
            // The current field value is passed in, and showFontSize flips it for the next tap.
            showFontSize(showFontSize);
        }
        // Each size option highlights itself, resets the other three to black and sets the text
        // views in sp: body sizes 12, 15, 18 and 23 give title sizes 23, 25, 28 and 33.
        if (view == tvFS12) {
            tvFS12.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvFS15.setTextColor(getResources().getColor(R.color.black));
            tvFS18.setTextColor(getResources().getColor(R.color.black));
            tvFS23.setTextColor(getResources().getColor(R.color.black));
            tvDetailTitle.setTextSize(23);
            tvDetailDescription.setTextSize(12);
            loadContentArticle(12);
            tvTimeUp.setTextSize(12);
            tv.setTextSize(12);
            tvTagTitle.setTextSize(12);
        }
        if (view == tvFS15) {
            tvFS15.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvFS12.setTextColor(getResources().getColor(R.color.black));
            tvFS18.setTextColor(getResources().getColor(R.color.black));
            tvFS23.setTextColor(getResources().getColor(R.color.black));
            tvDetailTitle.setTextSize(25);
            tvDetailDescription.setTextSize(15);
            loadContentArticle(15);
            tvTimeUp.setTextSize(15);
            tv.setTextSize(15);
            tvTagTitle.setTextSize(15);
        }
        if (view == tvFS18) {
            tvFS18.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvFS12.setTextColor(getResources().getColor(R.color.black));
            tvFS15.setTextColor(getResources().getColor(R.color.black));
            tvFS23.setTextColor(getResources().getColor(R.color.black));
            tvDetailTitle.setTextSize(28);
            tvDetailDescription.setTextSize(18);
            loadContentArticle(18);
            tvTimeUp.setTextSize(18);
            tv.setTextSize(18);
            tvTagTitle.setTextSize(18);
        }
        if (view == tvFS23) {
            tvFS23.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvFS15.setTextColor(getResources().getColor(R.color.black));
            tvFS18.setTextColor(getResources().getColor(R.color.black));
            tvFS12.setTextColor(getResources().getColor(R.color.black));
            tvDetailTitle.setTextSize(33);
            tvDetailDescription.setTextSize(23);
            loadContentArticle(23);
            tvTimeUp.setTextSize(23);
            tv.setTextSize(23);
            tvTagTitle.setTextSize(23);
        }
    }

    private void showFontSize(boolean showFontSize) {
        // A true argument means the panel is hidden now, so it is shown and slid down; otherwise
        // it is hidden and slid up.
        if (showFontSize == true) {
            this.showFontSize = false;
            rlFontSize.setVisibility(View.VISIBLE);
            rlFontSize.startAnimation(slideDown);
        } else {
            this.showFontSize = true;
            rlFontSize.setVisibility(View.GONE);
            rlFontSize.startAnimation(slideUp);
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable mDrawable = new LevelListDrawable();

        Drawable defaultImage = getResources().getDrawable(R.mipmap.image);
        mDrawable.addLevel(0, 0, defaultImage);
        mDrawable.setBounds(0, 0, defaultImage.getIntrinsicWidth(), defaultImage.getIntrinsicHeight());
        // The same LevelListDrawable that is returned is handed to the task, so the text that
        // shows it updates when the task changes its level.
        new LoadImage().execute(source, mDrawable);
        return mDrawable;
    }


    /**
     * Downloads one image off the main thread and swaps it into the drawable given as the second
     * argument.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            // Expects exactly two arguments in the order used by getDrawable: the source URL
            // string, then the LevelListDrawable.
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d("TAG NÈ", "doInBackground " + source);
            try (InputStream is = new URL(source).openStream()) {
                // A null from decodeStream, or any of the caught errors, makes this return null,
                // which onPostExecute treats as leaving the placeholder in place.
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Level 1 holds the downloaded image; bounds switch to the bitmap's pixel size, so
                // a 640 by 480 image gets bounds 0, 0, 640, 480.
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
            }
        }

    }

    /**
     * Returns the default display's width in pixels, read through WindowManager.
     */
    public static int getWithScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Returns the default display's height in pixels, the y side of the same size Point.
     */
    public static int getHeightScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending article answer, whose handlers use this screen's views.
        disposables.dispose();
    }
}
