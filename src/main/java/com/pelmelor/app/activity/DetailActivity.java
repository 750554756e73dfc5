/*
 * Shows one article, fetched by the id in the "idDetail" intent extra: onCreate binds the views
 * through pageInt, requests the article and picks a random square banner from the stored master
 * data. A successful answer fills in the title, the meta fields, the related list, the tag chips
 * and the WebView. The article HTML is kept in content_html so the font-size buttons can re-render
 * it without another request. For podcast articles the same answer prepares an ExoPlayer, whose
 * state is mirrored in the isPlaying flag, the seek bar and two bottom bars that toggleAudio
 * swaps. Every subscription goes into one CompositeDisposable, which onDestroy disposes before
 * releasing the player.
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
import android.media.MediaMetadataRetriever;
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
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.Single;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click listener for the buttons, as an Html.ImageGetter whose placeholders are
 * filled once LoadImage finishes, and as the player's listener for the ready and stopped-playing
 * events.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener, Html.ImageGetter, Player.Listener {
    private ImageView ivBack, ivShare, ivFontSize;
    private TextView tvCategoryName, tvDetailTitle, tvDetailDescription, tvViews, tvRelatedName, tvFontSizeTitle;
    private TextView tvFS12, tvFS15, tvFS18, tvFS23, tvDuration, tvListen;
    private TextView tvTimeUp, tv, tvTagTitle, tvError404, tvError;
    private TextView[] tvTag;
    private RelativeLayout rlFontSize, rlivBannerDetail, rlivDetail;
    private PorterShapeImageView ivBannerDetail, ivDetail;
    private SwipeRefreshLayout pullToRefresh;
    private WebView wv;
    private String tag;
    private String idDetail;
    private ExpandableHeightListView lvDetailRelateds;
    private TagLayout tagLayout;
    private Toolbar toolbar;
    private Square square;
    private LayoutInflater layoutInflater;
    private Animation slideUp, slideDown;
    private ListviewRelatedAdapter listviewRelatedAdapter;
    private String name;
    private LinearLayout llError, llDetailContent;
    /**
     * Backs the related-list adapter. onNext appends to this list, so refreshContent replaces it
     * with a new list first; otherwise every related item would appear twice after a
     * pull-to-refresh.
     */
    private List<Related> relateds = new ArrayList<>();
    private List<Square> bannerSquare = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * True while the font-size panel is hidden. showFontSize flips it, so each tap on ivFontSize
     * does the opposite of the previous one.
     */
    private boolean showFontSize = true;
    private Random randomizer;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout llIsAudio, llIsAudioBottom;
    private RelativeLayout llAudioBottom;
    private ImageView ivLogoAudio, ivPrev, ivPlay, ivNext, ivCloseAudio, ivLogoIsAudio;
    private TextView tvTitleAudio, tvTimePlayAudio, tvTimeDurationAudio, tvTitleIsAudio;
    private SeekBar seekBar;
    private ExoPlayer player;
    /**
     * Raw article HTML from the last successful fetch, kept so loadContentArticle can rebuild the
     * page at another font size without a network call; empty until the first answer arrives.
     */
    private String content_html = "";
    /**
     * Created while the activity is constructed on the main thread, so the seek-bar runnables it
     * posts run there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Records what the play button last requested; toggleAudio flips it, and onIsPlayingChanged
     * clears it when playback reaches the end.
     */
    private boolean isPlaying = false;
    /**
     * Set only when the loaded article is a podcast; the scroll listener does its padding work
     * only once this is non-null.
     */
    private String audioUrl;
    /**
     * Holds the article request and the duration lookup so onDestroy can cancel both at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // getStringExtra gives null when the extra is absent, and the value is used unchanged as
        // the article id for the request below.
        idDetail = getIntent().getStringExtra("idDetail");
        pageInt();
        // The request is started right after pageInt because its callbacks write into the views
        // and the player that pageInt creates.
        getarticleDetail(idDetail);

        // Only the final banner list is checked for null or empty; each earlier step of the chain
        // is used directly.
        bannerSquare = Prefs.getPreferencesMasterData().getData().getBanner().getSquare();
        randomizer = new Random();
        if (bannerSquare == null || bannerSquare.isEmpty()) {
            rlivBannerDetail.setVisibility(View.GONE);
        } else {
            // nextInt(size) yields an index from 0 to size-1, so with three banners any of indices
            // 0, 1 or 2 may be shown, and the choice changes each time the screen is created.
            square = bannerSquare.get(randomizer.nextInt(bannerSquare.size()));
            if (square.getImage() == null || square.getImage().isEmpty()) {
                rlivBannerDetail.setVisibility(View.GONE);
            } else {
                Picasso.get().load(square.getImage()).into(ivBannerDetail);
                ivBannerDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read at click time from the banner chosen above.
                        String url = square.getLinkToSite();
                        Share.linkWeb(DetailActivity.this, url);
                    }
                });
            }
        }
        lvDetailRelateds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen related article opens in Detail2Activity, and finishing this one
                // means Back returns to whatever screen opened this detail.
                idDetail = relateds.get(position).getID();
                Intent intent = new Intent(DetailActivity.this, Detail2Activity.class);
                intent.putExtra("idDetail", idDetail);
                startActivity(intent);
                finish();
            }
        });
    }

    private void pageInt() {

        // Binds every view, styles the WebView and the text, wires the listeners and builds the
        // player; later methods assume all of these fields are set.
        Pelmelor.setScreenName("New detail");
        scrollView = findViewById(R.id.scrollViewDetail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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
        tvViews = findViewById(R.id.tvViews);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        tvFontSizeTitle = findViewById(R.id.tvFontSize);
        tvError = findViewById(R.id.tvError);
        tvError404 = findViewById(R.id.tvError404);
        llError = findViewById(R.id.llError);
        rlivBannerDetail = findViewById(R.id.rlivBannerDetail);
        rlFontSize = findViewById(R.id.rlFontSize);
        rlivDetail = findViewById(R.id.rlivDetail);
        ivBannerDetail = findViewById(R.id.ivBannerDetail);
        ivDetail = findViewById(R.id.ivDetail);
        tagLayout = findViewById(R.id.tagLayout);
        lvDetailRelateds = findViewById(R.id.lvDetailRelateds);
        pullToRefresh.setColorSchemeResources(R.color.colorToolbar);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.scroll_down);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.scroll_up);

        //Audio
        llIsAudio = findViewById(R.id.llIsAudio);
        tvDuration = findViewById(R.id.tvDuration);
        tvListen = findViewById(R.id.tvListen);
        ivLogoAudio = findViewById(R.id.ivLogoAudio);
        tvTitleAudio = findViewById(R.id.tvTitleAudio);
        tvTimePlayAudio = findViewById(R.id.tvTimePlayAudio);
        tvTimeDurationAudio = findViewById(R.id.tvTimeDurationAudio);
        seekBar = findViewById(R.id.seekBar);
        ivPrev = findViewById(R.id.ivPrev);
        ivPlay = findViewById(R.id.ivPlay);
        ivNext = findViewById(R.id.ivNext);
        llAudioBottom = findViewById(R.id.llAudioBottom);
        llIsAudioBottom = findViewById(R.id.llIsAudioBottom);
        ivCloseAudio = findViewById(R.id.ivCloseAudio);
        ivLogoIsAudio = findViewById(R.id.ivLogoIsAudio);
        tvTitleIsAudio = findViewById(R.id.tvTitleIsAudio);
        llDetailContent = findViewById(R.id.llDetailContent);
        //Shimmer
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        // The shimmer stays visible until the WebView reports onPageFinished, which hides it.
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        layoutInflater = getLayoutInflater();

        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Content is revealed from onPageFinished, so the article appears only after the WebView
        // has rendered it, not as soon as the data arrives; each later reload runs this again.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pullToRefresh.setVisibility(View.VISIBLE);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

        /**
         *Load fonts
         */
        tvError404.setTypeface(Utils.getFontLatoBold(this));
        tvDuration.setTypeface(Utils.getFontLatoBold(this));
        tvListen.setTypeface(Utils.getFontLatoBold(this));
        tvTimePlayAudio.setTypeface(Utils.getFontLatoLight(this));
        tvTimeDurationAudio.setTypeface(Utils.getFontLatoLight(this));
        tvTitleAudio.setTypeface(Utils.getFontLatoBold(this));
        tvError.setTypeface(Utils.getFontLatoLight(this));
        tvViews.setTypeface(Utils.getFontLatoLight(this));
        tvCategoryName.setTypeface(Utils.getFontLatoRegular(this));
        tvDetailTitle.setTypeface(Utils.getFontLatoRegular(this));
        tvTimeUp.setTypeface(Utils.getFontLatoLight(this));
        tvDetailDescription.setTypeface(Utils.getFontLatoLight(this));
        tv.setTypeface(Utils.getFontLatoLight(this));
        tvRelatedName.setTypeface(Utils.getFontGothamMedium(this));
        tvTagTitle.setTypeface(Utils.getFontLatoLight(this));
        tvFontSizeTitle.setTypeface(Utils.getFontLatoLight(this));

        /**
         * Set OnClick
         */

        ivBack.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvFS12.setOnClickListener(this);
        tvFS15.setOnClickListener(this);
        tvFS18.setOnClickListener(this);
        tvFS23.setOnClickListener(this);
        llIsAudio.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivCloseAudio.setOnClickListener(this);
        // A pull gesture re-runs the full fetch through refreshContent.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        //Audio
        player = new ExoPlayer.Builder(this).build();
        // The player is built once per screen and reused; a refreshed podcast article replaces its
        // media item instead of creating a new player.
        player.addListener(this); //Listen to changes in playback state

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by updateSeekBar arrives with fromUser
                // false and is ignored, so the periodic update does not seek the player to where
                // it already is.
                if (fromUser) {
                    player.seekTo(progress);
                    if (player.isPlaying()) {
                        // Keeps the one-second label and bar updates going after a seek while
                        // audio is playing.
                        updateSeekBar();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pads the bottom of the content by the height of the visible audio bar so it does
                // not cover the last lines. If both bars are visible, llIsAudioBottom wins because
                // it is checked second; with neither, the padding is reset to 0. The padding
                // changes only when the user scrolls.
                if (audioUrl!=null) {
                    int l = 0;
                    if (llAudioBottom.getVisibility() == View.VISIBLE) {
                        l=llAudioBottom.getHeight();
                    }
                    if (llIsAudioBottom.getVisibility() == View.VISIBLE) {
                        l=llIsAudioBottom.getHeight();
                    }
                    llDetailContent.setPadding(0, 0, 0, l);
                }
            }
        });

    }

    private void refreshContent() {
        // A zero delay still defers the work to a later turn of the main looper; the Handler binds
        // to the calling thread's looper, which is the main thread because the refresh listener
        // runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing(true);
                // A new list is required because onNext appends the related items, and the old tag
                // chips are removed because onNext inflates a fresh set.
                relateds = new ArrayList<>();
                tagLayout.removeAllViews();
                getarticleDetail(idDetail);
            }
        }, 0);
    }

    private void getarticleDetail(String id) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // Network work runs on a new thread each time, and the answer is delivered on the main
        // thread because every callback below updates views.
        apiService.getArticleDetail(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DetailRoot>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("Subscribe", d.toString());
                        // Registering the subscription lets onDestroy cancel a request still in
                        // flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DetailRoot value) {
                        // Accepts only a message equal to "Success" in any letter case together
                        // with error code 0; any other answer shows the error layout instead.
                        if (value != null && value.getMessage()
                                .equalsIgnoreCase("Success") && value.getErrorCode() == 0) {
                            pullToRefresh.setRefreshing(false);
                            llError.setVisibility(View.GONE);
                            tvDetailTitle.setText(value.getData().getArticle().getTitle());
                            tvTimeUp.setText(value.getData().getArticle().getUpdatedOn());
                            tvCategoryName.setText(value.getData().getArticle().getCategory().getName());
                            tvDetailDescription.setText(value.getData().getArticle().getDescription());
                            tvViews.setText(value.getData().getArticle().getTotalViewText());
                            // The share listener replaces the generic onClick handling for ivShare
                            // and captures this answer, so the shared link always belongs to the
                            // last loaded article.
                            ivShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Share.Share(DetailActivity.this, value.getData().getArticle().getUrlFromSite());
                                }
                            });
                            // Appends onto relateds; the list is empty at this point only for the
                            // first load or after refreshContent.
                            relateds.addAll(value.getData().getRelateds());
                            listviewRelatedAdapter = new ListviewRelatedAdapter(DetailActivity.this, relateds);
                            lvDetailRelateds.setAdapter(listviewRelatedAdapter);
                            lvDetailRelateds.setExpanded(true);
                            content_html = value.getData().getArticle().getContent();
                            // Renders the page at 15 px, the size the tvFS15 button uses. A
                            // refresh therefore returns the page body to 15 px while the TextViews
                            // keep any size chosen earlier.
                            loadContentArticle(15);
                            scrollView.smoothScrollTo(0, 0);

                            // With an empty image URL, the whole image container is hidden instead
                            // of leaving an empty frame.
                            if (!value.getData().getArticle().getImageUrl().isEmpty()) {
                                Picasso.get().load(value.getData().getArticle().getImageUrl()).into(ivDetail);
                            } else {
                                rlivDetail.setVisibility(View.GONE);
                            }
                            /**
                             * load tag
                             */
                            tvTag = new TextView[value.getData().getTags().size()];
                            for (int tu = 0; tu < (value.getData().getTags()).size(); tu++) {
                                tag = value.getData().getTags().get(tu).getName();
                                // Inflating with no parent means the root layout params of
                                // tag_item are not applied; TagLayout receives the view only
                                // through addView.
                                View view = layoutInflater.inflate(R.layout.tag_item, null, false);
                                tagLayout.addView(view);
                                tvTag[tu] = view.findViewById(R.id.tvTag);
                                tvTag[tu].setTypeface(Utils.getFontLatoLight(DetailActivity.this));
                                tvTag[tu].setText(tag);
                                // Java captures only effectively final locals, so the loop index
                                // is copied. A click on chip 2 reads tvTag[2]'s text, so a tag
                                // "travel" opens TagListActivity with keyword "travel".
                                final int finalTu = tu;
                                tvTag[tu].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DetailActivity.this, TagListActivity.class);
                                        intent.putExtra("keyword", tvTag[finalTu].getText());
                                        startActivity(intent);
                                    }
                                });
                            }
                            //check article is podcast

                            if (value.getData().getArticle().isPodcast()) {
                                llIsAudio.setVisibility(View.VISIBLE);
                                llIsAudioBottom.setVisibility(View.VISIBLE);
                                // A non-null audioUrl also switches on the padding logic in the
                                // scroll listener.
                                audioUrl=value.getData().getArticle().getPodcastUrl();
                                MediaItem mediaItem = MediaItem.fromUri(audioUrl);
                                player.setMediaItem(mediaItem);
                                // prepare starts buffering without playing; playback begins only
                                // when toggleAudio calls play, and STATE_READY then sets the seek
                                // bar's maximum.
                                player.prepare();
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                Map<String, String> headers = new HashMap<>();
                                // The retriever fetches the remote file itself, with these headers
                                // added to its request.
                                headers.put("User-Agent", "Mozilla/5.0");
                                // Reads the duration from the remote file, off the main thread, so
                                // the labels show it before the player is ready. A file without the
                                // duration key leaves them unset. onPlaybackStateChanged later
                                // overwrites tvDuration with the player's value.
                                disposables.add(Single.fromCallable(() -> {
                                    try {
                                        retriever.setDataSource(value.getData().getArticle().getPodcastUrl(), headers);
                                        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    } finally {
                                        retriever.release();
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(duration -> {
                                    tvDuration.setText(Utils.convertMillisecondsToDuration(duration));
                                    tvTimeDurationAudio.setText(Utils.convertMillisecondsToDuration(duration));
                                }, Throwable::printStackTrace));
                                String imgUrl = value.getData().getArticle().getImageUrl();
                                // The article image is shown in both the expanded player bar and
                                // the collapsed one.
                                Picasso.get().load(imgUrl).into(ivLogoAudio);
                                tvTitleAudio.setText(value.getData().getArticle().getTitle());

                                Picasso.get().load(imgUrl).into(ivLogoIsAudio);
                                tvTitleIsAudio.setText(value.getData().getArticle().getTitle());
                            }
                        } else {
                            pullToRefresh.setRefreshing(false);
                            // Only the error layout is shown here; the article fields keep
                            // whatever an earlier load put in them.
                            Utils.hideLoadingDialog(DetailActivity.this);
                            llError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pullToRefresh.setRefreshing(false);
                        Utils.hideLoadingDialog(DetailActivity.this);
                        llError.setVisibility(View.GONE);
                        // A failed request keeps the current content and reports the timeout in a
                        // dialog instead of the inline error layout.
                        new DialogConfirmOK(DetailActivity.this, getString(R.string.alert_connection_timeout), "Error").show();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("Comlete:", "Comlete");
                    }
                });
    }

    /**
     * Starts a loop that, after one second and then every second while the player is playing,
     * moves the seek bar and the elapsed-time label to the current position in milliseconds. It
     * ends itself once playback stops, so play and seek paths call it again to restart it.
     */
    private void updateSeekBar() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    // The bar's range is the duration in milliseconds, set in
                    // onPlaybackStateChanged, so progress and position share one unit; for example
                    // 90500 ms puts the thumb at 90500.
                    seekBar.setProgress((int) player.getCurrentPosition());
                    tvTimePlayAudio.setText(Utils.convertMillisecondsToDuration((int) player.getCurrentPosition()));

                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Independent ifs, each comparing against one view; a click matches at most one of them.
        if (view == ivBack) {
            finish();
        }
        if (view == ivFontSize) {
            showFontSize(showFontSize);
        }
        if (view == tvFS12) {
            tvFS12.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvFS15.setTextColor(getResources().getColor(R.color.black));
            tvFS18.setTextColor(getResources().getColor(R.color.black));
            tvFS23.setTextColor(getResources().getColor(R.color.black));
            // For the 12 size the title is 23, 11 above the body, while the other three buttons
            // use 10 above (15 to 25, 18 to 28, 23 to 33). The selected button turns the toolbar
            // color and the other three turn black.
            tvDetailTitle.setTextSize(23);
            tvDetailDescription.setTextSize(12);
            // The WebView text is changed by rebuilding the page from content_html at 12 px, not
            // by scaling the current one.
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
        if (view == llIsAudio) {
            // Tapping the podcast banner both toggles playback and swaps which bottom bar is
            // shown.
            toggleAudio(true);
        }
        if (view == ivPlay) {
            // The play button toggles playback only and leaves the bars as they are.
            toggleAudio(false);

        }
        if (view == ivNext) {
            // Skips forward 5000 ms, capped at the duration: at 58000 ms in a 60000 ms track the
            // target 63000 becomes 60000.
            long nextPosition = player.getCurrentPosition() + 5000; // Add 5 seconds
            long maxPosition = player.getDuration();
            player.seekTo(Math.min(nextPosition, maxPosition));
            if (player.isPlaying()) {
                updateSeekBar();
            }
        }
        if (view == ivPrev) {
            // Skips back 5000 ms, floored at zero: at 3000 ms the target -2000 becomes 0.
            long prevPosition = player.getCurrentPosition() - 5000; // Subtract 5 seconds
            player.seekTo(Math.max(prevPosition, 0));
            if (player.isPlaying()) {
                updateSeekBar();
            }
        }
        if (view == ivCloseAudio) {
            // Closing goes through the same toggle as the banner, so while playing it pauses and
            // shows the collapsed bar again.
            toggleAudio(true);
        }
    }

    /**
     * With b true the bottom bars are swapped as well: starting playback shows llAudioBottom,
     * pausing shows llIsAudioBottom. The play icon always follows the new state, and play also
     * restarts the seek-bar updates.
     */
    private void toggleAudio(boolean b) {
        if (isPlaying) {
            if (b) {
                llAudioBottom.setVisibility(View.GONE);
                llIsAudioBottom.setVisibility(View.VISIBLE);
            }
            player.pause(); //Pause playback
            ivPlay.setImageDrawable(getDrawable(R.drawable.ic_play));
        } else {
            if (b) {
                llAudioBottom.setVisibility(View.VISIBLE);
                llIsAudioBottom.setVisibility(View.GONE);
            }
            player.play(); //Start playback
            ivPlay.setImageDrawable(getDrawable(R.drawable.ic_stop));
            updateSeekBar();
        }
        // Flipped after the branch so the test above sees the state from before this tap.
        isPlaying = !isPlaying;
    }

    /**
     * Inserts a style block in place of the "{style}" marker in the article HTML; content without
     * that marker is loaded without it. For 18 the body rule reads "font-size: 18px", the Lato
     * Light font comes from the app's assets, and images and iframes are limited to the page
     * width, with iframes kept at 16 by 9.
     */
    private void loadContentArticle(int fontSize) {
        String head = "<style type=\"text/css\">@font-face {font-family: myface;src: url('file:///android_asset/fonts/Lato-Light.ttf');}body {font-family: myface;font-size: "
                + fontSize +
                "px;}img{display: inline; height: auto !important; max-width: 100%;}iframe{display: inline; height: auto !important; max-width: 100%; aspect-ratio: 16 / 9;}</style>";
        String replace = content_html.replace("{style}", head);

        // Empty base URL, HTML type and UTF-8 encoding; the null history URL means no history
        // entry is named for this page.
        wv.loadDataWithBaseURL("", replace, "text/html", "utf-8", null);
    }

    /**
     * Show or hide the font size panel
     */
    private void showFontSize(boolean bl) {

        // true opens the panel with the slide-down animation and records it as shown; false hides
        // it with slide-up and records it as hidden.
        if (bl == true) {
            showFontSize = false;
            rlFontSize.setVisibility(View.VISIBLE);
            rlFontSize.startAnimation(slideDown);
        } else {
            showFontSize = true;
            rlFontSize.setVisibility(View.GONE);
            rlFontSize.startAnimation(slideUp);
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable mDrawable = new LevelListDrawable();
        Drawable empty = getResources().getDrawable(R.mipmap.image);
        mDrawable.addLevel(0, 0, empty);
        mDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        // execute runs on AsyncTask's serial executor, so several pictures load one after another.
        new LoadImage().execute(source, mDrawable);
        return mDrawable;
    }

    /**
     * Downloads one picture in the background and, on the main thread, installs it into the
     * drawable handed over by getDrawable.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            // try-with-resources closes the stream on every path; decodeStream returns null when
            // the bytes are not an image.
            try (InputStream in = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure returns null, which leaves the placeholder level in place.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                int width = 0;
                int height = 0;
                // Scales by bitmap width against screen width W. On a 1080 px screen: 400 px is at
                // most 540, so it doubles to 800 by its height times 2; 700 px lies between 540
                // and 830, so 230 is added to both sides, giving 930; 900 px is above 830 and
                // keeps its size. A width of exactly 540 takes the first branch.
                if (bitmap.getWidth() <= getWithScreen(DetailActivity.this) / 2) {
                    width = bitmap.getWidth() * 2;
                    height = bitmap.getHeight() * 2;
                    Log.e("width1", String.valueOf(width));

                } else if (bitmap.getWidth() <= getWithScreen(DetailActivity.this) - 250 && bitmap.getWidth() >= getWithScreen(DetailActivity.this) / 2) {
                    width = bitmap.getWidth() + 230;
                    height = bitmap.getHeight() + 230;
                    Log.e("width2", String.valueOf(width));
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    Log.e("width3", String.valueOf(width));
                }
                // Bounds must be set before switching the level so the picture is drawn at the new
                // size instead of the placeholder's.
                mDrawable.setBounds(0, 0, width, height);
                mDrawable.setLevel(1);
            }
        }
    }

    /**
     * Width of the default display in pixels, used as W in the image scaling above.
     */
    public static int getWithScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Duration is known only once the media is ready. It becomes the seek bar's maximum and
        // replaces any value the metadata lookup wrote into tvDuration.
        if (playbackState == Player.STATE_READY) {
            int duration =(int) player.getDuration();
            seekBar.setMax(duration);
            tvDuration.setText(Utils.convertMillisecondsToDuration(duration));
        }
    }
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Stopping within 100 ms of the duration counts as reaching the end; a stop earlier in the
        // track, such as a pause, changes nothing here.
        if (!isPlaying) {
            // Check if playback has reached the end
            if (player.getCurrentPosition() >= player.getDuration()-100) {
                seekBar.setProgress(0);
                player.pause(); //Pause playback
                // Rewinding here means the next play starts from the beginning instead of stopping
                // again at once at the end.
                player.seekTo(0); // so that the next play starts over
                ivPlay.setImageDrawable(getDrawable(R.drawable.ic_play));
                // The parameter shadows the field, so this. is required to clear the activity's
                // own flag, letting the next tap on play start playback.
                this.isPlaying = false;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending article or duration answer, whose handlers use the views and the player.
        disposables.dispose();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
